/*
 * Lets the user pick transaction-list filters (channel, method, status, sub-partner and a
 * begin/end date and time) and save them to the shared TransactionRepository. onCreateView wires
 * the views, reads the saved values into the selection fields, builds one single-choice grid per
 * filter from those fields, and then fills in the date range. Grid taps, date pickers and time
 * dialogs only change the fields. The OK button writes every field back to the repository, posts a
 * Span event and closes the activity. Cancel and the transparent backdrop close it without saving
 * anything.
 */
package com.lanvatra.wtp.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.TransactionRepository;
import com.lanvatra.wtp.bean.ListItem;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.view.TimeSelectDialog;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransactionFilterLanvatraFragment extends BaseLanvatraFragment {

    /**
     * The four single-choice grids. Each gets its adapter and click listener in its own setup
     * method, and the partner grid may be hidden.
     */
    private GridView channelGrid, methodGrid, statusGrid,partnerGrid;
    TextView beginDateView, endDateView;
    TextView beginTimeView, endTimeView;

    /**
     * The steps run in a fixed order. The views are found first, because restoreSavedFilter writes
     * the clock text into them. The grids are built after the restore, because they mark an item
     * as selected by comparing it with the restored values. initDateRange runs last, because it
     * reads the restored begin and end millis.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_filter, container, false);
        channelGrid = (GridView) (view.findViewById(R.id.gvChannel));
        methodGrid = (GridView) (view.findViewById(R.id.gvMethod));
        statusGrid = (GridView) (view.findViewById(R.id.gvStatus));
        partnerGrid = (GridView) (view.findViewById(R.id.gvPartners));
        partnerLayout = (LinearLayout) view.findViewById(R.id.llPartner);
        beginDateView = (TextView) (view.findViewById(R.id.textBegin));
        beginTimeView = (TextView) (view.findViewById(R.id.textBeginTime));
        endDateView = (TextView) (view.findViewById(R.id.textEnd));
        endTimeView = (TextView) (view.findViewById(R.id.textEndTime));
        okButton = (Button) (view.findViewById(R.id.btnOK));
        beginDateView.setOnClickListener(clickListener);
        beginTimeView.setOnClickListener(clickListener);
        endDateView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        cancelButton = (Button) (view.findViewById(R.id.btnCancel));
        cancelButton.setOnClickListener(clickListener);
        // The flag is read only when user info exists. Otherwise isRare keeps its default of
        // false, the repository's format is left alone and the clock fields stay hidden.
        if (UserManager.getInstance(getContext()).getUserInfo() != null) {
            //获取到用户权限，如果开启精确到秒，则显示时间选择框
            isRare = UserManager.getInstance(getContext()).getUserInfo().getServer_config().is_rare();
            TransactionRepository.getInstance(getContext()).setCustomFormat(isRare);
        }
        // The time text views are shown only when the flag is true. Otherwise their visibility
        // stays whatever the layout gives them.
        if (isRare) {
            beginTimeView.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
        }
        CommonUtils.printLog("---->is_rare:" + isRare);
        View layout_transparent =
                view.findViewById(R.id.layout_filter_transparent);
        // A tap on the transparent area around the panel goes through the same listener and closes
        // the screen like Cancel.
        layout_transparent.setOnClickListener(clickListener);
        restoreSavedFilter();
        setupChannelGrid();
        setupMethodGrid();
        setupStatusGrid();
        setupPartnerGrid();
        initDateRange();

        return view;
    }

    private TimeSelectDialog beginTimeDialog;
    private TimeSelectDialog endTimeDialog;


    /**
     * One listener serves every clickable view and dispatches on the view id. The date views open
     * a DatePickerDialog, the clock views open a TimeSelectDialog, Cancel and the backdrop finish
     * the activity, and OK saves.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textBegin:
                    showDatePicker(true);
                    break;
                case R.id.textEnd:
                    showDatePicker(false);
                    break;
                case R.id.textBeginTime: {
                    // The dialog is built on the first tap and reused afterwards. It is seeded
                    // with the clock string current at that first tap, and later taps just show it
                    // again.
                    if (beginTimeDialog == null) {
                        beginTimeDialog = new TimeSelectDialog(getContext(), beginTime);
                        beginTimeDialog.setOnTimeSelectListener(new TimeSelectDialog.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelected(String hour, String minute,
                                                       String second) {
                                // The three parts are joined with colons into an HH:mm:ss-style
                                // string. This is the same string shape as the defaults and is
                                // stored with setBeginClock on OK.
                                beginTime = hour + ":" + minute + ":" + second;
                                CommonUtils.printLog("----->mBeginSelectTimeView:"
                                        + hour
                                        + ":" + minute + ":" + second);

                                beginTimeView.setText(beginTime);
                            }
                        });
                    }
                    beginTimeDialog.show();
                }
                break;
                case R.id.textEndTime: {
                    if (endTimeDialog == null) {
                        endTimeDialog = new TimeSelectDialog(getContext(), endTime);
                        endTimeDialog.setOnTimeSelectListener(new TimeSelectDialog.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelected(String hour, String minute,
                                                       String second) {
                                endTime = hour + ":" + minute + ":" + second;
                                endTimeView.setText(endTime);
                                CommonUtils.printLog("----->mEndSelectTimeView:"
                                        + hour
                                        + ":" + minute + ":" + second);
                            }
                        });
                    }
                    endTimeDialog.show();
                }
                break;
                // Cancel and the backdrop leave the repository untouched, so any selection made on
                // this screen is dropped.
                case R.id.btnCancel:
                case R.id.layout_filter_transparent:
                    getActivity().finish();
                    break;
                case R.id.btnOK:
                    submitFilter();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies every working field into the repository. The dates go in as millis and the clock
     * strings go in separately, and the selected partner goes in as the app client id.
     */
    private void submitFilter() {

        TransactionRepository.getInstance(getContext()).setChannel(selectedChannel);
        TransactionRepository.getInstance(getContext()).setStatus(selectedStatus);
        TransactionRepository.getInstance(getContext()).setGatewayApp(selectedMethod);
        TransactionRepository.getInstance(getContext()).setBeginTime(beginMillis);
        TransactionRepository.getInstance(getContext()).setBeginClock(beginTime);
        TransactionRepository.getInstance(getContext()).setEndTime(endMillis);
        TransactionRepository.getInstance(getContext()).setEndClock(endTime);
        TransactionRepository.getInstance(getContext()).setAppClientIds(selectedPartner);
        // Posts a Span built with code 1006 on the default EventBus, so any subscriber registered
        // for Span is told that the filter has been saved.
        Span span = new Span(1006);
        EventBus.getDefault().post(span);
        // Finishing the hosting activity closes the filter screen after the save.
        getActivity().finish();
    }

    /**
     * 显示日期选择器
     *
     * @param isBegin 是否为开始日期
     */
    private void showDatePicker(final boolean isBegin) {

        // The picker opens on the calendar's current day, which is the shown date (initDateRange
        // sets the calendars from a restored range).
        Calendar calendar = isBegin ? beginCalendar : endCalendar;
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (isBegin) {
                            // Calendar.set(year, month, day) changes only the date fields and
                            // keeps the calendar's time of day. monthOfYear is zero-based, like
                            // Calendar.MONTH: picking 5 March gives monthOfYear 2.
                            beginCalendar.set(year, monthOfYear, dayOfMonth);
                            beginDateView.setText(CommonUtils.formatDateDefault(beginCalendar.getTime()));
                            beginMillis = beginCalendar.getTimeInMillis();
                        } else {
                            endCalendar.set(year, monthOfYear, dayOfMonth);
                            endDateView.setText(CommonUtils.formatDateDefault(endCalendar.getTime()));
                            endMillis = endCalendar.getTimeInMillis();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void initDateRange() {
        // A non-positive begin or end means no saved range, so both ends are reset together to the
        // last 7 days ending today. Example: today 2024-03-10 gives 2024-03-03 to 2024-03-10.
        // Otherwise the saved millis are shown as they are, and beginCalendar and endCalendar are
        // set to them, so the date pickers open on the shown dates.
        if (beginMillis <= 0 || endMillis <= 0) {
            Date today = new Date();
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(today);
            beginCalendar = Calendar.getInstance();
            beginCalendar.setTime(today);
            //默认查询区间7天
            beginCalendar.add(Calendar.DATE, -7);
            beginDateView.setText(CommonUtils.formatDateDefault(beginCalendar.getTime()));
            endDateView.setText(CommonUtils.formatDateDefault(endCalendar.getTime()));
            beginMillis = beginCalendar.getTimeInMillis();
            endMillis = endCalendar.getTimeInMillis();
        } else {
            // A restored range is formatted straight from the millis with the yyyy-MM-dd pattern.
            // Only a fresh range goes through formatDateDefault.
            beginDateView.setText(CommonUtils.formatTimestamp(beginMillis, "yyyy-MM-dd"));
            endDateView.setText(CommonUtils.formatTimestamp(endMillis,  "yyyy-MM-dd"));
            beginCalendar.setTimeInMillis(beginMillis);
            endCalendar.setTimeInMillis(endMillis);
        }
    }

    /**
     * Loads the last saved filter into the working fields. The selections and millis are
     * overwritten even when the repository returns defaults, and the clocks are replaced only when
     * the stored text is non-empty.
     */
    private void restoreSavedFilter() {
        selectedChannel = TransactionRepository.getInstance(getContext()).getChannel();
        selectedMethod = TransactionRepository.getInstance(getContext()).getGatewayApp();
        selectedStatus = TransactionRepository.getInstance(getContext()).getStatus();
        beginMillis = TransactionRepository.getInstance(getContext()).getBeginTime();
        endMillis = TransactionRepository.getInstance(getContext()).getEndTime();
        selectedPartner=TransactionRepository.getInstance(getContext()).getAppClientIds();
        // An empty or null stored clock keeps the default, 00:00:00 for the begin and 23:59:59 for
        // the end, so an unsaved range covers whole days.
        if(!TextUtils.isEmpty(TransactionRepository.getInstance(getContext()).getBeginClock())) {
            beginTime = TransactionRepository.getInstance(getContext()).getBeginClock();
        }
        if (!TextUtils.isEmpty(TransactionRepository.getInstance(getContext()).getEndClock())) {
            endTime = TransactionRepository.getInstance(getContext()).getEndClock();
        }
        // The clock views are filled even when they are hidden, so they already show the right
        // text if they become visible.
        beginTimeView.setText(beginTime);
        endTimeView.setText(endTime);
    }

    /**
     * The first ListItem argument is the code kept in selectedMethod and sent through
     * setGatewayApp. Some codes are comma-joined lists stored as one string, and the second
     * argument is the displayed label.
     */
    private void setupMethodGrid() {
        final List<ListItem> items = new ArrayList<ListItem>();
        items.add(new ListItem("2,7", getString(R.string.transaction_filter_mt_qr)));
        items.add(new ListItem("0,1", getString(R.string.transaction_filter_mt_store)));
        items.add(new ListItem("5,6", getString(R.string.transaction_filter_mt_api)));
        items.add(new ListItem("3", getString(R.string.transaction_filter_mt_api_ol)));
        items.add(new ListItem("4", getString(R.string.transaction_filter_mt_h5)));
        items.add(new ListItem("ALL", getString(R.string.transaction_filter_all)));
        final ItemAdapter adapter = new ItemAdapter(getContext());
        List<ListItem2> modeItems = new ArrayList<>();
        for (ListItem item : items) {
            // Only an exact string match is highlighted. If the saved code matches no entry, no
            // item in the grid appears selected.
            if (item.name.equals(selectedMethod)) {
                item.selected = true;
            }
            modeItems.add(new FilterOptionItem(item));
        }
        adapter.setItems(modeItems);
        methodGrid.setAdapter(adapter);
        // Enforces single choice. All flags are cleared, the tapped position is flagged, and its
        // code becomes the selection. The flags live on the same ListItem objects given to
        // FilterOptionItem, so notifyDataSetChanged redraws the grid with the new state.
        methodGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                for (ListItem item : items) {
                    item.selected = false;
                }
                items.get(position).selected = true;
                selectedMethod = items.get(position).name;
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Builds the partner grid from UserManager's sub-partner list, using each partner's client id
     * as the code and its short name as the label.
     */
    private void setupPartnerGrid() {

        List<SubPartner> partners = UserManager.getInstance(getContext()).getPartners();
        // With a null or empty list, both the label row and the grid are hidden and no adapter is
        // set. selectedPartner then keeps its restored value and is still saved on OK.
        if (partners == null || partners.isEmpty()) {
            partnerLayout.setVisibility(View.GONE);
            partnerGrid.setVisibility(View.GONE);
            return;
        }
        final List<ListItem> items = new ArrayList<ListItem>();
        for (SubPartner partner : partners) {
            items.add(new ListItem(partner.getClientId(), partner.getShort_name()));
        }
        final ItemAdapter adapter = new ItemAdapter(getContext());
        List<ListItem2> partnerItems = new ArrayList<>();
        for (ListItem item : items) {
            // selectedPartner defaults to an empty string, so no partner is highlighted unless a
            // client id was restored.
            if (item.name.equals(selectedPartner)) {
                item.selected = true;
            }
            partnerItems.add(new FilterOptionItem(item));
        }
        adapter.setItems(partnerItems);
        partnerGrid.setAdapter(adapter);
        partnerGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                for (ListItem item : items) {
                    item.selected = false;
                }
                items.get(position).selected = true;
                selectedPartner = items.get(position).name;
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Channel codes are plain upper-case keys, and ALL is the default in selectedChannel.
     * Selection works like the method grid.
     */
    private void setupChannelGrid() {

        final List<ListItem> items = new ArrayList<ListItem>();
        items.add(new ListItem("WECHAT", getString(R.string.transaction_filter_ch_wechat)));
        items.add(new ListItem("ALIPAY", getString(R.string.transaction_filter_ch_alipay)));
        items.add(new ListItem("ALIPAYONLINE", getString(R.string.transaction_filter_ch_alipay_ol)));
        items.add(new ListItem("APSINSTORE", getString(R.string.transaction_filter_ch_alipay_aps)));
        items.add(new ListItem("APSCASHIER", getString(R.string.transaction_filter_ch_alipay_aps_online)));
        items.add(new ListItem("ALL", getString(R.string.transaction_filter_all)));
        final ItemAdapter adapter = new ItemAdapter(getContext());
        List<ListItem2> channelItems = new ArrayList<>();
        for (ListItem item : items) {
            if (item.name.equals(selectedChannel)) {
                item.selected = true;
            }
            channelItems.add(new FilterOptionItem(item));
        }
        adapter.setItems(channelItems);
        channelGrid.setAdapter(adapter);
        channelGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                for (ListItem item : items) {
                    item.selected = false;
                }
                items.get(position).selected = true;
                selectedChannel = items.get(position).name;
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Has three choices: success, refunded, or ALL, which is the default.
     */
    private void setupStatusGrid() {
        final List<ListItem> items = new ArrayList<ListItem>();
        items.add(new ListItem("SUCCESS", getString(R.string.transaction_filter_st_success)));
        items.add(new ListItem("ALL_REFUNDED", getString(R.string.transaction_filter_st_refunded)));
        items.add(new ListItem("ALL", getString(R.string.transaction_filter_all)));
        final ItemAdapter adapter = new ItemAdapter(getContext());
        List<ListItem2> statusItems = new ArrayList<>();
        for (ListItem item : items) {
            if (item.name.equals(selectedStatus)) {
                item.selected = true;
            }
            statusItems.add(new FilterOptionItem(item));
        }
        adapter.setItems(statusItems);
        statusGrid.setAdapter(adapter);
        statusGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                for (ListItem item : items) {
                    item.selected = false;
                }
                items.get(position).selected = true;
                selectedStatus = items.get(position).name;
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Each default is ALL, which matches the ALL entry of its grid, so a new filter shows ALL
     * selected. The partner default is empty because its grid has no ALL entry.
     */
    private String selectedChannel = "ALL",
            selectedMethod = "ALL",
            selectedStatus = "ALL",
            selectedPartner = "";
    Button okButton, cancelButton;
    /**
     * The calendars are created here so that showDatePicker always has one to read. initDateRange
     * replaces them or moves them to the active range.
     */
    Calendar beginCalendar = Calendar.getInstance(),
            endCalendar = Calendar.getInstance();
    /**
     * Zero, the default when nothing was restored, or any negative value makes initDateRange start
     * a fresh seven-day range.
     */
    private long beginMillis, endMillis;

    private boolean isRare;
    private LinearLayout partnerLayout;
    /**
     * These are the clock parts of the range, kept as text apart from the date millis. They are
     * saved with setBeginClock and setEndClock.
     */
    String beginTime = "00:00:00", endTime = "23:59:59";

    /**
     * Wraps a ListItem so that ItemAdapter can draw it as a filter chip. A selected item gets the
     * selected background, the theme text colour and a visible check icon.
     */
    public class FilterOptionItem extends ListItem2 {

        public FilterOptionItem(Object mData) {
            super(mData);
        }

        @Override
        public View createView(Context mContext, int position, Object item) {
            // Inflates with the fragment's context, not the mContext argument, and with no parent,
            // so the grid sizes the chip itself.
            View view =
                    LayoutInflater.from(TransactionFilterLanvatraFragment.this.getContext()).inflate(R.layout.list_item_transaction_filter,
                            null, false);
            TextView nameView = (TextView) view.findViewById(R.id.txtName);
            ListItem namedItem = (ListItem) item;
            nameView.setText(namedItem.value);
            nameView.setBackgroundResource(namedItem.selected ? R.drawable.btn_radius_selected
                    : R.drawable.btn_radius_nm);
            nameView.setTextColor(namedItem.selected ? TransactionFilterLanvatraFragment.this.getResources().getColor(R.color.theme_color)
                    : TransactionFilterLanvatraFragment.this.getResources().getColor(R.color.generic_name_color));
            ImageView imgChoice = (ImageView) view.findViewById(R.id.iv_choose);
            // INVISIBLE, unlike GONE, keeps the icon's space, so chips do not shift width when the
            // selection changes.
            int visibility = namedItem.selected ? View.VISIBLE : View.INVISIBLE;
            imgChoice.setVisibility(visibility);
            return view;
        }

        /**
         * Rebinds a recycled chip view with the same logic as createView. This is what makes
         * notifyDataSetChanged show the new selection.
         */
        @Override
        public void bindView(Context mContext, int position, View view, Object item) {
            ListItem namedItem = (ListItem) item;
            TextView nameView = (TextView) view.findViewById(R.id.txtName);
            nameView.setText(namedItem.value);
            nameView.setBackgroundResource(namedItem.selected ? R.drawable.btn_radius_selected
                    : R.drawable.btn_radius_nm);
            nameView.setTextColor(namedItem.selected ? TransactionFilterLanvatraFragment.this.getResources().getColor(R.color.theme_color)
                    : TransactionFilterLanvatraFragment.this.getResources().getColor(R.color.generic_name_color));
            ImageView imgChoice = (ImageView) view.findViewById(R.id.iv_choose);
            int visibility = namedItem.selected ? View.VISIBLE : View.INVISIBLE;
            imgChoice.setVisibility(visibility);
        }
    }
}
