/*
 * Shows customers in a paged grid with pull-to-refresh and load-more, plus a header with two
 * dropdown filters (payment count and payment amount) and a date sort toggle. Each filter or sort
 * choice is written to the CustomerService instance and followed by reloadList, which sets
 * pageIndex to 1 and fetches again. pageIndex is the shared state: onRefresh resets it,
 * loadNextPage raises it, and the fetch callbacks read it to choose between replacing and
 * appending rows. The view returned to the host is contentLayout, which shows a loading view until
 * the first page answers, then the grid or a failure view. A Span event with start 1008 also
 * triggers a reload, and onDestroy unregisters from EventBus and resets the service's filters.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.CustomerService;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.CustomerInfo;
import com.lanvatra.wtp.bean.CustomerList;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseLanvatraFragment for contentLayout, openAction and the loading, failure and empty
 * views.
 */
public class CustomerProfileLanvatraFragment extends BaseLanvatraFragment {

    /**
     * Built in initRefreshAndGrid; its listeners route pull-down to onRefresh and pull-up to
     * loadNextPage.
     */
    private SmartRefreshLayout refreshLayout;
    private ItemAdapter customerAdapter;
    private GridView customerGrid;

    /**
     * Both popups are created on first use and then reused, so their inputs keep the last values
     * between openings.
     */
    private PopupWindow payTimesPopup;
    private PopupWindow payAmountPopup;
    /**
     * Inflated layout holding the header and grid; it is not returned from onCreateView and joins
     * contentLayout only after the first successful page.
     */
    private View rootView;

    /**
     * Both filter popups drop down below this view.
     */
    private View anchorView;
    /**
     * One-based page to fetch; the fetch callbacks read whatever value it has when they run, not
     * the value at request time.
     */
    private int pageIndex =1;

    /**
     * Starts true; toggleDateSort flips it before handing it to the service.
     */
    private boolean sortDescending = true;

    private ImageView sortUpIcon,sortDownIcon;

    /**
     * Dispatches taps on the three header cells by view id; other ids are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlPayTimes:
                    showPayTimesFilter();
                    break;
                case R.id.rlPayAmount:
                    showPayAmountFilter();
                    break;
                case R.id.rlPayDate:
                    toggleDateSort();
                    break;
            }
        }
    };

    /**
     * Marks one preset button as chosen with the themed border and greys the other two.
     */
    private void selectFilterButton(Button targetButton, Button button1, Button button2) {
        targetButton.setBackgroundResource(R.drawable.btn_focused_border_theme);
        button1.setBackgroundResource(R.drawable.btn_light_gray_radius);
        button2.setBackgroundResource(R.drawable.btn_light_gray_radius);
    }

    /**
     * Icons are set from the old value before it flips: the first tap (true) lights the up arrow,
     * then the flag becomes false and the service is told ascending order.
     */
    private void toggleDateSort(){
        if (sortDescending){
            sortUpIcon.setImageResource(R.drawable.arrow_up_blue);
            sortDownIcon.setImageResource(R.drawable.arrow_down);
        }else {
            sortUpIcon.setImageResource(R.drawable.arrow_up);
            sortDownIcon.setImageResource(R.drawable.arrow_down_blue);
        }
        sortDescending = !sortDescending;

        // The flag must be flipped before this call so the service and the icons agree.
        CustomerService.getInstance(getContext()).setOrderDescending(sortDescending);
        reloadList();
    }

    /**
     * Needs rootView already inflated, so onCreateView calls it only after inflation.
     */
    private void initRefreshAndGrid() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srGridViewCustomers);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                CustomerProfileLanvatraFragment.this.onRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                CustomerProfileLanvatraFragment.this.loadNextPage();
            }
        });
        customerAdapter = new ItemAdapter(getContext());
        customerGrid = (GridView) rootView.findViewById(R.id.gvCustomers);
        customerGrid.setAdapter(customerAdapter);
        customerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only ListItem2 rows are handled; anything else the adapter returns is ignored.
                Object info = adapterView.getAdapter().getItem(position);
                if (info instanceof ListItem2) {
                    CustomerInfo customerInfo = (CustomerInfo) ((ListItem2) info).getData();
                    // Opens action 1042, passing the tapped customer's id in arg3.
                    Action action = new Action(1042);
                    action.arg3 = customerInfo.getCustomer_id();
                    openAction(action);
                }
            }
        });
    }

    /**
     * Fetches the page in pageIndex; both callbacks end the matching refresh or load-more
     * animation.
     */
    private void loadCustomers() {
        CustomerService.getInstance(getContext()).fetchCustomerList(pageIndex, new ResultCallback<CustomerList>() {
            @Override
            public void onFailure(String code, String msg) {
                finishRefreshOrLoad();
                // Failing on a later page only shows a toast, keeps the rows already loaded and
                // steps the page back so the next load asks for it again; failing on page one
                // replaces the whole content with the failure view.
                if (pageIndex != 1) {
                    DialogUtils.showToast(getContext(), msg);
                    pageIndex--;
                } else {
                    contentLayout.removeAllViews();
                    contentLayout.addView(getFailureView());
                }
            }

            @Override
            public void onSuccess(CustomerList data) {
                // Page one replaces the list: the adapter is emptied before the new rows are
                // added, so a refresh does not append to old rows.
                if (pageIndex == 1) {
                    // A grid layout outside the content area means the loading or failure view is
                    // still showing, so it is swapped in; later refreshes leave it in place.
                    if (rootView.getParent() == null) {
                        contentLayout.removeAllViews();
                        contentLayout.addView(rootView);
                    }
                    // An empty or null first page shows the empty view inside the refresh layout;
                    // a non-empty one restores the grid as its content.
                    if (data.getData() == null || data.getData().isEmpty()) {
                        refreshLayout.setRefreshContent(getEmptyView());
                    } else {
                        refreshLayout.setRefreshContent(customerGrid);
                    }
                    customerAdapter.setItems(new ArrayList<ListItem2>());
                }
                // Stops the spinner before rows are added; with pageIndex 1 it ends the refresh,
                // otherwise the load-more.
                finishRefreshOrLoad();
                // A null list yields no rows, so a later page with no data leaves the grid
                // unchanged.
                List<ListItem2> newAdapterList = toListItems(data.getData());
                customerAdapter.addItems(newAdapterList);
                customerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The same pageIndex test as the callbacks, so it must run before pageIndex changes again.
     */
    private void finishRefreshOrLoad() {
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Builds the amount popup on first use; the slider keeps its thumbs between openings, and only
     * Confirm writes them to the service.
     */
    private void showPayAmountFilter() {
        if (payAmountPopup == null) {
            View moneyFilterView = getActivity().getLayoutInflater().inflate(R.layout.popup_pay_amount_filter, null);
            final TextView txtSliderRange = (TextView) moneyFilterView.findViewById(R.id.txtSliderRange);

            final MultiSlider slider = (MultiSlider) moneyFilterView.findViewById(R.id.seekBarAmount);
            // Range is 0 to 9999; thumb 0 is the lower bound and thumb 1 the upper.
            slider.setMin(0);
            slider.setMax(9999);
            slider.getThumb(0).setValue(0);
            slider.getThumb(1).setValue(9999);
            String rangeText = CommonUtils.fillPlaceholdersEmpty(getString(R.string.customer_profile_pay_amount_range),
                    "0", String.valueOf(9999));
            txtSliderRange.setText(rangeText);
            // The label pairs the moved thumb's new value with the other thumb's current value;
            // moving thumb 0 to 250 while thumb 1 sits at 9999 fills the placeholders with "250"
            // and "9999".
            slider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
                @Override
                public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                    String rangeTxt;
                    if (thumbIndex == 0) {
                        String rangeEnd = String.valueOf(multiSlider.getThumb(1).getValue());

                        rangeTxt = CommonUtils.fillPlaceholdersEmpty(getString(R.string.customer_profile_pay_amount_range),
                                String.valueOf(value), rangeEnd);
                    } else {
                        String rangeBegin = String.valueOf(multiSlider.getThumb(0).getValue());
                        rangeTxt = CommonUtils.fillPlaceholdersEmpty(getString(R.string.customer_profile_pay_amount_range),
                                rangeBegin, String.valueOf(value));
                    }
                    txtSliderRange.setText(rangeTxt);
                }
            });

            Button clearBtn = moneyFilterView.findViewById(R.id.btnClear);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the slider and label to the full range but leaves the service values
                    // untouched until Confirm.
                    slider.getThumb(0).setValue(0);
                    slider.getThumb(1).setValue(9999);

                    String rangeText = CommonUtils.fillPlaceholdersEmpty(getString(R.string.customer_profile_pay_amount_range),
                            "0", String.valueOf(9999));
                    txtSliderRange.setText(rangeText);
                }
            });
            Button confirmBtn = moneyFilterView.findViewById(R.id.btnConfirm);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounds are sent as decimal strings, for example "0" and "9999" when the
                    // slider is untouched.
                    String begin = String.valueOf(slider.getThumb(0).getValue());
                    String end = String.valueOf(slider.getThumb(1).getValue());
                    CustomerService.getInstance(getContext()).setAmountBegin(begin);
                    CustomerService.getInstance(getContext()).setAmountEnd(end);

                    reloadList();
                    // Reload starts before the popup closes; both happen in the same click.
                    payAmountPopup.dismiss();
                }
            });
            payAmountPopup = DialogUtils.createPopupWindow(getActivity(), moneyFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        payAmountPopup.showAsDropDown(anchorView);
    }

    /**
     * Builds the payment-count popup on first use; the two text fields hold the range and the
     * three buttons are presets.
     */
    private void showPayTimesFilter() {
        if (payTimesPopup == null) {
            View timesFilterView = getActivity().getLayoutInflater().inflate(R.layout.popup_pay_times_filter, null);

            final EditText edtPayTimesBegin = (EditText) timesFilterView.findViewById(R.id.edtPayTimesBegin);
            final EditText edtPayTimesEnd = (EditText) timesFilterView.findViewById(R.id.edtPayTimesEnd);

            final Button btnOne = (Button) timesFilterView.findViewById(R.id.btnOne);
            final Button btnSeveral = (Button) timesFilterView.findViewById(R.id.btnSeveral);
            final Button btnMore = (Button) timesFilterView.findViewById(R.id.btnMore);

            // Presets fill the fields: One gives 1 to 1, Several gives 2 to 10, More gives 10 with
            // an empty end.
            btnOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtPayTimesBegin.setText("1");
                    edtPayTimesEnd.setText("1");

                    selectFilterButton(btnOne, btnSeveral, btnMore);
                }
            });
            btnSeveral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtPayTimesBegin.setText("2");
                    edtPayTimesEnd.setText("10");

                    selectFilterButton(btnSeveral, btnOne, btnMore);
                }
            });

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtPayTimesBegin.setText("10");
                    edtPayTimesEnd.setText("");

                    selectFilterButton(btnMore, btnOne, btnSeveral);
                }
            });
            Button clearBtn = timesFilterView.findViewById(R.id.btnClear);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties both fields and greys every preset; the service keeps its values
                    // until Confirm.
                    edtPayTimesBegin.setText("");
                    edtPayTimesEnd.setText("");

                    btnOne.setBackgroundResource(R.drawable.btn_light_gray_radius);
                    btnSeveral.setBackgroundResource(R.drawable.btn_light_gray_radius);
                    btnMore.setBackgroundResource(R.drawable.btn_light_gray_radius);
                }
            });
            Button confirmBtn = timesFilterView.findViewById(R.id.btnConfirm);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field text is passed as typed, including empty strings; no number check
                    // happens here.
                    CustomerService.getInstance(getContext()).setPaymentTimeBegin(edtPayTimesBegin.getText().toString());
                    CustomerService.getInstance(getContext()).setPaymentTimeEnd(edtPayTimesEnd.getText().toString());

                    reloadList();
                    payTimesPopup.dismiss();
                }
            });

            payTimesPopup = DialogUtils.createPopupWindow(getActivity(), timesFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        payTimesPopup.showAsDropDown(anchorView);
    }

    /**
     * Wraps each customer in a ListItem2 whose createView inflates a cell and updateView rebinds a
     * reused one; both go through bindCustomer.
     */
    public List<ListItem2> toListItems(List<CustomerInfo> memberList) {
        List<ListItem2> customerList = new ArrayList<>();
        // the server may send no customer list at all
        if (memberList == null) {
            return customerList;
        }
        for (int i = 0; i < memberList.size(); i++) {
            final CustomerInfo customerInfo = memberList.get(i);
            customerList.add(new ListItem2(customerInfo) {
                @Override
                public View createView(Context context, int index, Object data) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.list_item_customer_profile, null, false);
                    SimpleDraweeView avatarImg = (SimpleDraweeView) view.findViewById(R.id.imgProfile);

                    TextView nickNameTxt = (TextView) view.findViewById(R.id.txtNickName);
                    ViewHolder holder = new ViewHolder(avatarImg, nickNameTxt);

                    // The tag must be set before bindCustomer, which reads the ViewHolder back
                    // from it.
                    view.setTag(holder);
                    bindCustomer(CustomerProfileLanvatraFragment.this.getContext(), index, view, data);
                    return view;
                }

                @Override
                public void updateView(Context context, int index, View view, Object data) {
                    bindCustomer(CustomerProfileLanvatraFragment.this.getContext(), index, view, data);
                }

                public void bindCustomer(Context context, int index, View root, Object data) {
                    CustomerInfo customerInfo = (CustomerInfo) data;
                    ViewHolder holder = (ViewHolder) root.getTag();

                    // Index 0 is the avatar and 1 the nickname, following the order passed to the
                    // ViewHolder constructor.
                    View[] views = holder.getViews();
                    SimpleDraweeView avatarImageView = (SimpleDraweeView) views[0];
                    TextView nickNameTxt = (TextView) views[1];

                    // A null or empty display name falls back to the string resource the customer
                    // supplies.
                    if (!TextUtils.isEmpty(customerInfo.getDisplayName())) {
                        nickNameTxt.setText(customerInfo.getDisplayName());
                    } else {
                        int nameDefaultRes = customerInfo.getDefaultNameRes();
                        nickNameTxt.setText(nameDefaultRes);
                    }
                    // Avatar corners are 3 sp converted to pixels; the channel icon is passed as
                    // the placeholder image.
                    int cornerPx = DialogUtils.spToPx(context, 3);
                    int placeholderRes = customerInfo.getChannelIconRes();
                    ImageLoader.getInstance(CustomerProfileLanvatraFragment.this.getContext()).loadInternal(customerInfo.getHeadimg(),
                            avatarImageView, cornerPx, placeholderRes, false);
                }
            });
        }
        return customerList;
    }

    /**
     * Starts the refresh header animation, then calls onRefresh directly so page one is fetched.
     */
    public void reloadList() {
        refreshLayout.autoRefresh(0, 100, 1f);
        onRefresh();
    }

    /**
     * Raises the page before fetching; a failure on that page lowers it again in loadCustomers.
     */
    public void loadNextPage() {
        pageIndex = pageIndex + 1;
        loadCustomers();
    }

    /**
     * The toolbar's right button opens the customer search (1043).
     */
    @Override
    public void onRightButtonClick() {
        Action searchAction = new Action(1043);
        openAction(searchAction);
    }

    /**
     * Builds the header and grid but returns contentLayout, which first holds only the loading
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_profile, container, false);
        // Registered here and unregistered in onDestroy so that Span events can trigger a reload;
        // a view made again without onDestroy between finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        getContentLayout().addView(getLoadingView());

        rootView.findViewById(R.id.rlPayTimes).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rlPayAmount).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rlPayDate).setOnClickListener(clickListener);

        anchorView = rootView.findViewById(R.id.vPosition);
        sortUpIcon = rootView.findViewById(R.id.ivSortUp);
        sortDownIcon = rootView.findViewById(R.id.ivSortDown);

        initRefreshAndGrid();
        // The first fetch uses the initial pageIndex of 1, so its result goes through the page-one
        // path.
        loadCustomers();
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also clears the filters held by the service instance, so choices made here do not carry
        // into the next fetch.
        EventBus.getDefault().unregister(this);
        CustomerService.getInstance(getContext()).resetFilters();
    }

    /**
     * Called by EventBus on the main thread for every posted event; only a Span whose start is
     * 1008 reloads the list.
     */
    public void onEventMainThread(final Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            if (span.start == 1008) {
                reloadList();
            }
        }
    }

    /**
     * Page one always goes through the replace path in loadCustomers, dropping rows already shown.
     */
    public void onRefresh() {
        pageIndex = 1;
        loadCustomers();
    }
}
