/*
 * Edits one contact field chosen by the Action argument's arg3. That index picks the label from
 * FIELD_NAMES and the cached client value that fills the input. Submitting sends the value through
 * UserManager.updateContactShort; on success it writes the value into the cached client, posts
 * Span 1004 and closes the activity. A failure only toasts the server message.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ClientInfo;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * Edits one contact field of the merchant. arg3 names it: "0" contact name, "1" phone, "2" email.
 */
public class MyPartnerModifyLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    /**
     * Label resources indexed by field, so their order must follow the arg3 codes.
     */
    private static final int[] FIELD_NAMES = {R.string.my_partner_contact_name,
            R.string.my_partner_contact_phone, R.string.my_partner_contact_email};

    private EditText valueInput;
    /**
     * Field index parsed from arg3. It selects the label, the argument that carries the value and
     * the setter that updates the cache.
     */
    private int field;

    public MyPartnerModifyLanvatraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_update, container, false);
        valueInput = (EditText) rootView.findViewById(R.id.et_value);
        Action action = (Action) getSerializableArgument();
        field = Integer.parseInt(action.arg3);
        ((TextView) rootView.findViewById(R.id.tv_key)).setText(FIELD_NAMES[field]);
        ClientInfo client = getCachedClient();
        if (client != null) {
            // Index 0 reads the contact person, 1 the phone, and any other index the email.
            valueInput.setText(field == 0 ? client.getContact_person()
                    : field == 1 ? client.getContact_phone() : client.getContact_email());
        }
        DialogUtils.setupClearableEditText(getContext(), valueInput, true);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        return rootView;
    }

    /**
     * Reads the client from the in-memory UserInfo through two nested getClient calls. It returns
     * null when either level is missing, and callers then skip the cache.
     */
    private ClientInfo getCachedClient() {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        if (userInfo == null || userInfo.getClient() == null) {
            return null;
        }
        return userInfo.getClient().getClient();
    }

    @Override
    public void onClick(View v) {
        final String value = valueInput.getText().toString();
        // An empty input is rejected before any request, with a toast asking the user to fill it
        // in.
        if (TextUtils.isEmpty(value)) {
            DialogUtils.showToastById(getContext(), R.string.my_menu_material_fill);
            return;
        }
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog();
        // Only the one non-empty field is sent; the others keep their server values.
        UserManager.getInstance(getContext()).updateContactShort(field == 0 ? value : "",
                field == 1 ? value : "", field == 2 ? value : "", "", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dismissDialog();
                        // The merchant screen redraws from the cached client on 1004.
                        ClientInfo client = getCachedClient();
                        if (client != null) {
                            if (field == 0) client.setContact_person(value);
                            if (field == 1) client.setContact_phone(value);
                            if (field == 2) client.setContact_email(value);
                        }
                        DialogUtils.showToastById(getContext(), R.string.my_partner_contact_modify_success);
                        EventBus.getDefault().post(new Span(1004));
                        // Finishing the host activity returns to the previous screen, after Span
                        // 1004 has been posted.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        dismissDialog();
                        // The input keeps the typed value, so the user can submit again.
                        DialogUtils.showToast(getContext(), message);
                    }
                });
    }
}
