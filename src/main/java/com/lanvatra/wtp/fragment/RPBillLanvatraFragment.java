/*
 * Runs a calculator-style amount entry screen that produces a bill code through RetailPayManager.
 * Keypad presses in onClick feed appendInput and deleteLastDigit, which keep the typed expression
 * in inputView and its evaluated, currency-formatted amount in resultView. generateQrCode and
 * queryFee both read the amount back from resultView, so that view is what decides the billed
 * amount. The chosen currency lives in the shared billManager and is persisted per server host,
 * together with two flags, as a comma-separated setting that onCreateView reads and the currency
 * listener rewrites. The term picked in a dialog is kept in termMonths for bill creation.
 */
package com.lanvatra.wtp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.AbstractSelectLanvatra;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.CurrencySelect;
import com.lanvatra.wtp.bean.PaymentFee;
import com.lanvatra.wtp.bean.QRCodeInfo;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.bean.UserClientInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.util.ExpressionCalculator;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.util.StatusBarUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.view.SubMerchantSelectView;
import com.lanvatra.wtp.view.SelectPopup;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Partner RP账单
 */
public class RPBillLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    private TextView resultView;
    private TextView inputView;
    private TextView currencyView;
    private TextView unitView;
    private EditText remarkInput;
    /**
     * Checkbox state is held in the view tag as "0" or "1"; generateQrCode passes true for
     * forceTransFee only when the tag reads "1".
     */
    private ImageView preCheckView;
    /**
     * Term value sent with the bill. It stays 0 until a row is picked in the term dialog, so a
     * bill created before that uses 0 and no dialog row shows a tick.
     */
    private int termMonths;

    /**
     * Recreated on every showCurrencyPopup call; this field only keeps the latest instance.
     */
    private SelectPopup currencyPopup;
    /**
     * Filled once by loadCurrencies at view creation. It stays empty when user info or its server
     * config is missing, and the popup then has no entries.
     */
    private List<CurrencySelect> currencies;

    private RetailPayManager billManager;

    //Symbols
    private String dotSymbol = "";
    /**
     * Symbol strings start empty and are replaced from string resources in onCreateView.
     * appendInput and deleteLastDigit compare against them, so they must be loaded before any key
     * press is handled.
     */
    private String addSymbol = "";
    private String mulSymbol = "";
    private String mulSymbolAlt = "";

    /**
     * Term values offered in the term dialog, index-aligned with getTermLabels; a row's position
     * selects the value stored here into termMonths.
     */
    int[] termOptions = {1, 3, 6, 12, 24};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rp_bill_new, container, false);
        View topBar = rootView.findViewById(R.id.layout_top);
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(this.getContext(), topBar);
        }

        resultView = (TextView) rootView.findViewById(R.id.tvResult);
        inputView = (TextView) rootView.findViewById(R.id.tvInput);
        unitView = (TextView) rootView.findViewById(R.id.tvUnit);
        remarkInput = (EditText) rootView.findViewById(R.id.edtRemark);
        currencyView = (TextView) rootView.findViewById(R.id.mTextViewCurrency);
        preCheckView = (ImageView) rootView.findViewById(R.id.iv_pre_check);

        //set default to UnChecked
        preCheckView.setTag("0");

        // The manager is fetched before the stored setting is read because the setting's first
        // field is pushed into it as the current currency.
        billManager = RetailPayManager.getInstance(getContext());

        // The setting is stored as "currency,forceTransFee,autoQrGen" under a key suffixed with
        // the server host. Only the currency field is used here, and the checkbox still starts
        // unchecked whatever the stored flag says.
        String settings = SecureStore.get(getContext(), "partner_qrcode_settings_" + getServerHost());
        CommonUtils.printLog("---------->settings:" + settings);
        if (!TextUtils.isEmpty(settings)) {
            String[] arr = settings.split(",");
            billManager.setCurrency(arr[0]);
        }

        //Keep the soft keyboard hidden
        getActivity().getWindow().getAttributes().softInputMode =
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        // Symbols come from string resources so the keypad input and the expression text share the
        // same characters.
        dotSymbol = getString(R.string.symbol_dot);
        addSymbol = getString(R.string.symbol_add);
        mulSymbol = getString(R.string.symbol_mul);
        mulSymbolAlt = getString(R.string.symbol_mul2);

        preCheckView.setOnClickListener(this);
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
        rootView.findViewById(R.id.vGen).setOnClickListener(this);
        rootView.findViewById(R.id.ivBillRecords).setOnClickListener(this);
        rootView.findViewById(R.id.txtAvailDate).setOnClickListener(this);
        rootView.findViewById(R.id.detail).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        currencyView.setOnClickListener(this);

        // refreshCurrencyUnit runs after the stored currency is applied so the unit label shows
        // it. loadCurrencies runs after it for the same reason, since it marks the entry matching
        // the current currency as selected.
        refreshCurrencyUnit();
        loadClientInfo();
        loadCurrencies();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.iv_pre_check:
                if ("0".equals(preCheckView.getTag())) {
                    preCheckView.setTag("1");
                    preCheckView.setImageResource(R.drawable.checkbox_checked);
                } else {
                    preCheckView.setTag("0");
                    preCheckView.setImageResource(R.drawable.checkbox_uncheck);
                }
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
                // The multiply key appends the display form mulSymbolAlt; it is swapped for
                // mulSymbol only when the text is handed to ExpressionCalculator.
                appendInput(mulSymbolAlt);
                break;
            case R.id.vDot:
                appendInput(dotSymbol);
                break;
            case R.id.vDel:
                deleteLastDigit();
                break;
            case R.id.vGen:
                generateQrCode();
                break;
            case R.id.ivBillRecords:
                openActionWithTitleRes(new Action(1044),
                        R.string.payment_rp_bill_list_title);
                break;
            case R.id.txtAvailDate:
                //选择有效期
                showTermDialog();
                break;
            case R.id.detail:
                queryFee();
                break;
            case R.id.mTextViewCurrency:
                showCurrencyPopup();
                break;
        }
    }

    private void showCurrencyPopup() {
        int[] location = new int[2];
        currencyView.getLocationOnScreen(location);
        int popWindowHeight = DialogUtils.baseHeight;
        // A new popup is built on each tap from the currencies list as loaded at view creation,
        // full width and DialogUtils.baseHeight tall.
        currencyPopup = new SelectPopup((Activity) getContext(), ViewGroup.LayoutParams.MATCH_PARENT,
                popWindowHeight);
        currencyPopup.setData(SubMerchantSelectView.PopWindowType.CURRENCY_SELECT, currencies);
        currencyPopup.setOnItemSelectListener(currencyListener);
        currencyPopup.showAtLocation(currencyView);
    }

    /**
     * Applies a picked currency and persists it. The amount in resultView is stripped of commas
     * and reformatted for the new currency. The stored setting is then rewritten with the new
     * currency while keeping its two flag fields, which default to false when nothing was stored;
     * for example "CNY,true,false" becomes "X,true,false" after picking X.
     */
    SelectPopup.SelectListener currencyListener = new SelectPopup.SelectListener() {
        @Override
        public void onItemSelected(AbstractSelectLanvatra select) {
            CurrencySelect currencySelect = (CurrencySelect) select;
            billManager.setCurrency(currencySelect.getCurrency());
            resultView.setText(
                    CommonUtils.formatCurrencyPlain(billManager.getCurrency(),
                            CommonUtils.removeCommas(resultView.getText().toString())
                    )
            );
            refreshCurrencyUnit();
            String settings = SecureStore.get(getContext(), "partner_qrcode_settings_" + getServerHost());
            CommonUtils.printLog("---------->settings:" + settings);
            String storedCurrency = "";
            boolean forceTransFee = false;
            boolean autoQrGen = false;
            if (!TextUtils.isEmpty(settings)) {
                String[] arr = settings.split(",");
                storedCurrency = arr[0];
                forceTransFee = Boolean.valueOf(arr[1]);
                autoQrGen = Boolean.valueOf(arr[2]);
            }
            String partnerSettings = CommonUtils.fillPlaceholdersEmpty("{0},{1},{2}", billManager.getCurrency(),
                    String.valueOf(forceTransFee), String.valueOf(autoQrGen));
            SecureStore.putEncrypted(getContext(), "partner_qrcode_settings_" + getServerHost(),
                    partnerSettings);
        }
    };

    /**
     * Creates the bill from the amount shown in resultView, not from the raw expression, so commas
     * added by formatting are removed first. An empty or non-positive amount stops with a toast
     * before anything is sent.
     */
    private void generateQrCode() {
        final String amount = CommonUtils.removeCommas(resultView.getText().toString());
        if (TextUtils.isEmpty(amount) || Float.valueOf(amount) <= 0) {
            DialogUtils.showToastById(getContext(), R.string.payment_zero_price_error);
            return;
        }

        // The remark is stored on billManager before the request so the success handler can read
        // it back with getRemark.
        billManager.setRemark(remarkInput.getText().toString());
        showLoadingDialog();

        boolean forceTransFee = "1".equals(preCheckView.getTag().toString());
        // Each callback below dismisses the loading dialog before showing its result.
        billManager.createBillCode(forceTransFee, amount, termMonths, new ResultCallback<QRCodeInfo>() {
            @Override
            public void onFailure(String code, String message) {
                dismissDialog();
                DialogUtils.showToast(getContext(), message);
            }

            @Override
            public void onSuccess(QRCodeInfo info) {
                dismissDialog();
                // On success the bill screen is opened with the formatted amount, the code info as
                // text and the remark packed into the action's fields.
                final Action action = new Action(1008);
                action.what = 1;
                action.arg3 = billManager.formatAmountWithCurrency(true, amount);
                action.arg4 = info.toString();
                action.arg5 = billManager.getRemark();
                openActionWithTitleRes(action, R.string.home_func_rp_bill);
            }
        });
    }

    /**
     * Wraps each label in a ListItem2 whose row is tagged with termOptions at the same position.
     * The labels list must therefore match termOptions in order and length; a longer list would
     * index past the end of termOptions.
     */
    private List<ListItem2> buildTermItems(final List<String> termStrings) {
        final List<ListItem2> items = new ArrayList<>();
        for (final String item : termStrings) {
            items.add(new ListItem2(item) {

                @Override
                public View createView(Context context, final int position, Object data) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View mView = inflater.inflate(R.layout.list_item_term, null, false);
                    TextView termView = (TextView) mView.findViewById(R.id.tv_term);
                    ImageView selectView = (ImageView) mView.findViewById(R.id.iv_select);
                    termView.setTag(termOptions[position]);
                    mView.setTag(new ViewHolder(termView, selectView));
                    // createView attaches a ViewHolder tag before calling updateView, which
                    // returns early on an untagged view.
                    updateView(getContext(), position, mView, data);
                    return mView;
                }

                @Override
                public void bindView(Context context, int position, View convertView, Object data) {
                    updateView(getContext(), position, convertView, data);
                }

                public void updateView(Context context, int index, View view, Object data) {
                    if (view.getTag() == null) {
                        return;
                    }
                    View[] views = ((ViewHolder) view.getTag()).getViews();
                    String label = (String) data;
                    ((TextView) views[0]).setText(label);
                    ((TextView) views[0]).setTag(termOptions[index]);
                    CommonUtils.printLog("------>(TextView) views[0]).getTag():" + ((TextView) views[0]).getTag()
                            + ":" + termMonths);
                    // The tick shows only on the row whose term equals termMonths. With termMonths
                    // 6 the third row (position 2) is ticked, and with the initial 0 none is.
                    if (((TextView) views[0]).getTag().toString().equals(String.valueOf(termMonths))) {
                        ((ImageView) views[1]).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) views[1]).setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        return items;
    }

    /**
     * Removes the last character of the expression and re-evaluates the rest. Deleting the only
     * remaining character resets the amount to "0.0". If the shortened expression does not
     * evaluate, the previous amount stays on screen. Unlike appendInput, this method writes the
     * result without formatCurrencyPlain.
     */
    private void deleteLastDigit() {
        String input = inputView.getText().toString();
        if (input.length() <= 1) {
            inputView.setText("");
            resultView.setText("0.0");
            return;
        }

        input = input.substring(0, input.length() - 1);
        inputView.setText(input);

        String result = ExpressionCalculator.evaluate(input.replace(mulSymbolAlt, mulSymbol));
        if (!"NaN".equals(result)) {
            resultView.setText(result);
        }
    }

    /**
     * The order here fixes the mapping to termOptions: entry i is shown for termOptions[i].
     */
    private ArrayList<String> getTermLabels() {
        ArrayList<String> termStrings = new ArrayList<>();
        termStrings.add(getString(R.string.payment_rp_bill_d1));
        termStrings.add(getString(R.string.payment_rp_bill_d3));
        termStrings.add(getString(R.string.payment_rp_bill_d6));
        termStrings.add(getString(R.string.payment_rp_bill_d12));
        termStrings.add(getString(R.string.payment_rp_bill_d24));
        return termStrings;
    }

    /**
     * Builds the popup entries from the user's server config: the base currency and the foreign
     * currency when set, then CNY whenever a config exists. Each entry is marked selected when it
     * equals billManager's current currency, so this must run after the stored currency is
     * applied.
     */
    private void loadCurrencies() {
        currencies = new ArrayList<>();
        if (UserManager.getInstance(getContext()).getUserInfo() != null
                && UserManager.getInstance(getContext()).getUserInfo().getServer_config() != null) {
            String currencyStr = UserManager.getInstance(getContext()).getUserInfo().getServer_config()
                    .getCurrency();
            final String currencyForeignStr = UserManager.getInstance(getContext()).getUserInfo().getServer_config()
                    .getForeign_currency();

            if (!TextUtils.isEmpty(currencyStr)) {
                final CurrencySelect baseCurrency = new CurrencySelect(currencyStr);
                if (currencyStr.equals(billManager.getCurrency())) {
                    baseCurrency.selected = true;
                }
                currencies.add(baseCurrency);
            }

            if (!TextUtils.isEmpty(currencyForeignStr)) {
                //外币
                final CurrencySelect foreignCurrency = new CurrencySelect(currencyForeignStr);
                if (currencyForeignStr.equals(billManager.getCurrency())) {
                    foreignCurrency.selected = true;
                }
                currencies.add(foreignCurrency);
            }

            final CurrencySelect cnyCurrency = new CurrencySelect("CNY");
            if ("CNY".equals(billManager.getCurrency())) {
                cnyCurrency.selected = true;
            }
            currencies.add(cnyCurrency);
        }
    }

    /**
     * Shows billManager's current currency as the unit label; called at start-up and after each
     * currency pick.
     */
    private void refreshCurrencyUnit() {
        billManager.getCurrency();
        billManager.getDefaultCurrency();
        unitView.setText(billManager.getCurrency());
    }

    /**
     * Appends one key to the expression, evaluating it first. A successful evaluation updates
     * resultView at once, before the checks below decide whether inputView keeps the key. Digits
     * are kept only when the new expression evaluates. An operator or dot typed right after
     * another operator or dot is dropped, and so is a dot that makes the expression fail. Any
     * other operator or dot is kept even if the expression no longer evaluates, so "12" plus the
     * add key leaves "12+" waiting for the next digit.
     */
    private void appendInput(final String symbol) {

        // Limit the result length
        if (resultView.getText().length() > 10) {
            // The limit counts the characters of the shown result, not of the expression. Once it
            // passes 10, every key, digit or operator, is refused until a delete shortens it.
            DialogUtils.showToastById(getContext(), R.string.payment_alert_max_input);
            return;
        }

        // Currencies without decimals ignore the dot key entirely.
        if (!CommonUtils.isDecimalCurrency(billManager.getCurrency())) {
            if (dotSymbol.equals(symbol)) {
                return;
            }
        }

        String input = inputView.getText().toString();
        input = input + symbol;

        boolean valid = true;
        // mulSymbolAlt is replaced because only mulSymbol is passed to the calculator.
        String result = ExpressionCalculator.evaluate(input.replace(mulSymbolAlt, mulSymbol));
        if ("NaN".equals(result)) {
            valid = false;
        } else {
            resultView.setText(CommonUtils.formatCurrencyPlain(billManager.getCurrency(), result));
        }

        int len = input.length();
        // For the first character len is 1, so an operator or dot typed first skips this block and
        // is kept only if it evaluates.
        if (len > 1) {
            // lastChar is the character just before the newly added symbol; the comparisons assume
            // each symbol resource is a single character.
            String lastChar = input.substring(len - 2, len - 1);
            if (addSymbol.equals(symbol) || dotSymbol.equals(symbol) || mulSymbolAlt.equals(symbol)) {
                //Undo to avoid multi symbols
                if (addSymbol.equals(lastChar)) {
                    return;
                } else if (mulSymbolAlt.equals(lastChar)) {
                    return;
                } else if (dotSymbol.equals(lastChar)) {
                    return;
                } else if (dotSymbol.equals(symbol) && !valid) {
                    // A second dot in one number ("1.5.") never evaluates, so it is refused.
                    return;
                } else {
                    inputView.setText(input);
                    return;
                }
            }
        }

        if (valid) {
            inputView.setText(input);
        }
    }

    /**
     * Refreshes the client record and copies its retail surcharge flag into billManager. A failure
     * is ignored and leaves the manager's current setting.
     */
    private void loadClientInfo() {
        UserManager.getInstance(getContext()).refreshClient(new ResultCallback<UserClientInfo>() {
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onSuccess(UserClientInfo info) {
                billManager.setCustomerRateEnabled(info.getClient().isRetail_surcharge());
            }
        });
    }

    /**
     * Builds the term list each time it opens so the tick reflects the current termMonths. Picking
     * a row stores its value and closes the dialog.
     */
    private void showTermDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rp_bill_select_term, null);
        ListView mListView = (ListView) contentView.findViewById(R.id.lvTerms);
        ItemAdapter mItemAdapter = new ItemAdapter(getContext());
        mItemAdapter.setItems(buildTermItems(getTermLabels()));
        mListView.setAdapter(mItemAdapter);

        String title = getString(R.string.payment_rp_bill_tip);
        final Dialog termDialog = DialogUtils.showCustomDialog(getContext(), title, contentView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                termMonths = termOptions[position];
                if (termDialog != null && termDialog.isShowing()) {
                    termDialog.dismiss();
                }
            }
        });
    }

    /**
     * Validates the amount the same way as generateQrCode before asking for fees.
     */
    private void queryFee() {
        final String amount = CommonUtils.removeCommas(resultView.getText().toString());
        if (TextUtils.isEmpty(amount) || Float.valueOf(amount) <= 0) {
            DialogUtils.showToastById(getContext(), R.string.payment_zero_price_error);
            return;
        }
        fetchPaymentFee(amount);
    }

    /**
     * Shows per-channel fees for the amount, or a toast instead when the result is null or its
     * channel list is empty. Each channel name maps to its icon, and unknown names keep the
     * default icon. SimpleAdapter binds the "channel" drawable id to channelIcon and the "price"
     * text to channelPrice by matching array positions.
     */
    private void showFeeDetail(String amount, final PaymentFee paymentFee) {
        if (paymentFee == null || paymentFee.getChannels().isEmpty()) {
            DialogUtils.showToastById(getContext(), R.string.payment_surcharge_nothing);
            return;
        }
        View mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_price_detail, null);
        TextView priceText = (TextView) mDialogView.findViewById(R.id.inputPriceText);
        priceText.setText(billManager.getCurrency() + CommonUtils.formatCurrencyAmount(billManager.getCurrency(), amount));

        ListView channelList = (ListView) mDialogView.findViewById(R.id.cny_amounts);

        List<Map<String, Object>> channelData = new ArrayList<Map<String, Object>>();
        for (PaymentFee.ChannelBean item : paymentFee.getChannels()) {
            Map<String, Object> map = new HashMap<String, Object>();
            int res = R.drawable.icon_rp_small;
            String channel = item.getChannel();
            if ("Alipay".equals(channel)) {
                res = R.drawable.statements_alipay;
            } else if ("Wechat".equals(channel)) {
                res = R.drawable.statements_wechat;
            } else if ("Bestpay".equals(channel)) {
                res = R.drawable.statements_bestpay;
            } else if ("jd".equals(channel)) {
                res = R.drawable.statements_jd;
            } else if ("Alipay_Direct".equals(channel)) {
                res = R.drawable.orderlist_alipay_direct;
            }
            map.put("channel", res);
            map.put("price", billManager.formatFeeText(item));
            channelData.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(getContext(),
                channelData,
                R.layout.list_item_price_detail,
                new String[]{"channel", "price"},
                new int[]{R.id.channelIcon, R.id.channelPrice});
        channelList.setAdapter(adapter);

        String title = getString(R.string.payment_price_detail);
        DialogUtils.showCustomDialog(getContext(), title, mDialogView);
    }


    /**
     * The amount is captured as final so the success callback can pass the same value to
     * showFeeDetail.
     */
    private void fetchPaymentFee(final String amount) {
        showLoadingDialog();
        billManager.fetchPaymentFee(amount, new ResultCallback<PaymentFee>() {
            @Override
            public void onFailure(String code, String message) {
                dismissDialog();
                DialogUtils.showToast(getContext(), message);
            }

            @Override
            public void onSuccess(PaymentFee paymentFee) {
                dismissDialog();
                showFeeDetail(amount, paymentFee);
            }
        });
    }


    //获取服务器地址
    public String getServerHost() {
        // Reads the host from a JSON record in SecureStore, parsed with Gson. It falls back to the
        // built-in default when nothing is stored or parsing yields null. The result suffixes the
        // key of the stored currency setting, so each host keeps its own setting.
        String jsonServerHost = SecureStore.get(getContext(), "service_host");
        Gson gson = new GsonBuilder().create();
        String serverHost = "https://api.service.example";
        if (null != jsonServerHost) {
            ServiceHost serviceHost = gson.fromJson(jsonServerHost, ServiceHost.class);
            if (null != serviceHost) {
                serverHost = serviceHost.getServer_host();
            }
        }
        return serverHost;
    }
}
