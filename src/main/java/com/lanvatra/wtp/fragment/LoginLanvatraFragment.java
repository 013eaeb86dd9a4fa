/*
 * Login screen that takes an account, a password and an image verification code, then signs in
 * through UserManager. loadVerifyCode runs when the view is built and again after each failed
 * login; it stores the server's key in verifyKey and shows the decoded image, and login sends that
 * key together with the typed code. One shared click listener clears fields, toggles password
 * display, refreshes the code, logs in, or wipes the stored service settings and returns to the
 * splash activity. A successful login is reported only by posting Span(1000) on the default
 * EventBus.
 */
package com.lanvatra.wtp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.SplashLanvatraActivity;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.bean.VCodeInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.SecureStore;

import de.greenrobot.event.EventBus;

/**
 * User login fragment
 *
 */
public class LoginLanvatraFragment extends BaseLanvatraFragment {

    /**
     * passwordToggle keeps its display state in its view tag: "0" means the password is masked,
     * "1" means it is shown as plain text.
     */
    ImageView passwordToggle;
    EditText nameEdit;
    EditText passwordEdit;
    EditText verifyCodeEdit;
    Button loginButton;

    ImageView clearNameButton;
    ImageView clearPwdButton;
    ImageView clearVCodeButton;

    ImageView verifyCodeImage;

    private TextView changeProviderText;

    /**
     * Key of the verification image currently on screen. It is empty until the first fetch
     * succeeds and is sent unchanged with login.
     */
    private String verifyKey = "";

    /**
     * Shows the clear button of the field that reported a focus change and hides the other two.
     * The choice depends only on which field fired, not on hasFocus.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edtName:
                    clearNameButton.setVisibility(View.VISIBLE);
                    clearPwdButton.setVisibility(View.INVISIBLE);
                    clearVCodeButton.setVisibility(View.INVISIBLE);
                    break;
                case R.id.edtPassword:
                    clearNameButton.setVisibility(View.INVISIBLE);
                    clearPwdButton.setVisibility(View.VISIBLE);
                    clearVCodeButton.setVisibility(View.INVISIBLE);
                    break;
                case R.id.edtVerifyCode:
                    clearNameButton.setVisibility(View.INVISIBLE);
                    clearPwdButton.setVisibility(View.INVISIBLE);
                    clearVCodeButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDelTextName:
                    nameEdit.setText("");
                    break;
                case R.id.ivDelTextPwd:
                    passwordEdit.setText("");
                    break;
                case R.id.ivDelTextVCode:
                    verifyCodeEdit.setText("");
                    break;
                case R.id.ivDisplayPwd:
                    togglePasswordVisibility();
                    break;
                case R.id.ivVerifyCode:
                    loadVerifyCode();
                    break;
                case R.id.btnLogin:
                    login();
                    break;
                // Removes the three stored service entries, starts SplashLanvatraActivity, and
                // finishes this activity, so the user goes back to choosing a service with no
                // login screen left behind.
                case R.id.tv_change_provider:
                    SecureStore.remove(getContext(),"service_host");
                    SecureStore.remove(getContext(),"user_info_");
                    SecureStore.remove(getContext(),"service_host_logo");
                    startActivity(new Intent(getContext(), SplashLanvatraActivity.class));
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Calls getTag().toString(), so passwordToggle must carry a non-null tag. Any tag other than
     * "0" is treated as "shown" and switches back to masked.
     */
    private void togglePasswordVisibility() {
        if ("0".equals(passwordToggle.getTag().toString())) {
            passwordToggle.setTag("1");
            passwordToggle.setImageResource(R.drawable.login_open);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setTag("0");
            passwordToggle.setImageResource(R.drawable.login_close);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // move cursor to end
        passwordEdit.setSelection(passwordEdit.length());
    }

    /**
     * Requests a fresh code image. On success the key is replaced even if the Base64 image fails
     * to decode; in that case the previous image stays on screen. On failure only the message is
     * shown, and verifyKey keeps its old value.
     */
    private void loadVerifyCode() {
        UserManager.getInstance(getContext()).fetchVerifyCode(new ResultCallback<VCodeInfo>() {
            @Override
            public void onFailure(String badCode, String message) {
                DialogUtils.showToast(getContext(), message);
            }

            @Override
            public void onSuccess(VCodeInfo vCodeInfo) {
                verifyKey = vCodeInfo.getKey();
                Bitmap bitmap = CommonUtils.decodeBase64Bitmap(vCodeInfo.getImg(), false);
                if (bitmap != null) {
                    verifyCodeImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Checks name, password and code in that order and stops at the first empty one with that
     * field's toast. The request starts only when all three are non-empty.
     */
    private void login() {
        String name = nameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String vcode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogUtils.showToastById(getContext(), R.string.user_login_need_account);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtils.showToastById(getContext(), R.string.user_login_need_pwd);
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            DialogUtils.showToastById(getContext(), R.string.user_login_need_vcode);
            return;
        }

        showLoadingDialog();
        UserManager.getInstance(getContext()).login(name, password, verifyKey, vcode, new ResultCallback<UserInfo>() {
            @Override
            public void onFailure(String badCode, String message) {
                dismissDialog();
                DialogUtils.showToast(getContext(), message);
                // After a failed attempt a new image and key are fetched, so the old code is not
                // sent again with the next try.
                loadVerifyCode();
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                dismissDialog();
                DialogUtils.showToastById(getContext(), R.string.user_login_success);
                EventBus.getDefault().post(new Span(1000));
            }
        });
    }

    /**
     * Rejects an insertion whose text is exactly one space or one newline by returning "", and
     * returns null to keep every other change as typed. A pasted "a b" passes, because its source
     * is not a lone space. setFilters replaces the field's whole filter array, so filters set
     * earlier on the view no longer apply.
     */
    public static void blockSpaceInput(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.toString().equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        InputFilter[] filters =  { filter };
        editText.setFilters(filters);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        passwordToggle = (ImageView) rootView.findViewById(R.id.ivDisplayPwd);

        passwordToggle.setOnClickListener(clickListener);

        nameEdit = (EditText) rootView.findViewById(R.id.edtName);
        nameEdit.setOnFocusChangeListener(focusListener);
        passwordEdit = (EditText) rootView.findViewById(R.id.edtPassword);
        passwordEdit.setOnFocusChangeListener(focusListener);
        verifyCodeEdit = (EditText) rootView.findViewById(R.id.edtVerifyCode);
        verifyCodeEdit.setOnFocusChangeListener(focusListener);

        clearNameButton = (ImageView) rootView.findViewById(R.id.ivDelTextName);
        clearNameButton.setOnClickListener(clickListener);
        clearPwdButton = (ImageView) rootView.findViewById(R.id.ivDelTextPwd);
        clearPwdButton.setOnClickListener(clickListener);
        clearVCodeButton = (ImageView) rootView.findViewById(R.id.ivDelTextVCode);
        clearVCodeButton.setOnClickListener(clickListener);

        verifyCodeImage = (ImageView) rootView.findViewById(R.id.ivVerifyCode);
        verifyCodeImage.setOnClickListener(clickListener);

        loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(clickListener);

        changeProviderText = (TextView) rootView.findViewById(R.id.tv_change_provider);
        changeProviderText.setOnClickListener(clickListener);

        SimpleDraweeView serviceIconView = (SimpleDraweeView) rootView.findViewById(R.id.iv_service_icon);

        blockSpaceInput(nameEdit);
        blockSpaceInput(passwordEdit);
        blockSpaceInput(verifyCodeEdit);

        // Fetched during view creation so that verifyKey and the image are in place before the
        // first login attempt.
        loadVerifyCode();

        return rootView;
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
