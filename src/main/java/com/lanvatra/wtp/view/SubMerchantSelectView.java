/*
 * Shows one labeled row holding the current choice from a list, either the user's sub-partners
 * loaded through UserManager or a caller-given list of dates. Tapping the row opens a SelectPopup
 * drop-down below it. Callers start it with showSubPartners or showDates, which store the popup
 * type, the includeAll flag and the listener before building the list. Both paths clear each
 * item's selected flag and may drop the first item. They hide the view when one item or fewer
 * would remain, and otherwise show the first item's text. A choice in the popup updates the row
 * text and passes a string value to the listener.
 */
package com.lanvatra.wtp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.AbstractSelectLanvatra;
import com.lanvatra.wtp.bean.DateSelect;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级商户选择View
 */
public class SubMerchantSelectView extends LinearLayout {

    private TextView valueView;
    private View nameLayout;
    /**
     * Decides both what the popup lists and how popListener casts the chosen item; it must be set
     * before a selection arrives, since switching on a null enum throws.
     */
    public PopWindowType type;
    private Context context;
    private SelectPopup popWindow;
    ValueSelectListener listener;
    /**
     * When false, the first list entry may be dropped before display.
     */
    private boolean includeAll = true;
    private TextView titleView;

    public SubMerchantSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SubMerchantSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Only inflates the row and finds its views; nothing loads until showSubPartners or showDates
     * is called.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_merchant, null, false);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        valueView = (TextView) view.findViewById(R.id.tv_sub_merchantname);
        titleView = (TextView) view.findViewById(R.id.tv_merchant_title);
        nameLayout = view.findViewById(R.id.layout_merchantname);
        addView(view);
    }

    private void getSubPartners() {
        UserInfo user = UserManager.getInstance(getContext()).getUserInfo();
        if (user != null && user.getClient() != null) {
            UserManager.getInstance(getContext()).loadPartners(new ResultCallback<List<SubPartner>>() {
                @Override
                public void onSuccess(List<SubPartner> response) {
                    // One sub-partner or none leaves nothing to choose, so the row is hidden.
                    if (response == null || response.size()<=1){
                        // 没有二次商户。
                        setVisibility(GONE);
                        return;
                    }
                    // The copy holds the same SubPartner objects, so clearing selected flags also
                    // changes the items in response.
                    final List<SubPartner> partners = new ArrayList<SubPartner>(response);
                    for (SubPartner partner : partners) {
                        partner.setSelected(false);
                    }
                    // Only a head entry whose client_id is 0 is removed. Example: partners with
                    // ids 0 and 7 and includeAll false leave one, so the next check hides the
                    // view.
                    if (!includeAll){
                        if (response != null && response.size() > 0) {
                            if (partners.get(0).getClient_id()==0){
                                partners.remove(0);
                            }
                        }
                    }
                    if (partners.size() <= 1) {
                        setVisibility(GONE);
                    } else {
                        if (partners.size() > 0) {
                            SubPartner part = partners.get(0);
                            valueView.setText(part.getShort_name());
                        }
                        nameLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int[] location = new int[2];
                                nameLayout.getLocationOnScreen(location);

                                int width = LayoutParams.MATCH_PARENT;
                                // The popup fills the space between the row's bottom edge and
                                // DialogUtils.baseHeight; with baseHeight 1920, row top 300 and
                                // row height 120 it is 1500 pixels high.
                                int height = DialogUtils.baseHeight - location[1] - nameLayout.getHeight();
                                // The context must be an Activity, or this cast fails on tap.
                                popWindow = new SelectPopup<>((Activity) context,
                                        width, height);

                                // A new popup is built on each tap, always with the same filtered
                                // list.
                                popWindow.setData(type, partners);
                                popWindow.setOnItemSelectListener(popListener);
                                popWindow.showAsDropDown(nameLayout);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String errorCode, String msg) {
                   // 没有二级商户，隐藏。
                    setVisibility(GONE);
                    CommonUtils.printWithTag("","----->onFailure");
                }
            });
        } else {
            // 没有二级商户，隐藏。
            setVisibility(GONE);
        }
    }


    /**
     * Shared by both popup paths; the chosen item is cast by the current type, so the type must
     * match the list the popup was filled with.
     */
    SelectPopup.SelectListener popListener = new SelectPopup.SelectListener() {
        @Override
        public void onItemSelected(AbstractSelectLanvatra object) {
            switch (type){
                case SUBMERCHANT:
                    SubPartner partner = (SubPartner)object;
                    valueView.setText(partner.getShort_name());
                    // Sub-merchant choices report the client id, not the short name shown in the
                    // row.
                    if (listener!=null)
                    listener.onValueSelected(partner.getClientId());
                    break;
                case SELECT_DATA:
                    DateSelect date = (DateSelect)object;
                    valueView.setText(date.getDate());
                    if (listener!=null)
                    listener.onValueSelected(date.getDate());
                    break;
                // Currency choices change neither the text nor the listener.
                case CURRENCY_SELECT:
                    break;
            }

        }
    };

    /**
     * Handles dates like the partner path, but without a load and with an unconditional drop of
     * the first date when includeAll is false.
     */
    private void setDate(final List<DateSelect> dates){
        if (dates == null || dates.size() == 0){
            setVisibility(GONE);
        } else {
            final List<DateSelect> dateItems = new ArrayList<DateSelect>(dates);
            for (DateSelect date : dateItems) {
                date.setSelected(false);
            }
            if (!includeAll){
                // Example: three dates with includeAll false leave two, so the row shows the
                // second original date and stays visible.
                if (dates != null && dates.size() > 0) {
                    dateItems.remove(0);
                }
            }
            if (dateItems.size() <= 1) {
                setVisibility(GONE);
            } else {
                if (dateItems.size() > 0) {
                    DateSelect firstDate = dateItems.get(0);
                    valueView.setText(firstDate.getDate());
                }
                nameLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        nameLayout.getLocationOnScreen(location);

                        int width = LayoutParams.MATCH_PARENT;
                        int height = DialogUtils.baseHeight - location[1] - nameLayout.getHeight();
                        popWindow = new SelectPopup<>((Activity) context,
                                width, height);
                        popWindow.setData(type, dateItems);
                        popWindow.setOnItemSelectListener(popListener);
                        popWindow.showAsDropDown(nameLayout);
                    }
                });
            }
        }
    }

    public PopWindowType getType() {
        return type;
    }

    public enum PopWindowType {
        SUBMERCHANT,SELECT_DATA,CURRENCY_SELECT
    }
    /**
     * Fields are set before setDate because it reads includeAll and the click handler reads type.
     */
    public void showDates(PopWindowType type, List<DateSelect> dates, boolean includeAll, ValueSelectListener listener){
        this.type = type;
        this.includeAll = includeAll;
        this.listener = listener;
       setDate(dates);
    }
    /**
     * The listener is stored before the load so it is in place when the popup later reports a
     * choice.
     */
    public void showSubPartners(PopWindowType type, boolean includeAll, ValueSelectListener listener){
        this.type = type;
        this.includeAll = includeAll;
        this.listener = listener;
        getSubPartners();
    }

    /**
     * Receives the client id for sub-merchants or the date text for dates.
     */
    public static abstract class ValueSelectListener{
        public abstract void onValueSelected(String value);
    }

    public void setLeftTitle(String title){
        titleView.setText(title);
    }

    public void setType(PopWindowType type) {
        this.type = type;
    }
}
