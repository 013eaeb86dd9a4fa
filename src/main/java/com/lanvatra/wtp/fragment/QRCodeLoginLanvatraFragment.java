/*
 * Confirms a QR-code sign-in. The scanned text arrives as arg3 of the Action passed as this
 * fragment's argument. Pressing submit takes the token from that text, shows a loading dialog and
 * calls confirmQrSignIn. On success it shows a toast and finishes the host activity; on failure it
 * shows the server's message as a toast.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.util.DialogUtils;

public class QRCodeLoginLanvatraFragment extends BaseLanvatraFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qrcode_login_confirm, container, false);
        // The argument must be an Action; its arg3 is captured once here for the click handler.
        Action action = (Action) getSerializableArgument();
        final String argument = action.arg3;
        root.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLogin(argument);
            }
        });
        return root;
    }

    private void confirmLogin(String argument) {
        // The scanned code carries the token as its last path segment
        int index = argument.lastIndexOf("/");
        if (index < 0) {
            index = argument.lastIndexOf("\\");
        }
        String token = argument.substring(index + 1);
        // Both callbacks dismiss this dialog before showing a toast.
        showLoadingDialog();
        UserManager.getInstance(getContext()).confirmQrSignIn(
                token,
                new ResultCallback<String>() {

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        dismissDialog();
                        DialogUtils.showToast(getContext(), errMsg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        dismissDialog();
                        DialogUtils.showToastById(getContext(), R.string.user_login_success);
                        // Closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                });
    }

}
