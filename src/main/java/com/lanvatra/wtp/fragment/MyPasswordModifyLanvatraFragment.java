/*
 * Lets the signed-in user change their password from three text inputs. onCreateView takes a
 * snapshot of the cached user info and wires the submit button to submitPasswordChange. That
 * method checks the login and the inputs in order, showing one toast and stopping at the first
 * failure. Only when all checks pass does it show a loading dialog and call changePassword with
 * the account id; both callbacks dismiss the dialog.
 */
package com.lanvatra.wtp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.DialogUtils;

public class MyPasswordModifyLanvatraFragment extends BaseLanvatraFragment {

    View rootView;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    UserInfo userInfo;

    public MyPasswordModifyLanvatraFragment() {
    }

    /**
     * Checks run in this order: login, old password, new password, confirmation, then whether new
     * and confirmation are equal. For example, an empty old password reports only that, even if
     * the other two fields also differ.
     */
    private void submitPasswordChange() {
        if (userInfo == null || userInfo.getClient() == null) {
            DialogUtils.showToastById(getContext(), R.string.my_settings_pwd_need_login);
            return;
        }

        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            DialogUtils.showToastById(getContext(), R.string.my_settings_pwd_old);
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            DialogUtils.showToastById(getContext(), R.string.my_settings_pwd_new);
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            DialogUtils.showToastById(getContext(), R.string.my_settings_pwd_new_check);
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            DialogUtils.showToastById(getContext(), R.string.my_settings_pwd_check_fail);
            return;
        }

        // The callback captures the dialog and dismisses it on success or failure. A failure shows
        // the error message exactly as the callback receives it.
        Dialog dialog = DialogUtils.showLoadingDialog(getContext());
        String accountId = userInfo.getClient().getAccount_id();
        UserManager.getInstance(getContext()).changePassword(accountId, oldPassword, newPassword, new ResultCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dialog.dismiss();
                DialogUtils.showToast(getContext(), errorMessage);
            }

            @Override
            public void onSuccess(String data) {
                DialogUtils.showToastById(getContext(), R.string.my_settings_pwd_modify_success);
                dialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_password_update, container, false);
        oldPasswordInput = (EditText) rootView.findViewById(R.id.edtOldPwd);
        newPasswordInput = (EditText) rootView.findViewById(R.id.edtNewPwd);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.edtPwdCheck);
        DialogUtils.setupClearableEditText(getContext(), oldPasswordInput, false);
        DialogUtils.setupClearableEditText(getContext(), newPasswordInput, false);
        DialogUtils.setupClearableEditText(getContext(), confirmPasswordInput, false);
        // Read once when the view is created; submitPasswordChange checks and uses this snapshot.
        userInfo = UserManager.getInstance(getContext()).getUserInfo();
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
        return rootView;
    }

}
