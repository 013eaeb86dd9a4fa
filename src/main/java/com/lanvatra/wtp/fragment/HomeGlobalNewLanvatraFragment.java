package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvatra.wtp.QRCodeLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.WTPayApplication;
import com.lanvatra.wtp.service2.MessageApi;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ActivityInfo;
import com.lanvatra.wtp.bean.ActivityList;
import com.lanvatra.wtp.bean.ItemObj;
import com.lanvatra.wtp.bean.MessageList;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.TransactionBean;
import com.lanvatra.wtp.bean.TransactionList;
import com.lanvatra.wtp.bean.TransactionOfDay;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.PermissionHelper;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class HomeGlobalNewLanvatraFragment extends BaseLanvatraFragment {

    private GridView menuGrid;
    private ItemAdapter menuAdapter;

    private GridView activityGrid;
    private ItemAdapter activityAdapter;
    private TextView newMsg;//消息提示
    private FrameLayout fl_msg;

    private int screenWidth;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private ClassicsHeader srHeader;
    private TextView balanceText;
    private String currency;
    private TextView activityTitleText;
    private ImageView scanLoginBt;
    private RecyclerView recyclerView;
    private TransactionAdapter transactionAdapter;
    private Calendar currentDate;
    private TextView balanceCurrencyText;

    View rootView;//顶层布局
    private String partnerId = "";
    private int page = 1;


    public HomeGlobalNewLanvatraFragment() {
        new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    //加载Activity
    private void loadActivities() {
        TaskApiManager.getInstance(getContext())
                .getActivityList("home_page", "0", "5", new ResultCallback<ActivityList>() {
                    @Override
                    public void onFailure(String code, String message) {
                        CommonUtils.printLog("------>message:onFailure:" + message);
                        activityTitleText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ActivityList activityList) {
                        CommonUtils.printLog("------>message:onSuccess:");
                        showActivities(activityList);
                    }
                });
    }

    //加载配置
    private void loadSettings() {
        UserManager.getInstance(getContext()).fetchConfig(new ResultCallback<String>() {
            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onSuccess(String s) {

            }
        });
    }

    //加载消息
    private void loadUnreadMessages() {
        MessageApi.getInstance(getContext()).getMessageList(1, new ResultCallback<MessageList>() {

            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onSuccess(MessageList messageList) {
                // getUnReadCounts is parsed with Integer.valueOf, so a null or non-numeric value
                // throws inside the callback.
                updateUnreadBadge(Integer.valueOf(messageList.getUnReadCounts()));
            }

        });
    }

    //加载Today
    private void loadTodayTransactions() {
        CommonUtils.logDefault("------>getTransactionOfToday");
        // Today's total is asked for as a one-day range, using the device's local date as
        // yyyyMMdd.
        final String today = CommonUtils.formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
        TaskApiManager.getInstance(getContext())
                .getTransactionsOfDay(partnerId, today, today, new ResultCallback<TransactionOfDay>() {
                    @Override
                    public void onFailure(String code, String message) {
                    }

                    @Override
                    public void onSuccess(TransactionOfDay transactionOfDay) {
                        balanceText.setText(CommonUtils.formatNumber(transactionOfDay.getNot_settled(), 2));
                        balanceCurrencyText.setText(currency);
                    }
                });
    }

    private void showActivities(ActivityList activityList) {
        if (activityList == null || activityList.getData() == null || activityList.getData().size() == 0) {
            activityTitleText.setVisibility(View.GONE);
            activityGrid.setVisibility(View.GONE);
        } else {
            activityAdapter = new ItemAdapter(getContext());
            final List<ActivityInfo> data = activityList.getData();
            final List<ListItem2> listItems = new ArrayList<>();
            for (ActivityInfo activityInfo : data) {
                listItems.add(new ActivityBannerItem(activityInfo));
            }
            // The grid has one column per banner and is made as wide as all of them together. Each
            // column is the screen width less 30sp. For example, 3 banners on a 1080px screen with
            // 30sp at 90px give 3 columns of 990px, 2970px in all.
            int columnNum = data.size();
            activityGrid.setNumColumns(columnNum);
            activityGrid.getLayoutParams().width = (screenWidth- DialogUtils.spToPx(getContext(), 30))* columnNum;
            activityGrid.setColumnWidth(screenWidth- DialogUtils.spToPx(getContext(), 30));
            activityAdapter.setItems(listItems);
            activityGrid.setAdapter(activityAdapter);
            activityAdapter.notifyDataSetChanged();
            activityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                    final Action action = new Action(1006);
                    // i is the position in the grid. It matches data because listItems was built
                    // in the same order.
                    action.arg3 = data.get(i).getArticle_id();//传文章ID
                    openAction(action);

                }

            });
        }
    }

    private void buildMenu() {
        menuAdapter = new ItemAdapter(getContext());
        final List<MenuData> menuData = new ArrayList<>();
        final List<ListItem2> listItems = new ArrayList<>();
        // Each optional menu entry is shown only when the user info, its server config and the
        // matching flag are all present. Otherwise the entry is left out.
        if (UserManager.getInstance(getContext()).getUserInfo() != null && UserManager.getInstance(getContext()).getUserInfo().getServer_config() != null && UserManager.getInstance(getContext()).getUserInfo().getServer_config().isSettlement()) {
            final Action action = new Action(1017);
            action.what = 1;
            final MenuData menuItem = new MenuData(R.drawable.home_gb_settlement, getString(R.string.home_clearing_center), action, R.string.home_clearing_center);
            final ListItem2 menuGridItem = new MenuGridItem(menuItem);
            listItems.add(menuGridItem);
            menuData.add(menuItem);
        }
        final Action action = new Action(1013);
        action.what = 1;
        final MenuData menuItem = new MenuData(R.drawable.home_gb_transactionreport, getString(R.string.home_transaction_analysis), action, R.string.home_transaction_analysis);
        final ListItem2 menuGridItem = new MenuGridItem(menuItem);
        listItems.add(menuGridItem);
        menuData.add(menuItem);


        final Action action2 = new Action(1014);
        action2.what = 1;
        final MenuData menuItem2 = new MenuData(R.drawable.home_gb_customerreport, getString(R.string.home_user_analysis), action2, R.string.home_user_analysis);
        final ListItem2 menuGridItem2 = new MenuGridItem(menuItem2);
        listItems.add(menuGridItem2);
        menuData.add(menuItem2);

        // The coupon hub's and the profiles' right buttons open the used list and the search.
        final Action couponAction = new Action(1018);
        couponAction.cmd = R.drawable.filter_theme;
        final MenuData couponItem = new MenuData(R.drawable.home_coupon, getString(R.string.coupon_title_info), couponAction, R.string.coupon_title_info);
        listItems.add(new MenuGridItem(couponItem));
        menuData.add(couponItem);

        // The promotions screen has a toolbar of its own, so it opens without a title.
        final MenuData promotionItem = new MenuData(R.drawable.home_promotion, getString(R.string.promotion_title), new Action(1002), -1);
        listItems.add(new MenuGridItem(promotionItem));
        menuData.add(promotionItem);

        final Action profileAction = new Action(1041);
        profileAction.cmd = R.drawable.filter_theme;
        final MenuData profileItem = new MenuData(R.drawable.home_customer_profile, getString(R.string.home_func_customer_profile), profileAction, R.string.home_func_customer_profile);
        listItems.add(new MenuGridItem(profileItem));
        menuData.add(profileItem);

        if (UserManager.getInstance(getContext()).getUserInfo() != null && UserManager.getInstance(getContext()).getUserInfo().getServer_config() != null && UserManager.getInstance(getContext()).getUserInfo().getServer_config().isRpbill()) {
            final Action action4 = new Action(1033);
            final MenuData menuItem4 = new MenuData(R.drawable.home_rp_bill, getString(R.string.home_func_rp_bill), action4, -1);
            final ListItem2 menuGridItem4 = new MenuGridItem(menuItem4);
            listItems.add(menuGridItem4);
            menuData.add(menuItem4);
            final MenuData billOrdersItem = new MenuData(R.drawable.home_rp_bill_orders, getString(R.string.home_func_rp_bill_orders), new Action(1037), R.string.home_func_rp_bill_orders);
            listItems.add(new MenuGridItem(billOrdersItem));
            menuData.add(billOrdersItem);
        }
        if (UserManager.getInstance(getContext()).getUserInfo() != null && UserManager.getInstance(getContext()).getUserInfo().getServer_config() != null && UserManager.getInstance(getContext()).getUserInfo().getServer_config().isPromotion_account()) {
            final Action action4 = new Action(1015);
            action4.what = 3;
            final MenuData menuItem4 = new MenuData(R.drawable.home_promotion_account, getString(R.string.home_func_marketing_account), action4, R.string.home_func_marketing_account);
            final ListItem2 menuGridItem4 = new MenuGridItem(menuItem4);
            listItems.add(menuGridItem4);
            menuData.add(menuItem4);
        }
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuAdapter.setItems(listItems);
        menuGrid.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // menuData and listItems are filled together in the same order, so the grid
                // position indexes menuData directly.
                final MenuData menuItem = menuData.get(i);
                // A titleRes above 0 is used as the title string resource. The rp bill entry
                // passes -1, so it opens without a title.
                if (menuItem.titleRes > 0) {
                    openActionWithTitleRes(menuItem.action, menuItem.titleRes);
                } else {
                    openAction(menuItem.action);
                }
            }

        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Action action;
            int title = 0;
            switch (v.getId()) {
                case R.id.layoutTransaction://交易
                case R.id.iv_go_trans:
                case R.id.layout_go_trans:
                    action = new Action(1010);
                    action.cmd = R.drawable.filter_theme;
                    title = R.string.order_title_trans;
                    break;
                case R.id.layoutQRCode://二维码
                    action = new Action(1012);
                    action.cmd = R.drawable.filter_theme;
                    title = R.string.payment_title_partner_qrcode;
                    break;
                case R.id.fl_msg://消息
                    action = new Action(1003);
                    title = R.string.message_title;
                    break;
                case R.id.layoutReceipts://收款
                    // Receiving payments and scan login both need the permissions from
                    // PermissionHelper. When they are missing, the request is made and the click
                    // is dropped; the user must tap again after granting.
                    if (!checkPermission()) {
                        return;
                    }
                    openAction(new Action(1007));
                    return;
                case R.id.iv_scan_login://扫码登录的
                    if (!checkPermission()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), QRCodeLanvatraActivity.class);
                    intent.putExtra("action_type", 1);//扫码跳登录
                    startActivity(intent);
                    return;
                default:
                    // Ids not listed here do nothing. Only the cases that break fall through to
                    // openActionWithTitleRes.
                    return;
            }
            openActionWithTitleRes(action, title);
        }
    };


    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        android.support.v7.widget.DefaultItemAnimator itemAnimator = new android.support.v7.widget.DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        transactionAdapter = new TransactionAdapter(getContext());
        recyclerView.setAdapter(transactionAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh runs right away and does not wait for the loads, which run
                // asynchronously.
                onFilterChanged(null);
                mSwipeRefreshLayout.finishRefresh();//结束刷新
            }
        });
    }

    /**
     * 加载子账户
     */
    private void loadSubPartners() {
        UserManager.getInstance(getContext())
                .loadPartners(new ResultCallback<List<SubPartner>>() {
                    @Override
                    public void onFailure(String code, String message) {
                    }

                    @Override
                    public void onSuccess(List<SubPartner> accounts) {
                    }
                });
    }

    //加载交易列表
    private void loadTransactions() {
        //请求参数
        final Map<String, String> params = new HashMap<String, String>();
        // page is never changed in this class, so every load asks for page 1 with 5 PAID rows
        // across all channels.
        params.put("page", String.valueOf(page));
        params.put("limit", "5");
        params.put("channel", "ALL");
        params.put("status", "PAID");
        TransactionRepository.getInstance(getContext())
                .fetchFilteredTransactions(page, params, new ResultCallback<TransactionList>() {
                    @Override
                    public void onFailure(final String code, final String message) {
                        // A failure on page 1 is silent. Only later pages show a toast with the
                        // server's message.
                        if (page != 1) {
                            DialogUtils.showToast(getContext(), message);
                        }
                    }

                    @Override
                    public void onSuccess(final TransactionList transactionList) {
                        // On page 1 the list is replaced rather than appended, so a pull to
                        // refresh shows no duplicates.
                        if (page == 1) {
                            transactionAdapter.clearItems();
                        }
                        transactionAdapter.addTransactions(transactionList);
                        transactionAdapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * 跟新消息红点提示
     *
     * @param count
     */
    private void updateUnreadBadge(final int count) {
        // A count of zero or less hides the badge with INVISIBLE, so the view still takes up its
        // space.
        if (count <= 0) {
            newMsg.setVisibility(View.INVISIBLE);
        } else {
            newMsg.setVisibility(View.VISIBLE);
            newMsg.setText(String.valueOf(count));
        }
    }

    public boolean checkPermission() {
        boolean hasPermission = PermissionHelper.checkAndRequestPermissions(getActivity(), PermissionHelper.PERMISSIONS, 1);
        CommonUtils.printWithTag("", "=====>hasPermission:" + hasPermission);
        return hasPermission;
    }

    @Override
    public void onFilterChanged(final String partnerId) {
        if (!TextUtils.isEmpty(partnerId)) {
            this.partnerId = partnerId;
        }

        loadActivities();

        loadTodayTransactions();
        loadTransactions();


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Registers with EventBus here and unregisters in onDestroyView, so onCreateView running
        // again on the same instance (back stack) registers once.
        EventBus.getDefault().register(this);

        menuGrid = (GridView) rootView.findViewById(R.id.gv_menu);
        activityGrid = (GridView) rootView.findViewById(R.id.gv_activity);
        activityTitleText = (TextView) rootView.findViewById(R.id.text_activity_title);
        balanceText = (TextView) rootView.findViewById(R.id.text_balance);
        balanceCurrencyText = (TextView) rootView.findViewById(R.id.text_balance_currency);
        newMsg = (TextView) rootView.findViewById(R.id.newMsg);
        fl_msg = (FrameLayout) rootView.findViewById(R.id.fl_msg);
        scanLoginBt = (ImageView) rootView.findViewById(R.id.iv_scan_login);
        rootView.findViewById(R.id.layoutTransaction).setOnClickListener(clickListener);//交易
        rootView.findViewById(R.id.layoutReceipts).setOnClickListener(clickListener);//收款
        rootView.findViewById(R.id.layoutQRCode).setOnClickListener(clickListener);//二维码
        rootView.findViewById(R.id.iv_go_trans).setOnClickListener(clickListener);//到交易页
        rootView.findViewById(R.id.layout_go_trans).setOnClickListener(clickListener);//到交易页
        fl_msg.setOnClickListener(clickListener);//消息
        scanLoginBt.setOnClickListener(clickListener);//扫码登录

        mSwipeRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srHome);
        srHeader = (ClassicsHeader) rootView.findViewById(R.id.srHeader);
        // currency stays null when there is no user info, and becomes "" when the config is
        // missing. The balance currency label then shows nothing.
        if (UserManager.getInstance(getContext()).getUserInfo() != null) {
            currency = UserManager.getInstance(getContext()).getUserInfo().getServer_config() != null ?
                    UserManager.getInstance(getContext()).getUserInfo().getServer_config().getCurrency() : "";
        }
        View layoutTop = rootView.findViewById(R.id.layout_top);

        // The top padding is applied only when immersive status bars are supported, so the content
        // and refresh header clear the status bar.
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), layoutTop);
            StatusBarUtils.applyTopPadding(getContext(), srHeader);
        }

        initRefresh();
        loadUnreadMessages();
        loadActivities();
        buildMenu();

        loadTodayTransactions();
        loadSubPartners();
        loadSettings();

        initRecyclerView();
        loadTransactions();

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Span events are dispatched by start code. 1011 sets the unread badge to end. 1002 opens the
     * login confirm page with label. 1003 and 1018 reload the page.
     */
    public void onEventMainThread(final Object event) {
        if (event instanceof Span) {
            final Span span = (Span) event;
            if (span.start == 1011) {
                updateUnreadBadge(span.end);
            }
            Action action;
            if (span.start == 1002) {
                action = new Action(1039);
                action.arg3 = span.label;
                openActionWithTitleRes(action, R.string.user_login_qr_code_confirm);
            }
            if (span.start == 1003) {
                onFilterChanged(null);
            }
            if (span.start == 1018) {
                onFilterChanged(null);
            }
        }
    }

    public class ActivityBannerItem extends ListItem2 {
        private ActivityInfo activityInfo;

        public ActivityBannerItem(final ActivityInfo activityInfo) {
            super(activityInfo);
            this.activityInfo = activityInfo;
        }

        @Override
        public View createView(final Context context, final int pos, final Object data) {
            final View rootView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_banner, null, false);
            SimpleDraweeView bannerView = (SimpleDraweeView) rootView.findViewById(R.id.sv_banner);
            // The banner is 40sp narrower than the screen but sits in a column 30sp narrower,
            // which leaves a gap between banners.
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - DialogUtils.spToPx(getContext(), 40), DialogUtils.spToPx(getContext(), 110)));
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance(getContext()).loadInternal(activityInfo.getPage_desc(),
                    bannerView, 20, 0, false);
            return rootView;
        }

        @Override
        public void bindView(final Context context, final int pos, final View v, final Object data) {
            SimpleDraweeView bannerView = (SimpleDraweeView) v.findViewById(R.id.sv_banner);
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - DialogUtils.spToPx(getContext(), 40), DialogUtils.spToPx(getContext(), 110)));
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance(getContext()).loadInternal(activityInfo.getPage_desc(),
                    bannerView, 20, 0, false);
        }
    }

    public class MenuGridItem extends ListItem2 {
        private MenuData menuItem;

        public MenuGridItem(final MenuData data) {
            super(data);
            this.menuItem = data;
        }

        @Override
        public View createView(final Context context, final int pos, final Object data) {
            final View rootView = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_menu, null, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(params);
            ImageView menuIcon = (ImageView) rootView.findViewById(R.id.iv_menu_ic);
            menuIcon.setImageResource(menuItem.iconRes);
            TextView menuName = (TextView) rootView.findViewById(R.id.text_menu_name);
            menuName.setText(menuItem.title);
            return rootView;
        }

        @Override
        public void bindView(final Context context, final int pos, final View v, final Object data) {

        }
    }

    /**
     * A menu entry. titleRes holds a title string resource id, or -1 for none.
     */
    public static class MenuData {
        public int iconRes;
        public String title;
        public Action action;
        public int titleRes;

        public MenuData(int icon, String title, Action action, int titleRes) {
            this.iconRes = icon;
            this.title = title;
            this.action = action;
            this.titleRes = titleRes;
        }
    }


    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ItemObj item, int position);
    }

    public class DateTotalViewHolder extends BaseViewHolder {
        TextView dateText;
        TextView totalText;
        TextView refundText;
        TextView netAmountText;
        TextView payTimesText;
        TextView refundTimesText;
        View contentLayout;
        View netAmountLayout;

        public DateTotalViewHolder(View rootView) {
            super(rootView);
            dateText = (TextView) rootView.findViewById(R.id.dateLabel);
            totalText = (TextView) rootView.findViewById(R.id.tv_total);
            refundText = (TextView) rootView.findViewById(R.id.tv_refund);
            netAmountText = (TextView) rootView.findViewById(R.id.tv_net_amount);
            payTimesText = (TextView) rootView.findViewById(R.id.tv_pay_times);
            refundTimesText = (TextView) rootView.findViewById(R.id.tv_refund_times);
            contentLayout = rootView.findViewById(R.id.layout_content_id);
            netAmountLayout = rootView.findViewById(R.id.layout_netamount_id);
        }

        @Override
        public void bind(ItemObj item, int position) {
            // Only the header at position 1 gets the alternate background. The header at position
            // 0 and all others are white.
            if (position == 1) {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.window_bg_2));
            } else {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TransactionBean.DateTotalBean dateTotalBean = (TransactionBean.DateTotalBean) item.itemB;//获取totalBean
            // A day the server sent no total for still shows its date, with empty figures.
            if (dateTotalBean == null) {
                dateTotalBean = ((TransactionBean) item.itemA).new DateTotalBean();
                dateTotalBean.setDate(((TransactionBean) item.itemA).getTradeDate().getTime());
            }
            String format_date = null;
            // Language "2" formats the date day first. Any other language uses year-month-day.
            if ("2".equals(WTPayApplication.getInstance().getLanguage())) {
                format_date = DateFormatUtils.format(dateTotalBean.getDate(), "dd/MM/yyyy");
            } else {
                format_date = DateFormatUtils.format(dateTotalBean.getDate(), "yyyy-MM-dd");
            }
            dateText.setText(format_date);
            totalText.setText(CommonUtils.getCurrencyCode(getContext()) + CommonUtils.formatAmount(dateTotalBean.getTrade_amount()));
            payTimesText.setText(CommonUtils.fillPlaceholdersEmpty(getResources().getString(R.string.transaction_date_total_payment_time_label), dateTotalBean.getTrade_count()));
            refundText.setText(CommonUtils.getCurrencyCode(getContext()) + CommonUtils.formatAmount(dateTotalBean.getRefund_amount()));
            refundTimesText.setText(CommonUtils.fillPlaceholdersEmpty(getResources().getString(R.string.transaction_date_total_payment_time_label), dateTotalBean.getRefund_orders()));
            // netAmountLayout is hidden but never shown again, so a reused holder stays hidden
            // after binding an item that has a net amount.
            if (TextUtils.isEmpty(dateTotalBean.getNet_amount())) {
                netAmountLayout.setVisibility(View.INVISIBLE);
            } else {
                netAmountText.setText(CommonUtils.getCurrencyCode(getContext()) + CommonUtils.formatAmount(dateTotalBean.getNet_amount()));
            }
        }
    }

    public class TransactionViewHolder extends BaseViewHolder {
        TextView titleText;
        TextView amountText;
        TextView channelText;
        TextView orderIdText;
        TextView timeText;
        SimpleDraweeView avatarView;

        public TransactionViewHolder(View rootView) {
            super(rootView);
            titleText = (TextView) rootView.findViewById(R.id.txtTitle);
            amountText = (TextView) rootView.findViewById(R.id.txtMoney);
            channelText = (TextView) rootView.findViewById(R.id.txtChannel);
            orderIdText = (TextView) rootView.findViewById(R.id.txtOrderId);
            timeText = (TextView) rootView.findViewById(R.id.txtTime);
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.ivHeadImg);
        }

        @Override
        public void bind(ItemObj item, int position) {
            TransactionBean transactionBean = (TransactionBean) item.itemA;
            // The title for a pre-authorisation is the pre-auth label, not the transaction type. A
            // non-empty order detail wins over the nickname as the suffix.
            if (transactionBean.isPre_auth()) {//预授权交易特殊化
                titleText.setText(getString(R.string.transaction_filter_pre));
                if (TextUtils.isEmpty(transactionBean.getOrder_detail())) {
                    if (!TextUtils.isEmpty(transactionBean.getNickname())) {//nickname不为空才拼接
                        titleText.setText(titleText.getText() + "-" + transactionBean.getNickname());
                    }
                } else {
                    titleText.setText(titleText.getText() + "-" + transactionBean.getOrder_detail());
                }
            } else {
                titleText.setText(transactionBean.getTransactionTypeRes());
                if (TextUtils.isEmpty(transactionBean.getOrder_detail())) {
                    if (!TextUtils.isEmpty(transactionBean.getNickname())) {//nickname不为空才拼接
                        titleText.setText(titleText.getText() + "-" + transactionBean.getNickname());
                    }
                } else {
                    titleText.setText(titleText.getText() + "-" + transactionBean.getOrder_detail());
                }
            }
            // Only "Credit" shows a plus sign with the payer's avatar. Every other type is shown
            // as a minus with the refund icon.
            if ("Credit".equals(transactionBean.getTransaction_type())) {
                amountText.setTextColor(getResources().getColor(R.color.generic_name_color));
                amountText.setText("+" + transactionBean.getCurrency() + CommonUtils.formatCurrencyPlain(transactionBean.getCurrency(), transactionBean.getClearingAmount()));
            } else {
                amountText.setTextColor(getResources().getColor(R.color.theme_color));
                amountText.setText("-" + transactionBean.getCurrency() + CommonUtils.formatCurrencyPlain(transactionBean.getCurrency(), transactionBean.getClearingAmount()));
            }
            channelText.setText("[" + transactionBean.getChannel() + "]");
            orderIdText.setText(transactionBean.getOrder_id());
            timeText.setText(transactionBean.getTrade_time());
            if ("Credit".equals(transactionBean.getTransaction_type())) {
                ImageLoader.getInstance(getContext()).loadWithPlaceholder(transactionBean.getHeadimg(), avatarView, R.drawable.default_photo);
            } else {
                ImageLoader.getInstance(getContext()).loadDefault(R.drawable.statements_refund, avatarView);
            }
            // Set after the image load so the pre-auth icon replaces the avatar or the refund
            // icon.
            if (transactionBean.isPre_auth()) {//预授权交易特殊化
                avatarView.setImageResource(R.drawable.pre_authorization);
            }
        }
    }

    public class TotalViewHolder extends BaseViewHolder {
        public TotalViewHolder(View rootView) {
            super(rootView);
            TextView totalAmountView, totalCountView, inputAmountAUDView, inputAmountCNYView, inputAmountForeignView, clearAmountView, clearFeeView, tx_currency, tx_currency_fee, tx_cny, tx_currency_4, refundView, tv_amount_tip_sys, tv_currency_sys, tv_amount_tip_cny;
            totalAmountView = (TextView) rootView.findViewById(R.id.txtTradeAmount);
            totalCountView = (TextView) rootView.findViewById(R.id.txtTransactions);
            inputAmountAUDView = (TextView) rootView.findViewById(R.id.txtInputAmountAUD);
            inputAmountCNYView = (TextView) rootView.findViewById(R.id.txtInputAmountCNY);
            clearAmountView = (TextView) rootView.findViewById(R.id.txtClearAmount);
            clearFeeView = (TextView) rootView.findViewById(R.id.txtClearFee);
            refundView = (TextView) rootView.findViewById(R.id.txtRefund);
            tx_currency = (TextView) rootView.findViewById(R.id.tv_currency_1);
            tx_currency_fee = (TextView) rootView.findViewById(R.id.tv_currency_2);
            tx_cny = (TextView) rootView.findViewById(R.id.tv_currency_3);
            tx_currency_4 = (TextView) rootView.findViewById(R.id.tv_currency_4);
            LinearLayout llInputAmountForeign = (LinearLayout) rootView.findViewById(R.id.llInputAmountForeign);
            TextView tv_currency_foreign = (TextView) rootView.findViewById(R.id.tv_currency_foreign);
            inputAmountForeignView = (TextView) rootView.findViewById(R.id.txtInputAmountForeign);
            RelativeLayout layoutRange = (RelativeLayout) rootView.findViewById(R.id.layout_input_amount);
            RelativeLayout layoutTip = (RelativeLayout) rootView.findViewById(R.id.layout_tip);
            tv_amount_tip_sys = (TextView) rootView.findViewById(R.id.txtAmountTipSys);
            tv_currency_sys = (TextView) rootView.findViewById(R.id.tv_currency_sys);
            tv_amount_tip_cny = (TextView) rootView.findViewById(R.id.txtAmountTipCNY);
        }

        @Override
        public void bind(ItemObj item, int position) {
        }
    }

    public class TransactionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private LayoutInflater inflater;
        private List<ItemObj<TransactionBean, TransactionBean.DateTotalBean>> items = new ArrayList<>();

        public TransactionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        public void clearItems() {
            items.clear();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            System.out.println("=====>viewType:" + viewType);
            BaseViewHolder holder = null;
            View rootView = null;
            // The view types match ItemObj.type: 0 is a date total header, 1 is a transaction row,
            // and 2 is a total block. Any other type leaves holder null.
            switch (viewType) {
                case 0:
                    rootView = inflater.inflate(R.layout.list_item_transaction_date_new, parent, false);
                    holder = new DateTotalViewHolder(rootView);
                    break;
                case 1:
                    rootView = inflater.inflate(R.layout.list_item_transaction, parent, false);
                    holder = new TransactionViewHolder(rootView);
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.item_transaction_total, parent, false);
                    holder = new TotalViewHolder(rootView);
                    break;
            }
            // Only transaction rows can be clicked. A click opens action 1011 with the row's order
            // id.
            if (rootView != null && viewType == 1) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The adapter position is looked up at click time rather than captured in
                        // onCreateViewHolder, because view holders are reused for different rows.
                        int itemPosition = recyclerView.getChildAdapterPosition(v);
                        final TransactionBean selectedTransaction = items.get(itemPosition).itemA;

                        final Action action = new Action(1011);
                        action.what = 1;
                        action.arg3 = selectedTransaction.getOrder_id();
                        openAction(action);
                    }
                });
            }
            return holder;
        }

        /**
         * Appends one page of results. Page 1 resets the date grouping, so items must be cleared
         * before a page 1 load. loadTransactions does this clear in onSuccess.
         */
        public void addTransactions(TransactionList transactionList) {
            for (int j = 0; j < transactionList.getData().size(); j++) {
                TransactionBean transactionBean = transactionList.getData().get(j);
                // Opens a date header (view type 0) before the first row of page 1. currentDate is
                // set here and then carried across later pages, so page 2 and on only add a header
                // when the day changes.
                if (page == 1 && j == 0) {//表示第一次加载
                    currentDate = transactionBean.getTradeDate();
                    if (transactionBean.getTotalBean() != null) {
                        // The header shows the trade date of the row that opened the group, not a
                        // date from the server's total.
                        transactionBean.getTotalBean().setDate(currentDate.getTime());//更新TOTAL的date
                    }
                    items.add(new ItemObj(transactionBean, transactionBean.getTotalBean(), 0));
                }
                else {
                    // Rows must come sorted by trade date for this to work: a new header is added
                    // each time the day differs from the previous row. For example, rows dated 3,
                    // 3, 2 give header(3), row, row, header(2), row.
                    if (!DateUtils.isSameDay(currentDate, transactionBean.getTradeDate())) {//判断不是同一天
                        currentDate = transactionBean.getTradeDate();
                        if (transactionBean.getTotalBean() != null) {
                            transactionBean.getTotalBean().setDate(currentDate.getTime());//更新TOTAL的date
                        }
                        items.add(new ItemObj(transactionBean, transactionBean.getTotalBean(), 0));
                    }
                }
                // Every transaction gets exactly one row of type 1, right after any header it
                // opened. The adapter's click handler relies on type 1 items holding a
                // TransactionBean in itemA.
                items.add(new ItemObj(transactionBean, transactionBean.getTotalBean(), 1));

            }
        }
    }


}
