/*
 * Shows the signed-in client's partner details in read-only text fields and opens a contact
 * editing screen when a contact row is tapped. onCreateView inflates the layout, looks up every
 * field, shows the base class's loading view and starts a fetch. The fetch callback then replaces
 * the loading view with either the failure view or the filled layout. While the view exists, the
 * fragment is registered on the default EventBus. A Span event with start 1004 refills the fields
 * from the cached user info without fetching again.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ClientInfo;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.UserManager;

import de.greenrobot.event.EventBus;

public class MyPartnerLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    /**
     * Inflated layout holding all the text fields; it stays off screen until the fetch succeeds
     * and is only then added to the base class's content layout.
     */
    View rootView;
    TextView partnerCodeView;
    TextView companyNameView;
    TextView shortNameView;
    TextView businessNameView;
    TextView businessStructureView;
    TextView abnView;
    TextView acnView;
    TextView servicePhoneView;
    TextView addressView;
    TextView suburbView;
    TextView stateView;
    TextView timezoneView;
    TextView postcodeView;
    TextView contactNameView;
    TextView contactPhoneView;
    TextView contactEmailView;

    public MyPartnerLanvatraFragment() {

    }

    /**
     * Both callbacks clear contentLayout first, so only one of loading, failure or details is
     * showing. The fetched ClientInfo goes straight to showClientInfo, so every field view must be
     * looked up before this runs.
     */
    private void loadClientInfo() {
        UserManager.getInstance(getContext()).fetchClientInfo(new ResultCallback<ClientInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                contentLayout.removeAllViews();
                contentLayout.addView(getFailureView());
            }

            @Override
            public void onSuccess(ClientInfo data) {
                contentLayout.removeAllViews();
                contentLayout.addView(rootView);
                showClientInfo(data);
            }
        });
    }

    /**
     * Copies each ClientInfo value into its own text view, one to one. It is called both after a
     * fetch and from the event handler with cached data, so clientInfo must not be null.
     */
    private void showClientInfo(ClientInfo clientInfo) {
        partnerCodeView.setText(clientInfo.getClient_moniker());
        companyNameView.setText(clientInfo.getCompany_name());
        shortNameView.setText(clientInfo.getShort_name());
        businessNameView.setText(clientInfo.getBusiness_name());
        businessStructureView.setText(clientInfo.getBusiness_structure());
        abnView.setText(clientInfo.getAbn());
        acnView.setText(clientInfo.getAcn());
        servicePhoneView.setText(clientInfo.getCompany_phone());
        addressView.setText(clientInfo.getAddress());
        suburbView.setText(clientInfo.getSuburb());
        postcodeView.setText(clientInfo.getPostcode());
        stateView.setText(clientInfo.getState());
        timezoneView.setText(clientInfo.getTimezone());
        contactNameView.setText(clientInfo.getContact_person());
        contactPhoneView.setText(clientInfo.getContact_phone());
        contactEmailView.setText(clientInfo.getContact_email());
    }

    @Override
    public void onClick(View v) {
        // Stays null for the timezone row and for any other id, so those taps open nothing.
        Action action = null;
        switch (v.getId()) {
            case R.id.rlTimezone:
                //time zone
                break;
            case R.id.rlContactName:
                // The three contact rows share one action code and differ only in arg3: "0" for
                // name, "1" for phone and "2" for email.
                action = new Action(1023);
                action.arg3 = "0";
                break;
            case R.id.rlContactPhone:
                action = new Action(1023);
                action.arg3 = "1";
                break;
            case R.id.rlContactEmail:
                action = new Action(1023);
                action.arg3 = "2";
                break;
            default:
                break;
        }

        if (action != null) {
            openActionWithTitleRes(action, R.string.my_partner_contact_title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_partner, container, false);
        // Paired with unregister in onDestroyView, so each created view holds exactly one
        // registration; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        partnerCodeView = (TextView) rootView.findViewById(R.id.txtPartnerCode);
        companyNameView = (TextView) rootView.findViewById(R.id.txtCompanyName);
        shortNameView = (TextView) rootView.findViewById(R.id.txtShortName);
        businessNameView = (TextView) rootView.findViewById(R.id.txtBusinessName);
        businessStructureView = (TextView) rootView.findViewById(R.id.txtBusinessStructure);
        abnView = (TextView) rootView.findViewById(R.id.txtABN);
        acnView = (TextView) rootView.findViewById(R.id.txtACN);
        servicePhoneView = (TextView) rootView.findViewById(R.id.txtServicePhone);
        addressView = (TextView) rootView.findViewById(R.id.txtAddress);
        suburbView = (TextView) rootView.findViewById(R.id.txtSuburb);
        postcodeView = (TextView) rootView.findViewById(R.id.txtPostcode);
        stateView = (TextView) rootView.findViewById(R.id.txtState);
        timezoneView = (TextView) rootView.findViewById(R.id.txtTimezone);
        contactNameView = (TextView) rootView.findViewById(R.id.txtContactName);
        contactPhoneView = (TextView) rootView.findViewById(R.id.txtContactPhone);
        contactEmailView = (TextView) rootView.findViewById(R.id.txtContactEmail);

        rootView.findViewById(R.id.rlTimezone).setOnClickListener(this);
        rootView.findViewById(R.id.rlContactName).setOnClickListener(this);
        rootView.findViewById(R.id.rlContactPhone).setOnClickListener(this);
        rootView.findViewById(R.id.rlContactEmail).setOnClickListener(this);

        // The loading view goes in before the fetch starts, so the callbacks' removeAllViews
        // always replaces it. The content layout, not rootView, is what the fragment returns.
        getContentLayout().addView(getLoadingView());
        loadClientInfo();
        return getContentLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted event; only Span events with start
     * 1004 are acted on.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            if (span.start == 1004) {
                //刷新商业信息
                UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
                // Any level of the cached user info can be null, and then the fields keep their
                // earlier values.
                if (userInfo != null && userInfo.getClient() != null && userInfo.getClient().getClient() != null) {
                    showClientInfo(userInfo.getClient().getClient());
                }
            }
        }
    }
}
