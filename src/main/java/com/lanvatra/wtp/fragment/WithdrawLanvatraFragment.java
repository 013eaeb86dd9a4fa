/*
 * Lets the user withdraw an amount from the account named by clientId, using the Action stored as
 * the fragment's argument. onCreateView wires the views and takes clientId from action.obj, a
 * sub-partner list with a selector, or from action.arg3. It then starts loadBankInfo and
 * loadAccountInfo, which fill the destination line and the balance. balance and balanceText are
 * shared state: the drag listener maps a position to a share of balance, Cash all copies
 * balanceText, and submitWithdraw checks the entry against balance before calling the service.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.AccountService;
import com.lanvatra.wtp.bean.AccountInfo;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.BankInfo;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.view.DragImageView;
import com.lanvatra.wtp.view.SubMerchantSelectView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawLanvatraFragment extends BaseLanvatraFragment {
    View rootView;

    EditText amountEdit;
    TextView withdrawToText;

    private DragImageView dragImage;
    private View dragLayout;

    String clientId;

    /**
     * Stays 0 until an account answer is parsed, so until then the drag only fills 0.00.
     */
    private float balance = 0.0f;
    // the balance as the server wrote it, which "Cash all" fills in
    private String balanceText;

    DragImageView.DragListener dragListener=new DragImageView.DragListener() {
        @Override
        public void onDrag(int width, float posX) {
            // Map the drag position to a share of the balance, clamped to [0, balance]
            float adjustedX = posX < width/2 ? (posX-10) : posX;
            // Take width 200, balance 100 and posX 60, which lies in the left half: adjustedX is
            // 50, percent is 50/190 ≈ 0.263, and the field shows 26.31 after rounding down. Near
            // the left edge adjustedX turns negative, and near the right edge it exceeds width-10;
            // the clamps below turn these into 0 and the full balance.
            float percent = adjustedX / (width-10);
            float rawAmount = balance * percent;
            // Truncating to cents means the filled amount never rounds up past what the drag
            // position gives.
            BigDecimal amount = new BigDecimal(rawAmount).setScale(2, BigDecimal.ROUND_DOWN);
            CommonUtils.logDefault("------->DragImageView:" + percent + ":" + amount);
            if (amount.compareTo(BigDecimal.ZERO) < 0) {
                amount = BigDecimal.ZERO;
            } else if (amount.compareTo(new BigDecimal(String.valueOf(balance))) > 0) {
                amount = new BigDecimal(String.valueOf(balance));
            }
            amountEdit.setText(amount.toPlainString());
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    submitWithdraw();
                    break;
                case R.id.txtCashAll:
                    // Copies the server's own text rather than the float, which keeps its exact
                    // digits. The field is still null until the account answer arrives.
                    amountEdit.setText(balanceText);
                    break;
            }
        }
    };

    private void loadAccountInfo() {
        AccountService.getInstance(getContext()).fetchAccount(clientId, new ResultCallback<AccountInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Only the hint changes here; balance and balanceText keep their earlier values.
                amountEdit.setHint(R.string.account_withdraw_amount_input);
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                // The user may have left before the answer: a detached fragment shows nothing.
                if (getActivity() == null) return;
                balance = Float.valueOf(accountInfo.getBalanceAmount());
                balanceText = accountInfo.getBalanceAmount();
                // Clears the old amount and resets the drag, so neither holds a value from an
                // earlier client's balance.
                dragImage.reset();
                amountEdit.setText("");
                amountEdit.setHint(CommonUtils.fillPlaceholdersEmpty(getString(R.string.account_withdraw_hint), accountInfo.getBalanceAmount()));
            }
        });
    }

    private void loadBankInfo() {
        showLoadingDialog();
        AccountService.getInstance(getContext()).fetchBankInfo(clientId, "", new ResultCallback<BankInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dismissDialog();
                DialogUtils.showToast(getContext(), errorMessage);
            }

            @Override
            public void onSuccess(BankInfo bankInfo) {
                dismissDialog();
                // dismissDialog runs before the detach check, so the loading dialog is closed
                // either way.
                if (getActivity() == null) return;

                String account = bankInfo.getAccount_no();
                if (TextUtils.isEmpty(account)) {
                    account = "";
                    withdrawToText.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.account_withdraw_to), "", account));

                    DialogUtils.showToastById(getContext(), R.string.account_withdraw_no_account);
                    return;
                } else {
                    // A number longer than four characters loses its first four, so 6222123456
                    // becomes ****123456. Two to four characters lose only the first, so 1234
                    // becomes ****234. A single character becomes ****.
                    account = "****"+(account.length() > 4 ? account.substring(4) : (account.length() > 1 ? account.substring(1) : ""));
                }
                withdrawToText.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.account_withdraw_to), bankInfo.getBank(), account));
            }
        });
    }

    private void submitWithdraw() {
        String amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            DialogUtils.showToastById(getContext(), R.string.account_withdraw_amount_input);
            return;
        }

        // Input that Float cannot parse (a lone "." for one) is refused like an empty field.
        float requested;
        try {
            requested = Float.valueOf(amount);
        } catch (NumberFormatException e) {
            DialogUtils.showToastById(getContext(), R.string.account_withdraw_amount_input);
            return;
        }
        if (requested <= 0) {
            DialogUtils.showToastById(getContext(), R.string.account_withdraw_amount_input);
            return;
        }

        // While balance is still 0, this upper-bound check is skipped.
        if (balance > 0 && requested > balance) {
            DialogUtils.showToastById(getContext(), R.string.account_withdraw_max);
            return;
        }

        showLoadingDialog();
        // The typed text is sent, not the parsed float, so the service receives the digits exactly
        // as entered.
        AccountService.getInstance(getContext()).withdraw(clientId, amount, new ResultCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dismissDialog();
                DialogUtils.showToast(getContext(), errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                dismissDialog();
                DialogUtils.showToastById(getContext(), R.string.account_withdraw_success);

                EventBus.getDefault().post(new Span(1005));

                // This callback can arrive after the fragment is detached (the user left); then
                // there is no activity to finish.
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        Action action = (Action) getSerializableArgument();

        amountEdit = (EditText) rootView.findViewById(R.id.edtAmount);
        withdrawToText = (TextView) rootView.findViewById(R.id.txtWithdrawTo);
        dragImage = (DragImageView) rootView.findViewById(R.id.dragImageView);
        dragImage.setListener(dragListener);
        SubMerchantSelectView subMerchant = (SubMerchantSelectView) rootView.findViewById(R.id.subMerchant);

        dragLayout = rootView.findViewById(R.id.layout_dragImageView);
        // The listener fires on every layout pass, so the drag width follows the container each
        // time it changes size.
        dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dragImage.setMoveWidth(dragLayout.getWidth());
                    }
                });

        if (action.obj == null) {
            clientId = action.arg3;
            subMerchant.setVisibility(View.GONE);
        } else {
            subMerchant.setVisibility(View.VISIBLE);

            // The cast assumes obj holds SubPartner entries. The first entry becomes the initial
            // client, so the list must not be empty.
            List<SubPartner> subPartnerList = (List<SubPartner>) action.obj;
            subMerchant.showSubPartners(SubMerchantSelectView.PopWindowType.SUBMERCHANT, false, new SubMerchantSelectView.ValueSelectListener() {
                @Override
                public void onValueSelected(String id) {
                    // Both loads read clientId when they send their requests, so it is replaced
                    // first.
                    clientId = id;
                    loadBankInfo();
                    loadAccountInfo();
                }
            });
            clientId = subPartnerList.get(0).getClientId();
        }

        rootView.findViewById(R.id.btnSubmit).setOnClickListener(clickListener);
        rootView.findViewById(R.id.txtCashAll).setOnClickListener(clickListener);

        // Both requests start at once with no order between them, and only the bank request shows
        // the loading dialog.
        loadBankInfo();
        loadAccountInfo();

        return rootView;
    }
}
