/*
 * Builds a vertical strip that loads the logged-in user's partners through UserManager once a user
 * with a client is stored. It shows each partner's short name as a tappable row above a divider.
 * Tapping a row records its client id, recolors the rows so only the tapped one carries the theme
 * color, and passes the id to the select listener. Each load result, success or failure, goes to
 * the load listener, and a failed or impossible load hides the whole view.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PartnerView extends LinearLayout {

    private Context context;
    LinearLayout partnerContainer;
    /**
     * Name TextViews of the rows in display order; rebuilt on every successful load and used by
     * highlightSelected to recolor them.
     */
    List<TextView> partnerViews;
    SelectListener selectListener;
    /**
     * Client id of the last tapped row; stays empty until a tap, so onLoaded reports an empty
     * string right after the first load.
     */
    String selectedClientId = "";
    LoadCallback loadListener;

    public PartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PartnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Finds the tapped TextView by comparing hashCode values: the match gets the theme color and
     * every other row the generic name color. Does nothing before any partners are added.
     */
    private void highlightSelected(TextView selectedTextView) {
        if (partnerViews == null || partnerViews.isEmpty()) return;
        for (TextView txt : partnerViews) {
            if (txt.hashCode() == selectedTextView.hashCode()) {
                txt.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                txt.setTextColor(getResources().getColor(R.color.generic_name_color));
            }
        }
    }

    /**
     * partnerContainer must be looked up before getSubPartners runs, since that call clears it
     * first and addPartners fills it.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.component_partner, null, false);
        partnerContainer = (LinearLayout) view.findViewById(R.id.scrollPartners);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        addView(view);
        // The divider is a full-width view whose height comes from divider_height, filled with the
        // window background color.
        View divider = new View(context);
        int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                dividerHeight);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(context.getResources().getColor(R.color.window_bg));
        addView(divider);
        // The load starts from the constructor, so loadListener is read only when the result
        // callback runs, not when the load begins.
        getSubPartners();
    }

    /**
     * clientId and textView are captured per row, so each row's click reports its own id and
     * highlights its own name.
     */
    private void setItemClickListener(final String clientId, View view, final TextView textView) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedClientId = clientId;
                highlightSelected(textView);
                if (selectListener != null) {
                    selectListener.onSelected(clientId);
                }
            }
        });
    }

    /**
     * Each partner inflates one list_item_partner row, appended to the container in list order.
     */
    private void addPartners(List<SubPartner> partners) {
        partnerViews = new ArrayList<TextView>();
        int index = 0;
        for (SubPartner sp : partners) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.list_item_partner, null, false);
            TextView nameTxt = (TextView) view.findViewById(R.id.txtName);
            nameTxt.setText(sp.getShort_name());
            partnerContainer.addView(view);
            partnerViews.add(nameTxt);
            setItemClickListener(sp.getClientId(), view, nameTxt);
            // The first row is drawn in the theme color as the visible default, while
            // selectedClientId keeps its current value.
            if (index == 0) {
                nameTxt.setTextColor(getResources().getColor(R.color.theme_color));
            }
            index++;
        }
    }

    private void getSubPartners() {
        // Clearing first keeps rows from piling up if the load runs again.
        partnerContainer.removeAllViews();
        UserInfo user = UserManager.getInstance(getContext()).getUserInfo();
        // Without stored user info or a client there is nothing to load, so the view hides and
        // reports failure.
        if (user != null && user.getClient() != null) {
            UserManager.getInstance(getContext()).loadPartners(new ResultCallback<List<SubPartner>>() {
                @Override
                public void onSuccess(List<SubPartner> response) {
                    addPartners(response);
                    if (loadListener != null) {
                        loadListener.onLoaded(true, selectedClientId);
                    }
                }

                @Override
                public void onFailure(String errorCode, String msg) {
                    setVisibility(GONE);
                    if (loadListener != null) {
                        loadListener.onLoaded(false, selectedClientId);
                    }
                }
            });
        } else {
            setVisibility(GONE);
            if (loadListener != null) {
                loadListener.onLoaded(false, selectedClientId);
            }
        }
    }

    /**
     * Receives whether the partners loaded, plus the currently selected client id.
     */
    public static abstract class LoadCallback{
        public abstract void onLoaded(boolean succeeded, String defaultClientId);
    }

    public static abstract class SelectListener {
        public abstract void onSelected(String clientId);
    }
}
