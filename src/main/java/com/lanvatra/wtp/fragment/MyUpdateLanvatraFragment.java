/*
 * Edits one profile field. The Action argument supplies the label (arg3), the current value (arg4)
 * and the field code (arg5). submit sends the text, which must not be empty, through
 * UserManager.updateProfileField. On success it posts Span 1004 on EventBus and finishes the
 * activity, and on failure it shows the server's message.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * 修改资料
 */
public class MyUpdateLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    private View rootView;
    private EditText valueInput;
    private TextView keyLabel;
    private String keyName;
    private Button submitButton;
    private String originalValue;
    private String fieldCode;

    /**
     * Only the submit button is registered, so every click here submits.
     */
    @Override
    public void onClick(View v) {
        submit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_update, container,
                false);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        valueInput = (EditText) rootView.findViewById(R.id.et_value);
        keyLabel = (TextView) rootView.findViewById(R.id.tv_key);
        // With no Action argument, the input and label stay blank and fieldCode stays null.
        Action action = (Action) getSerializableArgument();
        if (action != null) {
            keyName = action.arg3;
            originalValue = action.arg4;
            fieldCode = action.arg5;
            valueInput.setText(originalValue);
            keyLabel.setText(keyName);
        }
        DialogUtils.setupClearableEditText(getContext(), valueInput, true);

        submitButton.setOnClickListener(this);
        return rootView;
    }

    public void submit() {

        String text = valueInput.getText().toString();
        // An empty field is rejected with a toast, but text made only of spaces is sent.
        if (TextUtils.isEmpty(text)) {
            DialogUtils.showToastById(getContext(), R.string.my_menu_material_fill);
            return;
        }

        showLoadingDialog();
        UserManager.getInstance(getContext()).updateProfileField(fieldCode, valueInput.getText().toString(),
            new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DialogUtils.showToastById(getContext(), R.string.my_partner_contact_modify_success);
                    dismissDialog();
                    // The event is posted before the activity finishes, so EventBus subscribers
                    // learn of the change.
                    EventBus.getDefault().post(new Span(1004));
                    getActivity().finish();
                }

                @Override
                public void onFailure(String code, String message) {
                    dismissDialog();
                    DialogUtils.showToast(getContext(), message);
                }
            }
        );
    }
}
