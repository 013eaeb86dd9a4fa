/*
 * Drives a retail receipt keypad: digit, operator and dot presses build an arithmetic expression
 * in inputText, ExpressionCalculator evaluates it, and resultText shows the formatted total in the
 * currency held by RetailPayManager. A Span event whose start is 1001 triggers confirmPayment,
 * which creates an order and polls its state. The handler carries polling outcomes to the UI, what
 * 1 to sendPaymentResult and what 2 to onQueryFailed. The chosen currency is saved as a
 * comma-joined triple under a key built from the service host, and onCreateView reads its first
 * field back. onCreateView must run before any other member, since it fills the views, the manager
 * and the keypad symbols they all use.
 */
package com.lanvatra.wtp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvatra.wtp.QRCodeLanvatraActivity;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.AbstractSelectLanvatra;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.CurrencySelect;
import com.lanvatra.wtp.bean.PaymentFee;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.bean.UserClientInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ExpressionCalculator;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.view.SelectPopup;
import com.lanvatra.wtp.view.SubMerchantSelectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReceiptLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    /**
     * Formatted total of the current expression. The amount checks in confirmPayment, openScan and
     * showPriceDetail read it back with commas removed, so the charge always comes from this view,
     * not from the raw expression.
     */
    private TextView resultText;
    /**
     * Raw expression as typed, with mulSymbol2 for multiplication; it is swapped for mulSymbol
     * before each evaluation.
     */
    private TextView inputText;
    private EditText remarkEdit;
    private RetailPayManager paymentManager;
    private TextView unitText;
    private TextView exchangeView;

    private SelectPopup currencyPopup;
    /**
     * Rebuilt by loadCurrencies and shown by the currency popup; it is empty when the user's
     * server config is missing.
     */
    private List<CurrencySelect> currencyList;

    /**
     * Keypad symbols read from string resources in onCreateView. mulSymbol2 is the one stored in
     * inputText, and mulSymbol is the one ExpressionCalculator receives.
     */
    private String dotSymbol = "";
    private String addSymbol = "";
    private String mulSymbol = "";
    private String mulSymbol2 = "";

    /**
     * Reset to false when an order is created and set true on the first polling success, so later
     * successes from the same polling neither post a second result nor finish the activity again.
     */
    boolean paying = false;
    /**
     * Carries polling outcomes to this handler before the UI is touched: what 1 holds the pay
     * result text, and what 2 holds an error message that becomes empty when it is null or blank.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendPaymentResult(msg.obj.toString());
            } else if (msg.what == 2) {
                String message = "";
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    message = msg.obj.toString();
                }
                ReceiptLanvatraFragment.this.onQueryFailed(message);
            }
        }
    };

    /**
     * Fetches per-channel fees for the amount behind a loading dialog. On success showFeeDetail
     * builds the breakdown, and on failure the server message is shown as a toast.
     */
    private void createPayment(String amount) {
        showLoadingDialog();
        paymentManager.fetchPaymentFee(amount, new ResultCallback<PaymentFee>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dismissDialog();
                DialogUtils.showToast(getContext(), errorMessage);
            }

            @Override
            public void onSuccess(PaymentFee fees) {
                dismissDialog();
                showFeeDetail(amount, fees);
            }
        });
    }

    /**
     * Builds a new popup from currencyList on each call, full width and DialogUtils.baseHeight
     * tall, anchored at exchangeView; currencyListener handles the pick.
     */
    private void showCurrencyPopup() {
        int[] location = new int[2];
        exchangeView.getLocationOnScreen(location);

        int popupHeight = DialogUtils.baseHeight;
        // The cast requires the fragment's context to be an Activity.
        currencyPopup = new SelectPopup<>((Activity) getContext(), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        currencyPopup.setData(SubMerchantSelectView.PopWindowType.CURRENCY_SELECT, currencyList);
        currencyPopup.setOnItemSelectListener(currencyListener);
        currencyPopup.showAtLocation(exchangeView);
    }

    /**
     * Removes the last character. With one or no characters left the display resets to 0.0;
     * otherwise the shorter expression is evaluated again and the total changes only if the result
     * is a number, so deleting from "12+3" leaves "12+" with the old total of 15.
     */
    private void deleteLastInput() {
        String inputString = inputText.getText().toString();
        if (inputString.length() <= 1) {
            inputText.setText("");
            resultText.setText("0.0");
        } else {
            inputString = inputString.substring(0, inputString.length() - 1);
            inputText.setText(inputString);
            String result = ExpressionCalculator.evaluate(inputString.replace(mulSymbol2, mulSymbol));
            if (!"NaN".equals(result)) {
                resultText.setText(result);
            }
        }
    }

    /**
     * Rebuilds currencyList from the user's server config and marks the entry equal to the
     * manager's current currency as selected.
     */
    private void loadCurrencies() {
        currencyList = new ArrayList<>();
        if (UserManager.getInstance(getContext()).getUserInfo() == null ||
                UserManager.getInstance(getContext()).getUserInfo().getServer_config() == null)
            return;
        String mainCurrency = UserManager.getInstance(getContext()).getUserInfo().getServer_config().getCurrency();
        String subCurrency = UserManager.getInstance(getContext()).getUserInfo().getServer_config().getForeign_currency();
        if (!TextUtils.isEmpty(mainCurrency)) {
            CurrencySelect selectCurrency = new CurrencySelect(mainCurrency);
            if (mainCurrency.equals(paymentManager.getCurrency())) {
                selectCurrency.selected = true;
            }
            currencyList.add(selectCurrency);
        }

        if (!TextUtils.isEmpty(subCurrency)) {
            CurrencySelect selectCurrency = new CurrencySelect(subCurrency);
            if (subCurrency.equals(paymentManager.getCurrency())) {
                selectCurrency.selected = true;
            }
            currencyList.add(selectCurrency);
        }

        // CNY is always added last, even when the main or foreign currency is also CNY, in which
        // case it appears twice.
        CurrencySelect selectCurrency = new CurrencySelect("CNY");
        if ("CNY".equals(paymentManager.getCurrency())) {
            selectCurrency.selected = true;
        }
        currencyList.add(selectCurrency);
    }

    /**
     * On a currency pick, stores it in the manager, reformats the current total for it, updates
     * the unit label, then rewrites the saved settings triple while keeping its second and third
     * fields.
     */
    SelectPopup.SelectListener currencyListener = new SelectPopup.SelectListener() {
        @Override
        public void onItemSelected(AbstractSelectLanvatra selectLanvatra) {
            CurrencySelect select = (CurrencySelect) selectLanvatra;
            paymentManager.setCurrency(select.getCurrency());

            // Commas are removed first so the formatter gets a plain number; "1,234.50" becomes
            // "1234.50" before it is reformatted.
            resultText.setText(CommonUtils.formatCurrencyPlain(
                    paymentManager.getCurrency(), CommonUtils.removeCommas(resultText.getText().toString())));
            refreshUnit();

            String savedResult = SecureStore.get(getContext(), "partner_qrcode_settings_" + getServiceHost());
            CommonUtils.printLog("---------->settings:" + savedResult);
            boolean inputTag = false;
            boolean priceTag = false;
            // With nothing saved both flags stay false; Boolean.valueOf yields true only for
            // "true", ignoring case.
            if (!TextUtils.isEmpty(savedResult)) {
                String[] arr = savedResult.split(",");
                inputTag = Boolean.valueOf(arr[1]);
                priceTag = Boolean.valueOf(arr[2]);
            }
            // Saves currency,inputTag,priceTag, such as "CNY,false,true", in the layout whose
            // field 0 onCreateView reads as the currency.
            String savedValue = CommonUtils.fillPlaceholdersEmpty("{0},{1},{2}",
                    paymentManager.getCurrency(),
                    String.valueOf(inputTag),
                    String.valueOf(priceTag));
            SecureStore.putEncrypted(getContext(), "partner_qrcode_settings_" + getServiceHost(), savedValue);
        }
    };

    private void refreshUnit() {
        unitText.setText(paymentManager.getCurrency());
    }

    /**
     * Appends one keypad key to the expression and refreshes the total.
     */
    private void appendInput(String key) {
        // Once the shown total is longer than 10 characters, counting any separators the formatter
        // adds, every key is refused with a toast, operators included.
        if (resultText.getText().length() > 10) {
            DialogUtils.showToastById(getContext(), R.string.payment_alert_max_input);
            return;
        }

        // Currencies without decimals refuse the dot outright.
        if (!CommonUtils.isDecimalCurrency(paymentManager.getCurrency())) {
            if (dotSymbol.equals(key)) {
                return;
            }
        }

        // The candidate expression is evaluated with mulSymbol2 swapped for mulSymbol; the total
        // changes only when the result is a number.
        String inputString = inputText.getText().toString() + key;
        String result = ExpressionCalculator.evaluate(inputString.replace(mulSymbol2, mulSymbol));
        boolean isValid = !"NaN".equals(result);
        if (isValid) {
            resultText.setText(CommonUtils.formatCurrencyPlain(paymentManager.getCurrency(), result));
        }

        // An operator or dot is refused right after another operator or dot. Otherwise an operator
        // is stored even when the expression now evaluates to NaN (a dot only when it evaluates).
        // For example, "12" plus "+" stores "12+" while the result stays 12, and a second "+" is
        // dropped. For the very first character, this branch is skipped, so a leading operator is
        // kept only if it evaluates.
        int length = inputString.length();
        if (length > 1) {
            String beforeItem = inputString.substring(length - 2, length - 1);

            if (addSymbol.equals(key) || dotSymbol.equals(key) || mulSymbol2.equals(key)) {
                if (addSymbol.equals(beforeItem)) {
                    return;
                } else if (mulSymbol2.equals(beforeItem)) {
                    return;
                } else if (dotSymbol.equals(beforeItem)) {
                    return;
                } else if (dotSymbol.equals(key) && !isValid) {
                    // A second dot in one number ("1.5.") never evaluates, so it is refused.
                    return;
                } else {
                    inputText.setText(inputString);
                    return;
                }
            }
        }
        // Digits, and an operator or dot typed as the first character, are stored only when the
        // new expression evaluates; a digit that makes it NaN is dropped.
        if (isValid) {
            inputText.setText(inputString);
        }
        CommonUtils.logDefault("----->result:" + inputString + ":" + result);
    }

    /**
     * Checks the shown total, stores the remark, then creates the order and, once it succeeds,
     * starts polling its state. Polling results reach the UI only through handler.
     */
    private void confirmPayment(String payType) {
        String inputString = CommonUtils.removeCommas(resultText.getText().toString());
        // An empty or non-positive total such as "0.0" is refused; commas were removed so the text
        // parses as a float.
        if (TextUtils.isEmpty(inputString) || Float.valueOf(inputString) <= 0f) {
            DialogUtils.showToastById(getContext(), R.string.payment_zero_price_error);
            return;
        }
        paymentManager.setRemark(remarkEdit.getText().toString());
        
        // Posted to the view's queue, so the loading dialog appears after the order request has
        // been started; a failure that comes back first takes the post off again.
        final Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        };
        resultText.postDelayed(showDialog, 50);

        // The amount sent is the evaluated total, not the raw expression, so "12+3" creates an
        // order for 15.
        paymentManager.createRetailOrder(inputString, payType, new ResultCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                resultText.removeCallbacks(showDialog);
                dismissDialog();
                Toast toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG);
                // The failure message is kept up for about 5 seconds by showing the toast again on
                // a timer.
                showRepeatingToast(toast, 5000);
            }

            @Override
            public void onSuccess(String orderId) {
                // The order id is stored on the manager before polling starts.
                paymentManager.setOrderId(orderId);
                paying = false;
                paymentManager.startOrderPolling(new ResultCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        handler.sendMessage(handler.obtainMessage(2, errorMessage));
                    }

                    @Override
                    public void onSuccess(String payResult) {
                        System.out.println("----->listenPayment:onSuccess");
                        // Only the first success acts: it clears the dialog, posts what 1 with the
                        // result, posts a Span with start 1018 and finishes the host activity.
                        if (!paying) {
                            dismissDialog();
                            paying = true;
                            handler.sendMessage(handler.obtainMessage(1, payResult));

                            EventBus.getDefault().post(new Span(1018));
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles what 2: clears the dialog and shows the error as a repeating toast for 5 seconds.
     */
    private void onQueryFailed(String errorMessage) {
        dismissDialog();
        System.out.println("----->queryOrderStateFailed");
        Toast toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG);
        showRepeatingToast(toast, 5000);
    }

    /**
     * Refreshes the client record and copies its retail surcharge flag into the manager; a failure
     * leaves the manager's flag as it was.
     */
    private void loadSurchargeConfig() {
        UserManager.getInstance(getContext()).refreshClient(new ResultCallback<UserClientInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(UserClientInfo data) {
                paymentManager.setCustomerRateEnabled(data.getClient().isRetail_surcharge());
            }
        });
    }

    /**
     * Requires a positive total like confirmPayment, then opens the QR code screen with
     * action_type 0.
     */
    private void openScan() {
        String inputString = CommonUtils.removeCommas(resultText.getText().toString());
        if (TextUtils.isEmpty(inputString) || Float.valueOf(inputString) <= 0f) {
            DialogUtils.showToastById(getContext(), R.string.payment_zero_price_error);
            return;
        }
        Intent intent = new Intent(getContext(), QRCodeLanvatraActivity.class);
        intent.putExtra("action_type", 0);
        startActivity(intent);
    }

    /**
     * Same positive-total check, then fetches fees for the amount without commas.
     */
    private void showPriceDetail() {
        String inputString = CommonUtils.removeCommas(resultText.getText().toString());
        if (TextUtils.isEmpty(inputString) || Float.valueOf(inputString) <= 0f) {
            DialogUtils.showToastById(getContext(), R.string.payment_zero_price_error);
            return;
        }
        createPayment(inputString);
    }

    /**
     * A null result or one with no channels yields a toast instead of the dialog.
     */
    private void showFeeDetail(String amount, PaymentFee fees) {
        if (fees == null || fees.getChannels().isEmpty()) {
            DialogUtils.showToastById(getContext(), R.string.payment_surcharge_nothing);
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_price_detail, null);
        TextView inputPriceText = (TextView) contentView.findViewById(R.id.inputPriceText);
        inputPriceText.setText(paymentManager.formatAmount(true, amount));
        ListView amountListView = (ListView) contentView.findViewById(R.id.cny_amounts);
        List<Map<String, Object>> listAmount = new ArrayList<>();
        // Each channel becomes one row: an icon picked by exact, case-sensitive channel name,
        // falling back to icon_rp_small, and the manager's fee text.
        for (PaymentFee.ChannelBean channel : fees.getChannels()) {
            Map<String, Object> map = new HashMap<>();
            int drawableChannel = R.drawable.icon_rp_small;
            String channelName = channel.getChannel();
            if ("Alipay".equals(channelName)) {
                drawableChannel = R.drawable.statements_alipay;
            } else if ("Wechat".equals(channelName)) {
                drawableChannel = R.drawable.statements_wechat;
            } else if ("Bestpay".equals(channelName)) {
                drawableChannel = R.drawable.statements_bestpay;
            } else if ("jd".equals(channelName)) {
                drawableChannel = R.drawable.statements_jd;
            }
            map.put("channel", drawableChannel);
            map.put("price", paymentManager.formatFeeText(channel));
            listAmount.add(map);
        }
        // The keys "channel" and "price" map in order onto channelIcon and channelPrice in the row
        // layout.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), listAmount, R.layout.list_item_price_detail,
                new String[]{"channel", "price"},
                new int[]{R.id.channelIcon, R.id.channelPrice});
        amountListView.setAdapter(adapter);

        String dialogTitle = getString(R.string.payment_price_detail);
        DialogUtils.showCustomDialog(getContext(), dialogTitle, contentView);
    }

    /**
     * Runs for handler message what 1: puts the pay result text in arg3 of Action 1011 and passes
     * it to openAction.
     */
    private void sendPaymentResult(String text) {
        dismissDialog();
        Action action = new Action(1011);
        action.arg3 = text;
        openAction(action);
    }

    /**
     * Parses the saved service_host JSON and returns its server_host, or a built-in default when
     * nothing is saved; a parsed record with no host yields null. The result is the suffix of the
     * saved settings key.
     */
    public String getServiceHost() {
        String jsonStr = SecureStore.get(getContext(), "service_host");
        Gson gson = new GsonBuilder().create();
        String serverHost = "https://service.example";
        if (jsonStr != null) {
            ServiceHost data = gson.fromJson(jsonStr, ServiceHost.class);
            if (data != null) {
                serverHost = data.getServer_host();
            }
        }
        return serverHost;
    }

    /**
     * Each call starts two Timer threads. The second cancels the toast, the repeating timer and
     * itself once the duration elapses.
     */
    public void showRepeatingToast(final Toast toast, int duration) {
        // No delay and a 3000 ms period: the toast is shown at 0 ms, 3000 ms and so on until
        // cancelled, so a 5000 ms duration gives two showings.
        final Timer refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            public void run() {
                System.out.println("----->showMyToast");
                toast.show();
            }
        }, 0, 3000);
        final Timer cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                refreshTimer.cancel();
                cancelTimer.cancel();
            }
        }, duration);
    }

    @Override
    public void onClick(View view) {
        // Digit keys append their digit; dot, add and multiply append the resource symbols, with
        // multiply using mulSymbol2.
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.detail:
                showPriceDetail();
                break;
            case R.id.vDot:
                appendInput(dotSymbol);
                break;
            case R.id.v0:
                appendInput("0");
                break;
            case R.id.v1:
                appendInput("1");
                break;
            case R.id.v2:
                appendInput("2");
                break;
            case R.id.v3:
                appendInput("3");
                break;
            case R.id.v4:
                appendInput("4");
                break;
            case R.id.v5:
                appendInput("5");
                break;
            case R.id.v6:
                appendInput("6");
                break;
            case R.id.v7:
                appendInput("7");
                break;
            case R.id.v8:
                appendInput("8");
                break;
            case R.id.v9:
                appendInput("9");
                break;
            case R.id.vAdd:
                appendInput(addSymbol);
                break;
            case R.id.vMul:
                appendInput(mulSymbol2);
                break;
            case R.id.vDel:
                deleteLastInput();
                break;
            case R.id.vScan:
                openScan();
                break;
            case R.id.tv_exchange:
                showCurrencyPopup();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_receipt, container, false);
        View layout_top = rootView.findViewById(R.id.layout_top);
        // The top bar gets status bar padding only where StatusBarUtils reports support.
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), layout_top);
        }

        resultText = (TextView) rootView.findViewById(R.id.tvResult);
        inputText = (TextView) rootView.findViewById(R.id.tvInput);
        remarkEdit = (EditText) rootView.findViewById(R.id.edtRemark);
        remarkEdit.setCursorVisible(false);
        unitText = (TextView) rootView.findViewById(R.id.tvUnit);
        exchangeView = (TextView) rootView.findViewById(R.id.tv_exchange);

        paymentManager = RetailPayManager.getInstance(getContext());
        // Restores field 0 of the saved triple as the currency, before refreshUnit and
        // loadCurrencies read it at the end of this method.
        String savedResult = SecureStore.get(getContext(), "partner_qrcode_settings_" + getServiceHost());
        CommonUtils.printLog("---------->settings:" + savedResult);
        if (!TextUtils.isEmpty(savedResult)) {
            String[] arr = savedResult.split(",");
            paymentManager.setCurrency(arr[0]);
        }
        // Registered here and unregistered in onDestroyView; onEventMainThread receives the posted
        // events.
        EventBus.getDefault().register(this);

        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        // The symbols must be loaded before any key press reaches appendInput, whose comparisons
        // depend on them.
        dotSymbol = getString(R.string.symbol_dot);
        addSymbol = getString(R.string.symbol_add);
        mulSymbol = getString(R.string.symbol_mul);
        mulSymbol2 = getString(R.string.symbol_mul2);
        rootView.findViewById(R.id.v0).setOnClickListener(this);
        rootView.findViewById(R.id.v1).setOnClickListener(this);
        rootView.findViewById(R.id.v2).setOnClickListener(this);
        rootView.findViewById(R.id.v3).setOnClickListener(this);
        rootView.findViewById(R.id.v4).setOnClickListener(this);
        rootView.findViewById(R.id.v5).setOnClickListener(this);
        rootView.findViewById(R.id.v6).setOnClickListener(this);
        rootView.findViewById(R.id.v7).setOnClickListener(this);
        rootView.findViewById(R.id.v8).setOnClickListener(this);
        rootView.findViewById(R.id.v9).setOnClickListener(this);
        rootView.findViewById(R.id.vAdd).setOnClickListener(this);
        rootView.findViewById(R.id.vMul).setOnClickListener(this);
        rootView.findViewById(R.id.vDot).setOnClickListener(this);
        rootView.findViewById(R.id.vDel).setOnClickListener(this);
        rootView.findViewById(R.id.vScan).setOnClickListener(this);
        rootView.findViewById(R.id.detail).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        // The detail button gets a listener but starts invisible.
        rootView.findViewById(R.id.detail).setVisibility(View.INVISIBLE);
        exchangeView.setOnClickListener(this);

        // Runs after the saved currency is restored, so the unit label and the selected popup
        // entry match it.
        refreshUnit();
        loadSurchargeConfig();
        loadCurrencies();
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling stops along with the view, so later results do not reach views that are gone.
        paymentManager.stopPolling();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only Span events whose start is 1001 act; their label is passed to confirmPayment as the pay
     * type.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof Span) {
            Span span = (Span) object;
            if (span.start == 1001) {
                confirmPayment(span.label);
            }
        }
    }

}
