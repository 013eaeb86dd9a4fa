/*
 * Shows a merchant dashboard with today's totals, yesterday's totals, and two charts of the last
 * week's trade amounts and old/new customer counts, optionally filtered by a chosen sub-partner.
 * onCreateView binds the views and starts three separate asynchronous loads: today's summary, the
 * weekly records and the sub-partner list. The weekly result first feeds showDayTotals.
 * extractTradeDates and computeChartMaxima then fill shared fields, which setupLineChart and
 * setupBarChart read before binding the chart entries. The clientId field is the one filter used
 * by the today and weekly loaders. Pull-to-refresh, EventBus Span events and the sub-partner popup
 * all lead to onFilterChanged, which reloads both with that clientId.
 */
package com.lanvatra.wtp.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.AbstractSelectLanvatra;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.TransactionOfDay;
import com.lanvatra.wtp.bean.TransactionRec;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.ChartMarkerView;
import com.lanvatra.wtp.view.IntegerValueFormatter;
import com.lanvatra.wtp.view.ListAxisFormatter;
import com.lanvatra.wtp.view.SelectPopup;
import com.lanvatra.wtp.view.SubMerchantSelectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DashboardLanvatraFragment extends BaseLanvatraFragment implements OnChartGestureListener,
        OnChartValueSelectedListener{

    /**
     * Stays "" until onFilterChanged or the sub-partner popup supplies a non-empty id; loaders pass
     * it through unchanged.
     */
    private String clientId = "";
    /**
     * Currency code from CommonUtils.getCurrencyCode, set in onCreateView. It is prefixed to each
     * amount the fragment writes into a text field and is also passed to formatCurrencyAmount.
     */
    private String currencySymbol = "";

    private TextView tradeAmountText,tradeOrdersText,tradeCustomersText;
    private TextView todayTradeAmountText,todayTradeCountText,todayCustomersText,todayWechatRateText,todayAlipayRateText;
    private LineChart tradeLineChart;
    private BarChart customersBarChart;

    /**
     * Trade date strings in record order. Index i here is the x value of entry i in both charts,
     * so both ListAxisFormatter instances label points and bars from this list. It is rebuilt on
     * each non-empty weekly load.
     */
    private List<String> tradeDates;
    /**
     * Y-axis ceilings written by computeChartMaxima and read by the chart setup methods, so they
     * must be computed before either setup runs.
     */
    private float maxTradeAmount;
    private int maxCustomers;
    
    private LinearLayout subPartnerLayout;
    private TextView subPartnerTitle;
    private SelectPopup subMerchantPopup;
    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Registered here and unregistered in onDestroyView, so a view made again from the back
        // stack registers once and no event reloads into views that are gone.
        EventBus.getDefault().register(this);
        refreshLayout = view.findViewById(R.id.srHome);
        tradeLineChart =  view.findViewById(R.id.chart1);
        customersBarChart =  view.findViewById( R.id.chart2);
        tradeAmountText = view.findViewById(R.id.tvTradeAmount);
        tradeOrdersText = view.findViewById(R.id.tvTradeCount);
        tradeCustomersText = view.findViewById(R.id.tvTradeCustomers);
        TextView tv_yesterday_symbol = view.findViewById(R.id.tv_yesterday_symbol);
        subPartnerLayout = view.findViewById(R.id.layout_subpartener);
        subPartnerTitle = view.findViewById(R.id.tv_subpartener_title);
        todayTradeAmountText = view.findViewById(R.id.tvTradeAmountToday);
        TextView tv_trade_amount_symbol = view.findViewById(R.id.tv_trade_amount_symbol);
        todayTradeCountText = view.findViewById(R.id.tvTradeCountToday);
        todayCustomersText = view.findViewById(R.id.tvTradeCustomers2);
        todayWechatRateText = view.findViewById(R.id.tvTodayRateWechat);
        todayAlipayRateText = view.findViewById(R.id.tvTodayRateAlipay);

        // Both summary panels share one listener that switches on the clicked view's id.
        view.findViewById(R.id.llYesterday).setOnClickListener(summaryClickListener);
        view.findViewById(R.id.lltoday).setOnClickListener(summaryClickListener);

        currencySymbol = CommonUtils.getCurrencyCode(getContext());
        // The three loads below run independently and none waits for another. The first two read
        // clientId, which is still empty here.
        setupRefresh();
        loadTodayTransaction();
        loadTransactionRecords(false);
        loadSubPartners();
        return view;
    }

    /**
     * Finds the largest total and the largest customer count across the records, then adds one to
     * each to get the y-axis maxima. Example: totals 120.5 and 80 with customer counts 7 and 3
     * give maxTradeAmount 121.5 and maxCustomers 8. Because both maxima start at zero, the
     * ceilings are at least 1 even when every value is zero, so an axis never gets a zero range.
     */
    private void computeChartMaxima(List<TransactionRec> info){
        float maxAmount = 0,tradeAmount = 0;
        int maxCustomer = 0,tradeCustomer = 0;
        for(TransactionRec transactionRec : info){
            tradeAmount = Float.valueOf(transactionRec.getTotal());
            tradeCustomer = transactionRec.getCustomers();
            if(tradeAmount>maxAmount)
                maxAmount = tradeAmount;
            if(tradeCustomer>maxCustomer)
                maxCustomer = tradeCustomer;
        }
        maxTradeAmount = maxAmount+1.0f;
        maxCustomers = maxCustomer+1;
    }

    private void loadSubPartners() {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        // Without a user or a client record nothing is requested, and the sub-partner bar keeps
        // whatever visibility the layout gives it.
        if(userInfo==null||userInfo.getClient()==null)
            return;
        UserManager.getInstance(getContext()).loadPartners(new ResultCallback<List<SubPartner>>() {
            @Override
            public void onSuccess(List<SubPartner> info) {
                // With no sub-partner, or only one, there is nothing to choose between, so the
                // selector bar is hidden.
                if(info==null||info.size() <= 1){
                    subPartnerLayout.setVisibility(View.GONE);
                    return;
                }

                // The partners are copied into a list of the selectable base type so the popup can
                // take them. Clearing every flag and then marking only the first leaves exactly
                // one item selected.
                ArrayList<AbstractSelectLanvatra> subPartners = new ArrayList<>(info);
                for(AbstractSelectLanvatra abstractSelectLanvatra : subPartners){
                    abstractSelectLanvatra.setSelected(false);
                }

                if(subPartners.size()<=1){
                    subPartnerLayout.setVisibility(View.GONE);
                    return;
                }

                // The first partner is shown as the current choice, but clientId is not changed
                // here. The data stays unfiltered until the user picks an entry in the popup.
                if(subPartners.size()>0){
                    SubPartner subPartner = (SubPartner) subPartners.get(0);
                    subPartner.setSelected(true) ;
                    subPartnerTitle.setText(subPartner.getShort_name());
                }

                subPartnerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        subPartnerLayout.getLocationOnScreen(location);
                        // Example: if the bar's top is at y 300, its height is 120 and
                        // DialogUtils.baseHeight is 1920, the popup is 1920 - 300 - 120 = 1500
                        // pixels tall.
                        int ypos = location[1];
                        // the popup fills the space below the sub-partner bar
                        int popupHeight = DialogUtils.baseHeight - ypos - subPartnerLayout.getHeight();
                        // A new popup is built on each tap with the list captured by this callback.
                        subMerchantPopup = new SelectPopup(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
                        subMerchantPopup.setData(SubMerchantSelectView.PopWindowType.SUBMERCHANT, subPartners);
                        subMerchantPopup.setOnItemSelectListener(subMerchantSelectListener);
                        subMerchantPopup.showAsDropDown(subPartnerLayout);
                    }
                });
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                // On failure the selector is hidden and the error is only logged. The dashboard
                // keeps working without a sub-partner filter.
                subPartnerLayout.setVisibility(View.GONE);
                CommonUtils.printWithTag("","----->onFailure");
            }
        });
    }

    /**
     * Loads the records from seven days ago through today for the current clientId and drives both
     * the yesterday totals and the two charts. show decides whether a loading dialog wraps the
     * request; the callers here pass false.
     */
    private void loadTransactionRecords(boolean show){
        long currentTime = System.currentTimeMillis();
        // 7*24*3600*1000 is 604,800,000 ms and 24*3600*1000 is 86,400,000 ms. Both fit in int
        // range, so the int arithmetic gives exact week and day offsets before they are subtracted
        // from the long current time.
        String begin_date = CommonUtils.formatTimestamp(currentTime - 7*24*3600*1000,"yyyyMMdd");
        String end_date = CommonUtils.formatTimestamp(currentTime,"yyyyMMdd");
        // The yesterday key uses the MM-dd pattern rather than yyyyMMdd. showDayTotals matches it
        // by string equality against each record's trade date, so a record counts as yesterday's
        // only if its date string has exactly this form.
        String yesterdayKey_date = CommonUtils.formatTimestamp(currentTime - 24*3600*1000,"MM-dd");
        if(show)
            showLoadingDialog();
        TransactionRepository.getInstance(getContext()).fetchTransactionRecords(clientId, begin_date, end_date, new ResultCallback<List<TransactionRec>>() {
                    @Override
                    public void onSuccess(List<TransactionRec> info) {
                        if(show)
                            dismissDialog();
                        // Yesterday's totals are set before the empty check, so an empty result
                        // still resets them to zero.
                        showDayTotals(yesterdayKey_date,info);
                        // An empty list is sent through onFailure, which clears both charts and
                        // shows the no-data message as a toast.
                        if(info.isEmpty()){
                            onFailure("-1",DashboardLanvatraFragment.this.getResources().getString(R.string.statistic_filter_no_data));
                            return;
                        }
                        // This order matters: tradeDates and the maxima must be filled before the
                        // setup methods read them for axis labels and ceilings.
                        extractTradeDates(info);
                        computeChartMaxima(info);
                        setupLineChart(info);
                        setupBarChart(info);
                    }

                    @Override
                    public void onFailure(String code, String errorMsg) {
                        if(show)
                            dismissDialog();
                        // Charts are cleared on any failure so they don't go on showing data from
                        // an earlier load. The yesterday text fields keep whatever they showed
                        // before.
                        clearCharts();
                        DialogUtils.showToast(getContext(),errorMsg);
                    }
                });

    }

    /**
     * Requests today's summary for the current clientId, passing today as both the start and the
     * end date.
     */
    private void loadTodayTransaction() {
        CommonUtils.printLog("------>getTransactionOfToday");
        long currentTime = System.currentTimeMillis();
        String today = CommonUtils.formatTimestamp(currentTime,"yyyyMMdd");
        TaskApiManager.getInstance(getContext()).getTransactionsOfDay(clientId, today, today, new ResultCallback<TransactionOfDay>() {
            @Override
            public void onSuccess(TransactionOfDay info) {
                   todayTradeAmountText.setText(currencySymbol + CommonUtils.formatCurrencyAmount(currencySymbol, info.getTrade_amount()));
                   todayTradeCountText.setText(info.getTrade_count());
                   // The customer count shown is the sum of old and new customers.
                   todayCustomersText.setText(String.valueOf(info.getOld_customers() + info.getNew_customers()));
                   // A rate is written only when the response has one, so an empty rate keeps the
                   // text already in the view.
                   if(!TextUtils.isEmpty(info.getWechat_rate())){
                       todayWechatRateText.setText(info.getWechat_rate());
                   }
                if(!TextUtils.isEmpty(info.getAlipay_rate())){
                    todayAlipayRateText.setText(info.getAlipay_rate());
                }

            }

            // Failures are ignored, and the today fields keep their previous values.
            @Override
            public void onFailure(String code, String errorMsg) {
            }
        });
    }

    private void extractTradeDates(List<TransactionRec> info){
        tradeDates = new ArrayList<>();
        for (TransactionRec transactionRec : info){
            tradeDates.add(transactionRec.getTrade_date());
        }
    }

    /**
     * Configures the customer bar chart around tradeDates and maxCustomers, then binds one stacked
     * entry per record.
     */
    private void setupBarChart(List<TransactionRec> info) {
        customersBarChart.setOnChartValueSelectedListener(this);
        customersBarChart.getDescription().setEnabled(false);
        // scaling can now only be done on x- and y-axis separately
        customersBarChart.setPinchZoom(false);
        customersBarChart.setDrawGridBackground(false);
        customersBarChart.setDrawBarShadow(false);
        customersBarChart.setDrawValueAboveBar(true);
        customersBarChart.setHighlightFullBarEnabled(true);
        YAxis rightAxis = customersBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        customersBarChart.setNoDataText(getString(R.string.chart_no_data_available));

        ListAxisFormatter xAxisFormatter = new ListAxisFormatter(tradeDates);
        String trade_customers_old = getResources().getString(R.string.home_tip_old_customers_c);
        String trade_customers_new = getResources().getString(R.string.home_tip_new_customers_c);
        // The marker gets the old/new labels and the same date formatter as the x axis, so a
        // highlighted bar can show its date. The last argument is false here and true for the line
        // chart's marker.
        MarkerView mv = new ChartMarkerView(getContext(), trade_customers_old,trade_customers_new, xAxisFormatter,false);
        mv.setChartView(customersBarChart);
        customersBarChart.setMarker(mv);

        YAxis leftAxis1 = customersBarChart.getAxisLeft();
        // With force set to true, exactly seven labels are spaced evenly from 0 to maxCustomers.
        // For example, 0 to 8 gives steps of about 1.33.
        leftAxis1.setLabelCount(7, true);
        leftAxis1.setAxisMaximum(maxCustomers);
        leftAxis1.setAxisMinimum(0);
        leftAxis1.enableGridDashedLine(10f, 10f, 0f);
        leftAxis1.setAxisLineWidth(0.5f);

        XAxis xAxis1 = customersBarChart.getXAxis();
        xAxis1.setValueFormatter(xAxisFormatter);
        xAxis1.enableGridDashedLine(10f, 10f, 0f);
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis1.setAxisLineWidth(0.5f);
        // One label per date with granularity 1 keeps labels on whole indices only. Beyond four
        // dates the labels are turned -60 degrees so they don't run into each other.
        xAxis1.setLabelCount(tradeDates.size());
        xAxis1.setGranularity(1.0f);
        if(tradeDates.size()>4)
            xAxis1.setLabelRotationAngle(-60.0f);
        else
            xAxis1.setLabelRotationAngle(0.0f);

        Legend l = customersBarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        bindBarData(info);

    }

    /**
     * Configures the trade amount line chart much like the bar chart, but with dragging and pinch
     * zoom, then binds one point per record total.
     */
    private void setupLineChart( List<TransactionRec> info) {
        CommonUtils.printLog("------>infos:"+info.size());
        tradeLineChart.setOnChartGestureListener(this);
        tradeLineChart.setOnChartValueSelectedListener(this);
        tradeLineChart.setDrawGridBackground(false);
        tradeLineChart.getDescription().setEnabled(false);

        // enable touch gestures
        tradeLineChart.setTouchEnabled(true);
        // enable scaling and dragging
        tradeLineChart.setDragEnabled(true);
        tradeLineChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        tradeLineChart.setPinchZoom(true);

        ListAxisFormatter axisXFormatter = new ListAxisFormatter(tradeDates);
        String trade_money_title = getResources().getString(R.string.home_tip_trade_money_c);
        MarkerView mv = new ChartMarkerView(getContext(), trade_money_title,"", axisXFormatter,true);
        mv.setChartView(tradeLineChart);
        tradeLineChart.setMarker(mv);

        XAxis xAxis = tradeLineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setValueFormatter(axisXFormatter);
        // Keeps the first and last date labels inside the chart edges instead of clipping them.
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelCount(tradeDates.size());
        xAxis.setGranularity(1.0f);
        if(tradeDates.size()>4)
           xAxis.setLabelRotationAngle(-60.0f);
        else
            xAxis.setLabelRotationAngle(0.0f);

        YAxis leftAxis = tradeLineChart.getAxisLeft();
        leftAxis.setLabelCount(7, true);
        // Same forced seven-label scale as the bar chart, here from 0 to maxTradeAmount.
        leftAxis.setAxisMaximum(maxTradeAmount);
        leftAxis.setAxisMinimum(0);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisLineWidth(0.5f);
        YAxis rightAxis = tradeLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        tradeLineChart.setNoDataText(getString(R.string.chart_no_data_available));
        // Animates the x axis over 2500 ms.
        tradeLineChart.animateX(2500);

        Legend l = tradeLineChart.getLegend();
        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        bindLineData(info);
    }

    /**
     * Pull-to-refresh passes null, so the current filter is kept while today's and the weekly data
     * reload. finishRefresh is called right after the loads start, so the indicator closes before
     * their results arrive.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onFilterChanged(null);
                DashboardLanvatraFragment.this.refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Each record becomes a stacked bar at x equal to its index, with old customers as the lower
     * segment and new customers on top. For example, 5 old and 2 new give a bar of height 7 split
     * 5 and 2. Colors and stack labels are given in the same old/new order.
     */
    private void bindBarData(List<TransactionRec> info) {
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < info.size(); i++) {
            int old_customers = Integer.valueOf(info.get(i).getOld_customers());
            int new_customers = Integer.valueOf(info.get(i).getNew_customers());
            values.add(new BarEntry(i, new float[]{old_customers,new_customers}));
        }

        BarDataSet set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);
        set1.setDrawValues(false);
        int startColor1 = getResources().getColor(R.color.theme_color);
        int startColor2 = getResources().getColor(R.color.theme_color_light);
        set1.setColors(new int[]{startColor1,startColor2});
        set1.setStackLabels(new String[]{getResources().getString(R.string.home_tip_old_customers),getResources().getString(R.string.home_tip_new_customers)});

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueFormatter(new IntegerValueFormatter());
        data.setValueTextColor(Color.WHITE);
        customersBarChart.setData(data);

        // setFitBars pads the x range by half a bar width on each side so the first and last bars
        // are not cut off at the edges.
        customersBarChart.setFitBars(true);
        customersBarChart.invalidate();
    }

    /**
     * Each record's total becomes a point at x equal to its index. The legend label is the
     * trade-money string followed by the currency code in brackets, such as title(XYZ) for a code
     * XYZ.
     */
    private void bindLineData(List<TransactionRec> info) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < info.size(); i++) {
            float amount = Float.valueOf(info.get(i).getTotal());
            Entry entry = new Entry(i,amount);
            values.add(entry);
        }

        // create a dataset and give it a type
        String trade_money_title = getResources().getString(R.string.home_tip_trade_money);
        String currency_title = CommonUtils.getCurrencyCode(getContext());
        String default_key = trade_money_title+"("+currency_title+")";
        LineDataSet set1 = new LineDataSet(values, default_key);
        set1.setDrawIcons(false);
        int normal_color = getResources().getColor(R.color.theme_color);
        set1.setColor(normal_color);
        set1.setCircleColor(normal_color);

        // line thickness and point size
        set1.setLineWidth(2.0f);
        set1.setCircleRadius(3f);
        // draw points as solid circles
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);
        set1.setFillColor(getResources().getColor(R.color.theme_color));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        LineData data = new LineData(dataSets);
        tradeLineChart.setData(data);
    }

    /**
     * If a chart has data, this removes its first data set and clears its values, then calls clear
     * so the chart drops its data and shows its no-data text. The null and count checks let it run
     * on charts that were never filled.
     */
    private void clearCharts(){
        if (tradeLineChart.getData() != null &&
                tradeLineChart.getData().getDataSetCount() > 0) {
            tradeLineChart.getData().removeDataSet(0);
            tradeLineChart.clearValues();
        }
        tradeLineChart.clear();
        if (customersBarChart.getData() != null &&
                customersBarChart.getData().getDataSetCount() > 0) {
           customersBarChart.getData().removeDataSet(0);
           customersBarChart.clearValues();
        }
        customersBarChart.clear();
    }

    /**
     * The fields are reset to zero first, so they stay zero when no record matches the date or the
     * list is empty or null.
     */
    private void showDayTotals(String day,List<TransactionRec> info){
        tradeAmountText.setText(currencySymbol + CommonUtils.formatCurrencyAmount(currencySymbol,"0"));
        tradeOrdersText.setText("0");
        tradeCustomersText.setText("0");
        if(info == null){
            return;
        }
        // If several records share the day, the last one's values are the ones left on screen.
        for (TransactionRec transactionRec : info){
                if(day.equals(transactionRec.getTrade_date())){
                    tradeAmountText.setText(currencySymbol + CommonUtils.formatCurrencyAmount(currencySymbol,transactionRec.getTotal()));
                    tradeOrdersText.setText(transactionRec.getOrders());
                    tradeCustomersText.setText(String.valueOf(transactionRec.getCustomers()));

                }

        }
    }

    @Override
    public void onFilterChanged(String clientId) {
        if(!TextUtils.isEmpty(clientId))
            this.clientId = clientId;
        loadTodayTransaction();
        loadTransactionRecords(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted objects here on the main thread. Only Span events whose start is
     * 1003 or 1018 trigger a reload with the current filter; every other object is ignored.
     */
    public void onEventMainThread(Object object) {
        if(object instanceof Span){
            Span event = (Span) object;
            if (event.start == 1003) {
                onFilterChanged(null);
            }
            if (event.start == 1018) {
                onFilterChanged(null);
            }
        }
    }

    /**
     * The yesterday panel opens Action 1040 with the current clientId in arg3. The today panel
     * opens Action 1010 with a drawable id in cmd and no client id.
     */
    View.OnClickListener summaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.llYesterday:
                    final Action action = new Action(1040);
                    action.arg3 = clientId;
                    openActionWithTitleRes(action,R.string.home_tip_trade_analyze);
                    break;
                case R.id.lltoday:
                    final Action action2 = new Action(1010);
                    action2.cmd = R.drawable.filter_theme;
                    openActionWithTitleRes(action2, R.string.order_title_trans);
                    break;
            }
        }
    };

    /**
     * Picking a sub-partner stores its client id and reloads both data sets for it, then shows its
     * short name as the bar's title.
     */
    SelectPopup.SelectListener subMerchantSelectListener = new SelectPopup.SelectListener(){

        @Override
        public void onItemSelected(AbstractSelectLanvatra abstractSelectLanvatra) {
            SubPartner resultItem = (SubPartner) abstractSelectLanvatra;
            if(resultItem!=null){
                clientId = resultItem.getClientId();
                onFilterChanged(resultItem.getClientId());
            }
            subPartnerTitle.setText(resultItem.getShort_name());

        }
    };

    /**
     * The gesture and value-selection callbacks are empty. The fragment is registered for them in
     * the chart setup methods, and the charts draw their markers on their own.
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
}
