/*
 * Shows customer statistics for a date range and sub-merchant: a line chart of the per-trade
 * amount and a stacked bar chart of old versus new customers, one point per trade date.
 * onCreateView styles both charts, picks the one-month preset and starts the first load. Later
 * loads are triggered by the preset buttons, the date-range popup and the sub-merchant selector,
 * each of which first changes startDate/endDate or merchantId. loadData fetches records
 * asynchronously; on success it samples them and fills tradeDates, maxCustomers and maxAmount,
 * which the chart update methods read afterwards.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.TransactionRec;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.ChartMarkerView;
import com.lanvatra.wtp.view.IntegerValueFormatter;
import com.lanvatra.wtp.view.ListAxisFormatter;
import com.lanvatra.wtp.view.SubMerchantSelectView;
import com.lanvatra.wtp.view.TimePickerPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatisticCustomerLanvatraFragment extends BaseLanvatraFragment
        implements View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener {

    private BarChart barChart;
    private LineChart lineChart;

    /**
     * X-axis labels, one per sampled record and in the same order, so label i belongs to chart
     * entry x = i in both charts.
     */
    private List<String> tradeDates;

    /**
     * Top of the bar chart's y-axis: the highest customer count plus one. It stays 0 until the
     * first successful load.
     */
    private int maxCustomers;
    /**
     * Top of the line chart's y-axis: the highest per-trade amount plus one.
     */
    private float maxAmount;

    TextView dateRangeText;
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    private String merchantId = "";
    /**
     * Kept in a field so that both callback branches of loadData can dismiss the dialog that
     * loadData opened.
     */
    private Dialog loadingDialog;
    /**
     * Index 0 is the date-range text and indexes 1 to 3 are the week, month and last-month
     * buttons, so selectPresetRange(n) highlights filterButtons[n].
     */
    TextView[] filterButtons = new TextView[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_statistic_customers, container, false);

        setupTitleBar(root, getString(R.string.statistic_title_customer));
        filterButtons[0] = root.findViewById(R.id.btnSelectDate);
        filterButtons[1] = root.findViewById(R.id.btnWeek);
        filterButtons[2] = root.findViewById(R.id.btnMonth);
        filterButtons[3] = root.findViewById(R.id.btnMonthLast);

        lineChart = root.findViewById(R.id.chart1);
        barChart = root.findViewById(R.id.chart2);

        root.findViewById(R.id.btnWeek).setOnClickListener(this);
        root.findViewById(R.id.btnMonth).setOnClickListener(this);
        root.findViewById(R.id.btnMonthLast).setOnClickListener(this);
        dateRangeText = root.findViewById(R.id.btnSelectDate);
        dateRangeText.setOnClickListener(this);

        SubMerchantSelectView subMerchantView = root.findViewById(R.id.subMerchant);
        subMerchantView.showSubPartners(SubMerchantSelectView.PopWindowType.SUBMERCHANT, true,
                new SubMerchantSelectView.ValueSelectListener() {
                    @Override
                    public void onValueSelected(String mid) {
                        onFilterChanged(mid);
                    }
                });

        setupLineChart();
        setupBarChart();
        // The preset must run before loadData, because it replaces the start and end calendars and
        // writes the range text that the query uses.
        selectPresetRange(2);
        loadData();
        return root;
    }

    //数据抽样,最多保留14条
    private List<TransactionRec> sampleRecords(List<TransactionRec> origin) {
    	// A list of 14 or fewer records comes back as the same list object. Longer lists yield
    	// exactly 14 records, kept in ascending order.
    	int originSize = origin.size();
        if (originSize <= 14) {
            return origin;
        }
        List<TransactionRec> records = new ArrayList<>();
        double distance = originSize / 14d;
        int step = originSize / 14;
        int index = 0;
        // Exact multiple: take every step-th record, ending on the last. For example, 28
        // records gives a step of 2 and picks indices 1, 3, ..., 27, which is 14 records.
        if (originSize % 14 == 0) {
            int i = step - 1;
            while (i <= originSize - 1) {
                records.add(origin.get(i));
                i += step;
            }
        } else {
            // Picks the evenly spaced indexes round(i * n / 14). For 20 records the distance is
            // about 1.43, which gives 0, 1, 3, 4, 6, 7, 9, 10, 11, 13, 14, 16, 17, 19.
            for (int i = 0; i < 14; i++) {
                index = (int) Math.rint(i * distance);
                records.add(origin.get(index));
            }
            // If rounding stopped before the final record, the first pick is dropped and the last
            // record is appended, so the newest date is always shown. For 29 records the last pick
            // is index 27, so index 0 is removed and index 28 is added.
            if (index != originSize - 1) {
                records.remove(0);
                records.add(origin.get(originSize - 1));
            }
        }
        return records;
    }

    //计算图表纵轴的最大值
    private void computeAxisLimits(List<TransactionRec> data) {
        // The running maxima start at 0, so negative values never lower the axis below the 0
        // minimum set in the chart setup.
        int customers = 0;
        float amount = 0;
        for (TransactionRec order : data) {
            int orderCustomers = order.getCustomers();
            // The amount arrives as a string; Float.valueOf throws NumberFormatException when the
            // string is not numeric.
            float singleAmount = Float.valueOf(order.getSingle_amount());
            if (orderCustomers > customers) {
                customers = orderCustomers;
            }
            if (singleAmount > amount) {
                amount = singleAmount;
            }
        }
        // Adding one leaves headroom above the tallest point. A peak of 9 customers gives an axis
        // maximum of 10.
        this.maxCustomers = customers + 1;
        this.maxAmount = amount + 1;
    }

    //加载图表数据,并且转化为曲线图和条形图数据格式显示
    private void loadData() {
        // Both ends of the range are sent to the repository as yyyyMMdd strings built from the
        // current calendars.
        String startDateStr = CommonUtils.formatTimestamp(startDate.getTimeInMillis(), "yyyyMMdd");
        String endDateStr = CommonUtils.formatTimestamp(endDate.getTimeInMillis(), "yyyyMMdd");
        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) {
            DialogUtils.showToastById(getContext(), R.string.statistic_filter_date_need);
            return;
        }
        // The dialog is shown before the request and dismissed in both the success and the failure
        // callback.
        loadingDialog = DialogUtils.showLoadingDialog(getContext());
        TransactionRepository.getInstance(getContext())
                .fetchTransactionRecords(merchantId, startDateStr, endDateStr,
                        new ResultCallback<List<TransactionRec>>() {
                            @Override
                            public void onSuccess(List<TransactionRec> dataList) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // A screen the user already left (detached) has no resources to
                                // draw the charts with.
                                if (getActivity() == null) return;
                                // An empty result goes through the failure path, so the charts are
                                // cleared and a no-data toast is shown instead of drawing empty
                                // sets.
                                if (dataList.isEmpty()) {
                                    onFailure("-1",
                                            getResources().getString(R.string.statistic_filter_no_data));
                                }else {
                                    // The order matters: tradeDates and the axis limits must be
                                    // computed from the sampled list before either chart update
                                    // reads them.
                                    dataList = sampleRecords(dataList);
                                    extractDates(dataList);
                                    computeAxisLimits(dataList);
                                    updateLineChart(dataList);
                                    updateBarChart(dataList);
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Clearing here makes a failed or empty reload leave the no-data
                                // text in place of the previous range's charts.
                                clearCharts();
                                DialogUtils.showToast(getContext(), errorMsg);
                            }
                        });
    }

    private void extractDates(List<TransactionRec> orders) {
        // The list is rebuilt on each load, so the formatters created in the update methods
        // receive a fresh list.
        tradeDates = new ArrayList<>();
        for (TransactionRec order: orders) {
            tradeDates.add(order.getTrade_date());
        }
    }

    //设置条形图的样式
    private void setupBarChart() {
        barChart.setOnChartValueSelectedListener(this);
        barChart.setNoDataText(getString(R.string.chart_no_data_available));
        // scaling can now only be done on x- and y-axis separately
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);

        barChart.setDrawValueAboveBar(true);
        barChart.setHighlightFullBarEnabled(true);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(5, true);
        // At setup time maxCustomers is still its default; updateBarChart sets the maximum again
        // once data has arrived.
        leftAxis.setAxisMaximum(maxCustomers);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisLineWidth(0.5f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(0.5f);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setFormSize(8f);
        legend.setFormToTextSpace(4f);
        legend.setXEntrySpace(6f);
    }

    //设置时间选择器的快捷时间范围
    private void selectPresetRange(int type) {
        // Every preset is computed from the current moment, and the range text is refreshed
        // afterwards. This method does not reload; callers call loadData themselves.
        Date date = new Date();
        switch (type) {
            case 1: {
                endDate = Calendar.getInstance();
                endDate.setTime(date);
                startDate = Calendar.getInstance();
                startDate.setTime(date);
                // Type 1 covers the seven days up to today.
                startDate.add(Calendar.DAY_OF_MONTH, -7);
                highlightFilterButton(1);
                break;
            }
            case 2: {
                endDate = Calendar.getInstance();
                endDate.setTime(date);
                startDate = Calendar.getInstance();
                startDate.setTime(date);
                // Type 2 covers the same day one month earlier up to today.
                startDate.add(Calendar.MONTH, -1);
                highlightFilterButton(2);
                break;
            }
            case 3: {
                // Type 3 covers the whole previous calendar month. The start moves back one month
                // and is set to day 1; the end is set to day 1 of the current month and then moved
                // back one day. On the 15th of a month, this gives the 1st through the last day of
                // the previous month.
                startDate = Calendar.getInstance();
                startDate.setTime(date);
                startDate.add(Calendar.MONTH, -1);
                startDate.set(Calendar.DAY_OF_MONTH,1);
                endDate = Calendar.getInstance();
                endDate.setTime(date);
                endDate.set(Calendar.DAY_OF_MONTH,1);
                endDate.add(Calendar.DAY_OF_MONTH,-1);
                highlightFilterButton(3);
                break;
            }
        }
        // Any other type value leaves the dates unchanged but still rewrites the text.
        String dateStr = CommonUtils.formatDateForMode(startDate.getTime(),"dd/MM","MM-dd")
                + "~" + CommonUtils.formatDateForMode(endDate.getTime(),"dd/MM","MM-dd");
        dateRangeText.setText(dateStr);
    }

    //设置曲线图的样式
    private void setupLineChart() {
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setNoDataText(getString(R.string.chart_no_data_available));

        // no description text
        lineChart.getDescription().setEnabled(false);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(0.5f);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisLineWidth(0.5f);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // The x-axis animation is started here, during styling, before any data has been set.
        lineChart.animateX(2500);

        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    //设置条形图的数据
    private void setupBarData(List<TransactionRec> data) {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Old and new customer counts arrive as strings and are parsed with Integer.valueOf,
            // which throws on non-numeric text.
            Integer oldCustomer = Integer.valueOf(data.get(i).getOld_customers());
            Integer newCustomer = Integer.valueOf(data.get(i).getNew_customers());
            // Each entry sits at x = i, matching tradeDates index i, and stacks old customers
            // below new customers. The two colours and stack labels that follow use the same
            // order.
            entries.add(new BarEntry(i, new float[]{oldCustomer, newCustomer}));
        }

        BarDataSet set = new BarDataSet(entries, "");
        set.setDrawIcons(false);
        set.setDrawValues(false);
        set.setColors(getResources().getColor(R.color.theme_color), getResources().getColor(R.color.theme_color_light));
        set.setStackLabels(new String[]{getResources().getString(R.string.home_tip_old_customers),
                getResources().getString(R.string.home_tip_new_customers)});

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData barData = new BarData(dataSets);
        barData.setValueFormatter(new IntegerValueFormatter());
        barData.setValueTextColor(Color.WHITE);

        barChart.setData(barData);
        // The bars are fitted to the x range before invalidate, which redraws the chart with the
        // new data.
        barChart.setFitBars(true);
        barChart.invalidate();
    }

    private void updateBarChart(List<TransactionRec> data) {
        // The existing data set and its values are removed and the chart is cleared before the
        // rebuild, so no bars from the previous range remain.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            barChart.getBarData().removeDataSet(0);
            barChart.clearValues();
        }
        barChart.clear();
        String oldCustomer = getResources().getString(R.string.home_tip_old_customers_c);
        String newCustomer = getResources().getString(R.string.home_tip_new_customers_c);
        ListAxisFormatter axisFormatter = new ListAxisFormatter(tradeDates);
        // The marker receives the same axis formatter as the x-axis, so a highlighted bar can be
        // shown with its date label and both customer captions.
        MarkerView marker = new ChartMarkerView(getContext(), oldCustomer, newCustomer,axisFormatter, false);
        marker.setChartView(barChart); // For bounds control
        barChart.setMarker(marker); // Set the marker to the chart

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(axisFormatter);
        // One label is requested per date, and granularity 1 keeps labels on whole x values. With
        // more than 10 labels (at most 14 after sampling) they are rotated -60 degrees so they
        // fit.
        xAxis.setLabelCount(tradeDates.size());
        xAxis.setGranularity(1f);
        float angle = tradeDates.size()>10 ? -60f : 0f;
        xAxis.setLabelRotationAngle(angle);

        YAxis leftAxis = barChart.getAxisLeft();
        // The axis maximum is applied before setupBarData sets the data and redraws.
        leftAxis.setAxisMaximum(maxCustomers);
        setupBarData(data);
    }

    //更新曲线图的数据
    private void updateLineChart(List<TransactionRec> data) {
        // This follows the same clear-then-rebuild steps as updateBarChart, but the y-axis is
        // scaled by maxAmount and the marker has one caption.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            lineChart.getLineData().removeDataSet(0);
            lineChart.clearValues();
        }
        lineChart.clear();

        ListAxisFormatter axisFormatter = new ListAxisFormatter(tradeDates);
        String perTrade = getResources().getString(R.string.home_tip_trade_per_c);
        MarkerView marker = new ChartMarkerView(getContext(), perTrade, "", axisFormatter,true);
        marker.setChartView(lineChart); // For bounds control
        lineChart.setMarker(marker); // Set the marker to the chart

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(axisFormatter);
        xAxis.setLabelCount(tradeDates.size());
        xAxis.setGranularity(1f);
        float angle = tradeDates.size()>10 ? -60f : 0f;
        xAxis.setLabelRotationAngle(angle);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMaximum(maxAmount);
        setupLineData(data);
    }

    //设置曲线图数据
    private void setupLineData(List<TransactionRec> data) {
        List<Entry> entries = new ArrayList<>();

        Float value;
        for (int i = 0; i < data.size(); i++) {
            // Each point is the per-trade amount parsed from its string and placed at x = i, in
            // the same order as tradeDates.
            value = Float.valueOf(data.get(i).getSingle_amount());
            entries.add(new Entry(i, value));
        }

        LineDataSet set1 = new LineDataSet(entries, getResources().getString(R.string.home_tip_trade_per));
        set1.setDrawIcons(false);
        set1.setColor(getResources().getColor(R.color.theme_color));
        set1.setCircleColor(getResources().getColor(R.color.theme_color));
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);
        set1.setFillColor(getResources().getColor(R.color.theme_color));

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the data sets

        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
    }

    private void clearCharts() {
        // Both charts go through the same removal and clearing as their update methods, leaving
        // each in its no-data state.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            lineChart.getLineData().removeDataSet(0);
            lineChart.clearValues();
        }
        lineChart.clear();
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            barChart.getBarData().removeDataSet(0);
            barChart.clearValues();
        }
        barChart.clear();
    }

    private void highlightFilterButton(int selectIndex) {
        // Exactly one button gets the highlighted background and white text; every other button is
        // reset to the bordered grey style.
        for (int i = 0; i < filterButtons.length; i++) {
            if (i == selectIndex) {
                filterButtons[i].setBackgroundResource(R.drawable.btn_blue);
                filterButtons[i].setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                filterButtons[i].setBackgroundResource(R.drawable.btn_border_gray);
                filterButtons[i].setTextColor(getContext().getResources().getColor(R.color.generic_name_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Preset clicks break out of the switch to the shared loadData call at the end. The
        // date-range click returns early, because its reload happens only after a range is picked
        // in the popup.
        switch (v.getId()) {
            case R.id.btnMonthLast:
                selectPresetRange(3);
                break;
            case R.id.btnMonth:
                selectPresetRange(2);
                break;
            case R.id.btnWeek:
                selectPresetRange(1);
                break;
            case R.id.btnFilter:
                // Highlights the date-range slot (index 0) and then reloads with the unchanged
                // dates.
                highlightFilterButton(0);
                break;
            case R.id.btnSelectDate:
                highlightFilterButton(0);
                // popup height: space between the bottom of the date text and the bottom of the screen
                int[] location = new int[2];
                dateRangeText.getLocationOnScreen(location);
                // The popup fills the space from the bottom of the date text to
                // DialogUtils.baseHeight. With baseHeight 1920, the text top at 300 and a text
                // height of 100, the height is 1520.
                int popupHeight = DialogUtils.baseHeight - location[1] - dateRangeText.getHeight();
                final TimePickerPopup popupWindow = new TimePickerPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
                popupWindow.setStartDate(startDate);
                popupWindow.setEndDate(endDate);
                // The popup starts from the current range, with the start date preselected.
                popupWindow.setSelectedDate(startDate);
                popupWindow.setOnTimeSelectListener(new TimePickerPopup.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Calendar start, Calendar end) {
                        // The picked calendars replace the fields directly, then the text is
                        // refreshed and the data is reloaded before the popup closes.
                        startDate = start;
                        endDate = end;
                        String dateStr = CommonUtils.formatDateForMode(startDate.getTime(),"dd/MM","MM-dd")
                                + "~" + CommonUtils.formatDateForMode(endDate.getTime(),"dd/MM","MM-dd");
                        dateRangeText.setText(dateStr);
                        loadData();
                        popupWindow.dismiss();
                    }
                });
                popupWindow.show(dateRangeText);
                return;
            default:
                return;
        }
        loadData();
    }

    /**
     * This gesture callback and the ones that follow, along with the two value-selection
     * callbacks, are empty, so touching the charts triggers only the library's built-in behaviour
     * such as markers, dragging and zooming.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onFilterChanged(String filter) {
        // The selected sub-merchant id is stored and the data is reloaded for the current date
        // range.
        merchantId = filter;
        loadData();
    }
}
