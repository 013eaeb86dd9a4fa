/*
 * Collects a four-part service code from four EditTexts and submits it once all four hold text.
 * Each field's watcher moves focus to the next field and tries a submit, and a shared key listener
 * handles delete by clearing the focused field or stepping back to the one before.
 * ServiceHostManager resolves the joined code. On success the main activity opens and this one
 * finishes; on failure every field is cleared and the first regains focus with the soft keyboard.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvatra.wtp.MainLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.ServiceHostManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;

public class ServiceCodeFrgment extends BaseLanvatraFragment {
    /**
     * The parts in order; their texts are joined with no separator.
     */
    private EditText codeInput1, codeInput2, codeInput3, codeInput4;

    /**
     * Does nothing unless all four fields hold text, so the watchers can call it after every
     * change. The joined code is trimmed, so "A", "B", "C", "D" sends "ABCD".
     */
    private void submitServiceCode() {
        if (!TextUtils.isEmpty(codeInput1.getText().toString()) && !TextUtils.isEmpty(codeInput2.getText().toString()) &&
                !TextUtils.isEmpty(codeInput3.getText().toString()) && !TextUtils.isEmpty(codeInput4.getText().toString())) {
            StringBuffer sb = new StringBuffer();
            sb.append(codeInput1.getText().toString()).append(codeInput2.getText().toString()).append(codeInput3.getText().toString()).append(codeInput4.getText().toString());
            showLoadingDialog();
            ServiceHostManager.getInstance(getContext()).fetchServiceHost(sb.toString().trim(), new ResultCallback<ServiceHost>() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    dismissDialog();
                    DialogUtils.showToast(getContext(), errorMessage);
                    // Clearing fires each field's watcher, which sees the first field empty and so
                    // does not submit again.
                    codeInput1.setText("");
                    codeInput2.setText("");
                    codeInput3.setText("");
                    codeInput4.setText("");
                    // After 300 ms, focus returns to the first field and the soft keyboard is
                    // requested for it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            focusEditText(codeInput1);
                            InputMethodManager imm = (InputMethodManager) codeInput1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(codeInput1, 0);
                        }
                    }, 300);
                }

                @Override
                public void onSuccess(ServiceHost data) {
                    dismissDialog();
                    Intent intent = new Intent(getContext(), MainLanvatraActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

        }
    }

    /**
     * Makes the field focusable by touch and by keys, then requests focus for it.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * As focusEditText, then puts the cursor after the last character.
     */
    private void focusEditTextAndSelect(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        Selection.setSelection(editText.getText(), editText.length());
    }

    /**
     * Handles delete for all four fields. Key-down events are consumed and ignored, so each press
     * acts once, on release. A focused field with text is cleared, and an empty one moves focus
     * back, so delete in an empty third field focuses the second with the cursor at its end. Other
     * keys return false for default handling.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            CommonUtils.logDefault("--------->keyCode" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DEL) {

                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }

                // The first field has no field before it, so delete there only clears it.
                if (codeInput1.isFocused()) {
                    if (!TextUtils.isEmpty(codeInput1.getText())) {
                        codeInput1.setText("");
                    }
                }
                // The checks run from field 1 to field 4, so a field that just received focus from
                // a later one is not acted on again in the same event.
                if (codeInput2.isFocused()) {
                    if (!TextUtils.isEmpty(codeInput2.getText())) {
                        codeInput2.setText("");
                    } else {
                        focusEditTextAndSelect(codeInput1);
                    }
                }
                if (codeInput3.isFocused()) {
                    if (!TextUtils.isEmpty(codeInput3.getText())) {
                        codeInput3.setText("");
                    } else {
                        focusEditTextAndSelect(codeInput2);
                    }

                }
                if (codeInput4.isFocused()) {
                    if (!TextUtils.isEmpty(codeInput4.getText())) {
                        codeInput4.setText("");
                    } else {
                        focusEditTextAndSelect(codeInput3);
                    }
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_servicecode, container, false);
        codeInput1 = (EditText) rootView.findViewById(R.id.edit_service_code1);
        codeInput2 = (EditText) rootView.findViewById(R.id.edit_service_code2);
        codeInput3 = (EditText) rootView.findViewById(R.id.edit_service_code3);
        codeInput4 = (EditText) rootView.findViewById(R.id.edit_service_code4);

        codeInput1.setOnKeyListener(keyListener);
        codeInput2.setOnKeyListener(keyListener);
        codeInput3.setOnKeyListener(keyListener);
        codeInput4.setOnKeyListener(keyListener);

        // After 500 ms, focus goes to the first field and the soft keyboard is requested for it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                focusEditText(codeInput1);
                InputMethodManager imm = (InputMethodManager) codeInput1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput1, 0);
            }
        }, 500);
        // After a change that leaves text, each watcher focuses the next field and tries a submit,
        // which proceeds only once all four hold text.
        codeInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!codeInput1.getText().toString().equals("")) {
                    focusEditText(codeInput2);
                    submitServiceCode();
                }
            }
        });
        codeInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!codeInput2.getText().toString().equals("")) {
                    focusEditText(codeInput3);
                    submitServiceCode();
                }
            }
        });
        codeInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!codeInput3.getText().toString().equals("")) {
                    focusEditText(codeInput4);
                    submitServiceCode();
                }
            }
        });
        // The last field has no field after it, so this watcher only tries a submit.
        codeInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!codeInput1.getText().toString().equals("")) {
                    submitServiceCode();
                }
            }
        });
        return rootView;

    }

}
