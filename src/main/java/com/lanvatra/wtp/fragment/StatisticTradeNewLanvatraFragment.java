/*
 * Loads trade records for a chosen date range and sub-merchant, then draws them as two line
 * charts: one for trade amount and one for order count. onCreateView wires the four filter buttons
 * and both charts, selects the one-month preset and loads at once. loadTradeData turns
 * startDate/endDate into yyyyMMdd strings and fetches from TransactionRepository. A successful
 * result is passed through sampleRecords, extractTradeDates and computeMaxima, in that order,
 * before both charts are rendered; an empty result or a failure clears both charts and shows a
 * toast. The fields startDate, endDate, merchantId, tradeDates, maxAmount and maxOrders are shared
 * state; the render methods read the last three, so those must be filled first.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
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

public class StatisticTradeNewLanvatraFragment extends BaseLanvatraFragment implements
        View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener {

    private LineChart amountChart;
    private LineChart orderChart;
    private Dialog loadingDialog;
    /**
     * Set by computeMaxima to one above the largest sampled raw total, and used as the amount
     * chart's left-axis maximum.
     */
    private float maxAmount; // 金额顶峰
    /**
     * Set by computeMaxima to one above the largest sampled order count, and used as the order
     * chart's left-axis maximum.
     */
    private int maxOrders;  // 订单顶峰
    /**
     * One label per sampled point, in the same order as the chart entries, so the entry at x = i
     * is labelled tradeDates[i].
     */
    private List<String> tradeDates; // 时间坐标
    TextView dateRangeView;    // 选择日期时间，第一个按钮

    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    /**
     * The slot index is the number passed to highlightFilterButton: 0 is the custom-range button,
     * 1 the week, 2 the month and 3 the previous month, matching the cases of selectPeriod.
     */
    TextView[] filterButtons = new TextView[4]; // 一共三个可以自动选择日期的按钮
    /**
     * Starts empty and is sent as is to the repository until onFilterChanged stores a sub-merchant
     * id.
     */
    private String merchantId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_statistic_trans_new, container, false);
        setupTitleBar(layout, getString(R.string.statistic_title_trade));

        // The button order here fixes the indices that selectPeriod and onClick use to highlight a
        // button.
        int index = 0;
        filterButtons[index++] = (TextView)layout.findViewById(R.id.btnSelectDate);
        filterButtons[index++] = (TextView)layout.findViewById(R.id.btnWeek);
        filterButtons[index++] = (TextView)layout.findViewById(R.id.btnMonth);
        filterButtons[index++] = (TextView)layout.findViewById(R.id.btnMonthLast);

        amountChart = (LineChart)layout.findViewById(R.id.chart1);
        orderChart = (LineChart)layout.findViewById(R.id.chart2);

        this.dateRangeView = (TextView)layout.findViewById(R.id.btnSelectDate);
        // 设置按钮的事件观察者
        layout.findViewById(R.id.btnWeek).setOnClickListener(this);
        layout.findViewById(R.id.btnMonth).setOnClickListener(this);
        layout.findViewById(R.id.btnMonthLast).setOnClickListener(this);
        this.dateRangeView.setOnClickListener(this);

        // 初始化图表
        setupChart(amountChart);
        // Both charts are configured before the first load, so their axes, legend and listeners
        // exist before any data arrives.
        setupChart(orderChart);

        // selectPeriod must run before loadTradeData, because it sets the startDate/endDate that
        // the load formats.
        selectPeriod(2); // 做个显示，并默认选中到当前这个月
        loadTradeData();

        SubMerchantSelectView subMerchantView = layout.findViewById(R.id.subMerchant);
        // The sub-merchant choice goes through onFilterChanged, which stores the id and reloads
        // with the current date range.
        subMerchantView.showSubPartners(SubMerchantSelectView.PopWindowType.SUBMERCHANT, true, new SubMerchantSelectView.ValueSelectListener() {
            @Override
            public void onValueSelected(String subMerchantID) {
                onFilterChanged(subMerchantID);
            }
        });

        return layout;
    }
    /**
     * Thins the records down to at most 14 points so the x-axis labels stay readable; lists of 14
     * or fewer come back unchanged, as the same list object.
     */
    private List<TransactionRec> sampleRecords(List<TransactionRec> origList) {
        int origSize = origList.size();
        // 总共只有几个点，一般是不到两周的交易记录，
        // 如果原始数据少于14个点，那就全部数据都显示。
        if (origSize <= 14) {
            return origList;
        }

        // 依次开始计算数据采样
        List<TransactionRec> sampleList = new ArrayList<>();
        // With an exact multiple, step = size/14 and positions step-1, 2*step-1, ... give exactly
        // 14 points ending on the last record; for 28 records that is indices 1, 3, ..., 27.
        int step = origSize / 14;
        if (origSize % 14 == 0) {
            // 最简单，刚好是14的倍数
            for(int pos = step - 1; pos <= origSize - 1; pos += step) {
                TransactionRec transactionRec = origList.get(pos);
                sampleList.add(transactionRec);
            }
        }
        else {
            // 非14倍数时候，是使用逼近法，找到规则的14个点
            double ratio = origSize / 14d;
            int pos = 0;
            // 按照比例，直接选取14个点即可
            for(int i=0;i < 14;i++) {
                pos = (int)Math.rint(i * ratio);
                TransactionRec transactionRec = origList.get(pos);
                sampleList.add(transactionRec);
            }
            // If the last rounded position misses the final record, the first sample is swapped
            // out for the final one, keeping 14 points; for 30 records the last position is
            // rint(27.86) = 28, so index 0 is dropped and index 29 is appended. For 20 records it
            // lands on 19 and nothing changes.
            if (pos != origSize - 1) {
                sampleList.remove(0);
                sampleList.add(origList.get(origList.size() - 1));
            }
        }

        return sampleList;
    }
    /**
     * The scans start at 0, so negative values never raise a maximum and an all-negative list
     * yields 1. A total or order string that is not numeric makes Float.valueOf or Integer.valueOf
     * throw NumberFormatException.
     */
    private void computeMaxima(List<TransactionRec> records) {
        float max_total = 0;
        int max_orders = 0;

        for(TransactionRec rec : records) {
            float aTotal = Float.valueOf(rec.getTotal());
            int aOrders = Integer.valueOf(rec.getOrders());
            if (aTotal > max_total) {
                max_total = aTotal;
            }
            if (aOrders > max_orders) {
                max_orders = aOrders;
            }
        }

        // Adding 1 leaves headroom above the peak point; totals 120.5 and 80 give maxAmount 121.5.
        this.maxAmount = max_total + 1;
        this.maxOrders = max_orders + 1;
    }
    /**
     * The repository call is asynchronous. The loading dialog is kept in a field so that either
     * callback can dismiss it.
     */
    private void loadTradeData() {
        // 根据已经选择的时间，读取数据
        String dateStart = CommonUtils.formatTimestamp(this.startDate.getTimeInMillis(), "yyyyMMdd");
        String dateEnd = CommonUtils.formatTimestamp(this.endDate.getTimeInMillis(), "yyyyMMdd");
        // Only when both dates format to non-empty strings is a request made; otherwise a toast
        // asks the user to pick a date and the charts keep their old content.
        if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
            // 日期都存在
            loadingDialog = DialogUtils.showLoadingDialog(getContext());
            TransactionRepository.getInstance(getContext()).
                fetchTransactionRecords(this.merchantId, dateStart, dateEnd, new ResultCallback<List<TransactionRec>>(){
                    @Override
                    public void onSuccess(List<TransactionRec> data) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Inside the anonymous callback, this.onFailure is the callback's own
                        // onFailure, so an empty result clears both charts and shows the no-data
                        // message like any other failure.
                        if (data.isEmpty()) {
                            this.onFailure("-1", getResources().getString(R.string.statistic_filter_no_data));
                            return;
                        }

                        // 找到X轴全部的点
                        List<TransactionRec> xPointList = sampleRecords(data);
                        // 找到X轴时间戳
                        extractTradeDates(xPointList);
                        // 找到Y轴两个数据的最大值
                        computeMaxima(xPointList);

                        // 填充数据，开始画图
                        renderAmountChart(xPointList);
                        renderOrderChart(xPointList);
                    }

                    @Override
                    public void onFailure(String error_code, String errMsg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Both charts are wiped so data from an earlier range is not left on
                        // screen next to the error toast.
                        clearChart(amountChart);
                        clearChart(orderChart);

                        DialogUtils.showToast(getContext(), errMsg);
                    }
                });
        }
        else {
            // 日期无效，提示选择日期
            DialogUtils.showToastById(getContext(), R.string.statistic_filter_date_need);
        }
    }

    /**
     * Replaces the list rather than appending, so labels from a previous load never carry over.
     */
    private void extractTradeDates(List<TransactionRec> records) {
        this.tradeDates = new ArrayList<>();
        for(TransactionRec rec : records) {
            this.tradeDates.add(rec.getTrade_date());
        }
    }

    /**
     * Shared one-time setup for both charts. The left axis always has 5 evenly spaced labels
     * starting at 0, and its top is set per load from the computed maxima. The right axis is
     * hidden.
     */
    private void setupChart(LineChart mChart) {
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);

        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        XAxis x = mChart.getXAxis();
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setAxisLineWidth(0.5f);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMinimum(0);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        leftAxis.setAxisLineWidth(0.5f);

        mChart.getAxisRight().setEnabled(false);

        // Called only during setup, so the animation is requested once per chart and not on each
        // reload.
        mChart.animateX(2500);

        // get the legend
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    /**
     * Rebuilds both Calendars from the current time for the given preset and highlights the
     * matching button. Any other number falls into default, leaving the range as it was while
     * still refreshing the label.
     */
    private void selectPeriod(int period) {
        Date now = new Date();
        switch (period) {
            default:
                break;

            case 1:  // 最近一周
                this.endDate = Calendar.getInstance();
                this.endDate.setTime(now);

                this.startDate = Calendar.getInstance();
                this.startDate.setTime(now);
                // 回退7天
                this.startDate.add(Calendar.DAY_OF_MONTH, -7);

                highlightFilterButton(1);
                break;

            case 2:  // 当月度
                // 范围从一个月前到当前日期
                this.endDate = Calendar.getInstance();
                this.endDate.setTime(now);
                this.startDate = Calendar.getInstance();
                this.startDate.setTime(now);
                // Calendar.add clamps the day, so on 31 March the range starts on the last day of
                // February.
                this.startDate.add(Calendar.MONTH, -1);
                highlightFilterButton(2);
                break;

             case 3:  // 上个月，不包含本月
                // 范围从上个月的1号到上个月的最后一天
                this.startDate = Calendar.getInstance();
                this.startDate.setTime(now);
                this.startDate.add(Calendar.MONTH, - 1);
                this.startDate.set(Calendar.DAY_OF_MONTH, 1);

                // endDate moves to 1 March and then back one day to the last day of February,
                // whatever that month's length.
                this.endDate = Calendar.getInstance();
                this.endDate.setTime(now);
                this.endDate.set(Calendar.DAY_OF_MONTH, 1);
                this.endDate.add(Calendar.DAY_OF_MONTH, - 1);
                highlightFilterButton(3);
                break;
        }

        // 更新显示出来
        this.dateRangeView.setText(CommonUtils.formatDateForMode(this.startDate.getTime(),"dd/MM", "MM-dd") + "~" + CommonUtils.formatDateForMode(this.endDate.getTime(),"dd/MM", "MM-dd"));
    }

    @Override
    public void onFilterChanged(String subMchID) {
        this.merchantId = subMchID;
        loadTradeData();
    }

    /**
     * Builds one data set whose x values are list positions 0..n-1, so they line up with
     * tradeDates. When is_money is true, y is the currency-formatted total; otherwise it is the
     * order count.
     */
    private void fillChart(LineChart chart, boolean is_money, List<TransactionRec> records) {
        // create a dataset and give it a type
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < records.size(); i++) {
            // 准备Y轴的对应点的数据
            TransactionRec transactionRec = records.get(i);
            if (is_money) {
                // The total is first formatted for the device's currency code and then parsed
                // back, so the plotted value is that formatted number and the string must parse as
                // a float.
                Float amount = Float.valueOf(CommonUtils.formatCurrencyAmount(CommonUtils.getCurrencyCode(getContext()), transactionRec.getTotal()));

                entries.add(new Entry(i, amount));
                CommonUtils.logDefault("----->val1:" + amount);
            }
            else {
                Integer orderCount = Integer.valueOf(records.get(i).getOrders());
                CommonUtils.logDefault("----->val2:" + orderCount);
                entries.add(new Entry(i, orderCount));
            }
        }

        LineDataSet set1;
        if (is_money) {
            // The amount legend has the currency code appended in parentheses.
            set1 = new LineDataSet(entries, getResources().getString(R.string.home_tip_trade_money) + "(" + CommonUtils.getCurrencyCode(getContext()) + ")");
        }
        else {
            set1 = new LineDataSet(entries, getResources().getString(R.string.home_tip_trade_orders));
        }

        set1.setDrawIcons(false);

        // line and point color
        set1.setColor(getResources().getColor(R.color.theme_color_2));
        set1.setCircleColor(getResources().getColor(R.color.theme_color_2));

        // line thickness and point size
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);

        // customize legend entry
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);

        // set the fill color
        set1.setFillColor(getResources().getColor(R.color.theme_color_2));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);
        // Only the order chart gets integer point labels; amounts keep the default decimal
        // formatting.
        if (!is_money) {
            // 只有交易笔数，才显示为整数类型！
            data.setValueFormatter(new IntegerValueFormatter());
        }

        // set data
        chart.setData(data);
    }

    /**
     * Drops any earlier data set before clear() so no old points survive. Then it attaches a
     * marker and an x-axis formatter, both built from the current tradeDates, before fillChart
     * sets the new data.
     */
    private void renderAmountChart(List<TransactionRec> records) {
        if (amountChart.getData() != null &&
                amountChart.getData().getDataSetCount() > 0) {
            amountChart.getData().removeDataSet(0);
            amountChart.clearValues();
        }

        amountChart.clear();

        ListAxisFormatter dateFmter = new ListAxisFormatter(this.tradeDates);

        // 弹出金额、笔数的浮层视图
        String label = getResources().getString(R.string.home_tip_trade_money_c);
        MarkerView mv = new ChartMarkerView(getContext(), label, "", dateFmter, true);
        mv.setChartView(amountChart); // For bounds control
        amountChart.setMarker(mv); // Set the marker to the chart

        amountChart.setNoDataText(getString(R.string.chart_no_data_available));

        XAxis xAxis = amountChart.getXAxis();
        xAxis.setValueFormatter(dateFmter);
        // One label per point, with granularity 1 so no fractional positions get labels. More than
        // 10 labels are rotated -60 degrees so they do not overlap.
        xAxis.setLabelCount(this.tradeDates.size());
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(this.tradeDates.size() > 10 ? -60 : 0);

        YAxis leftAxis = amountChart.getAxisLeft();
        // The axis top comes from computeMaxima, which must run first; with the minimum fixed at 0
        // in setupChart, the range is 0 to peak + 1.
        leftAxis.setAxisMaximum(maxAmount);

        fillChart(amountChart, true, records);
    }

    /**
     * Same steps as renderAmountChart, but the marker is created with false and the axis top comes
     * from maxOrders.
     */
    private void renderOrderChart(List<TransactionRec> records) {
        if (orderChart.getData() != null &&
                orderChart.getData().getDataSetCount() > 0) {
            orderChart.getData().removeDataSet(0);
            orderChart.clearValues();
        }

        orderChart.clear();

        ListAxisFormatter dateFmter = new ListAxisFormatter(this.tradeDates);

        // 弹出金额、笔数的浮层视图
        String label = getResources().getString(R.string.home_tip_trade_orders_c);
        MarkerView mv = new ChartMarkerView(getContext(), label, "", dateFmter, false);
        mv.setChartView(orderChart); // For bounds control
        orderChart.setMarker(mv); // Set the marker to the chart

        orderChart.setNoDataText(getString(R.string.chart_no_data_available));

        XAxis xAxis = orderChart.getXAxis();
        xAxis.setValueFormatter(dateFmter);
        xAxis.setLabelCount(this.tradeDates.size());
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(this.tradeDates.size() > 10 ? -60 : 0);

        YAxis leftAxis = orderChart.getAxisLeft();
        leftAxis.setAxisMaximum(maxOrders);

        fillChart(orderChart, false, records);
    }

    /**
     * Used only on failure; it empties the chart and leaves axis and marker settings as they are
     * for the next load.
     */
    private void clearChart(LineChart chart) {
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            chart.getData().removeDataSet(0);
            chart.clearValues();
        }

        chart.clear();
    }


    /**
     * Exactly one button is styled as selected when id is from 0 to 3; any other id leaves all
     * four styled as unselected.
     */
    private void highlightFilterButton(int id) {
        for(int i=0; i < this.filterButtons.length;i++) {
            if (i == id) {
                this.filterButtons[i].setBackgroundResource(R.drawable.btn_blue);
                this.filterButtons[i].setTextColor(getContext().getResources().getColor(R.color.white));
            }
            else {
                this.filterButtons[i].setBackgroundResource(R.drawable.btn_border_gray);
                this.filterButtons[i].setTextColor(getContext().getResources().getColor(R.color.generic_name_color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three preset cases break to the shared loadTradeData call after the switch. The
        // date-range case returns early, because its load happens only when the picker reports a
        // choice.
        switch (v.getId()) {
            case R.id.btnWeek:  // 最近一周
                selectPeriod(1);
                break;

            case R.id.btnMonth:  // 当月度
                selectPeriod(2);
                break;

            case R.id.btnMonthLast: // 上个月度
                selectPeriod(3);
                break;

            case R.id.btnSelectDate:  // 选择的时间段
                // 设置第一项按钮，选中
                highlightFilterButton(0);
                // 显示一个日期选择框！
                int[] location = new int[2];
                this.dateRangeView.getLocationOnScreen(location);

                // The popup height is the screen height from DialogUtils minus the button's bottom
                // edge, so the picker fills the space below the button.
                int height = DialogUtils.baseHeight - location[1] - this.dateRangeView.getHeight();
                TimePickerPopup pick = new TimePickerPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, height);
                pick.setStartDate(this.startDate);
                pick.setEndDate(this.endDate);
                // The picker opens on the current range, with the start date as the initial
                // selection.
                pick.setSelectedDate(this.startDate);
                pick.setOnTimeSelectListener(new TimePickerPopup.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Calendar startDate, Calendar endDate) {
                        // The picker's Calendars become the fragment's range directly; the label
                        // is then rebuilt, the data reloaded and the popup closed.
                        StatisticTradeNewLanvatraFragment.this.startDate = startDate;
                        StatisticTradeNewLanvatraFragment.this.endDate = endDate;
                        // 更新显示
                        StatisticTradeNewLanvatraFragment.this.dateRangeView.setText(
                                CommonUtils.formatDateForMode(StatisticTradeNewLanvatraFragment.this.startDate.getTime(),"dd/MM", "MM-dd") + "~" + CommonUtils.formatDateForMode(StatisticTradeNewLanvatraFragment.this.endDate.getTime(),"dd/MM", "MM-dd"));
                        loadTradeData();
                        pick.dismiss();
                    }
                });
                pick.show(this.dateRangeView);

                // 不需要读取数据
                return;

            default:
                return;
        }
        loadTradeData();
    }

    /**
     * The charts register this fragment for gestures and value selection in setupChart, but every
     * callback below has an empty body, so touches only do the library's built-in zoom, drag and
     * marker display.
     */
    @Override
    public void onChartGestureStart(MotionEvent me,
                                    ChartTouchListener.ChartGesture lastPerformedGesture) {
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
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {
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
}
