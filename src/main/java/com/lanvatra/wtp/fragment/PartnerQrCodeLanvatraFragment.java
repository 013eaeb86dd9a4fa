/*
 * Loads the merchant's fixed payment QR code for the current currency and two flags, then shows
 * the decoded image, the currency and the link. Settings are kept per service host as currency,
 * preauth and customer rate, and onCreateView reads them back before the first request. Changing a
 * check box or picking a currency from the toolbar popup rewrites the settings and requests the
 * code again. The RetailPayManager instance holds the currency itself, not this fragment.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.AbstractSelectLanvatra;
import com.lanvatra.wtp.bean.CurrencySelect;
import com.lanvatra.wtp.bean.PartnerQrCode;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.view.SelectPopup;
import com.lanvatra.wtp.view.SubMerchantSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's fixed payment QR code (a Base64 image from the server) and link, in the currency of the per-host settings
 * "currency,flag,flag" that Receipt and RPBill share. The toolbar button picks another currency, the two check boxes
 * the pre-authorisation and customer-rate flags.
 */
public class PartnerQrCodeLanvatraFragment extends BaseLanvatraFragment {

    private View rootView;
    private ImageView qrCodeView;
    private TextView currencyView;
    private TextView urlView;
    /**
     * Holds the chosen currency; its getCurrency and setCurrency are the only currency state this
     * screen reads or writes.
     */
    private RetailPayManager payManager;
    /**
     * Both flags start false and take the stored values only when a settings string exists.
     */
    private boolean preauth;
    private boolean customerRate;

    public PartnerQrCodeLanvatraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_partner_qrcode, container, false);
        qrCodeView = (ImageView) rootView.findViewById(R.id.ivQrCode);
        currencyView = (TextView) rootView.findViewById(R.id.tvCurrency);
        urlView = (TextView) rootView.findViewById(R.id.tvUrl);
        payManager = RetailPayManager.getInstance(getContext());
        String settings = SecureStore.get(getContext(), "partner_qrcode_settings_" + getServiceHost());
        if (!TextUtils.isEmpty(settings)) {
            // Example: "JPY,true,false" gives currency JPY, preauth on and customer rate off;
            // Boolean.valueOf reads any text other than "true", ignoring case, as false.
            String[] arr = settings.split(",");
            payManager.setCurrency(arr[0]);
            preauth = Boolean.valueOf(arr[1]);
            customerRate = Boolean.valueOf(arr[2]);
        }
        final CheckBox preauthBox = (CheckBox) rootView.findViewById(R.id.cbPreauth);
        final CheckBox customerRateBox = (CheckBox) rootView.findViewById(R.id.cbCustomerRate);
        // The boxes are set before their listener is attached, so restoring them does not save and
        // reload.
        preauthBox.setChecked(preauth);
        customerRateBox.setChecked(customerRate);
        CompoundButton.OnCheckedChangeListener flagChanged = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Both flags are read from the boxes, so one listener serves either box.
                preauth = preauthBox.isChecked();
                customerRate = customerRateBox.isChecked();
                saveSettingsAndReload();
            }
        };
        preauthBox.setOnCheckedChangeListener(flagChanged);
        customerRateBox.setOnCheckedChangeListener(flagChanged);
        getContentLayout().addView(getLoadingView());
        loadQrCode();
        return getContentLayout();
    }

    private void loadQrCode() {
        payManager.fetchPartnerQrCode(payManager.getCurrency(), preauth, customerRate, new ResultCallback<PartnerQrCode>() {
            @Override
            public void onSuccess(PartnerQrCode data) {
                currencyView.setText(payManager.getCurrency());
                // The image arrives as Base64 text, and CommonUtils turns it into a bitmap.
                qrCodeView.setImageBitmap(CommonUtils.decodeBase64Image(data.getQrcode()));
                urlView.setText(data.getUrl());
                contentLayout.removeAllViews();
                contentLayout.addView(rootView);
            }

            @Override
            public void onFailure(String code, String message) {
                contentLayout.removeAllViews();
                contentLayout.addView(getFailureView());
            }
        });
    }

    /**
     * The toolbar's right button: main currency, foreign currency and CNY, as on Receipt.
     */
    @Override
    public void onRightButtonClick() {
        List<CurrencySelect> currencies = new ArrayList<>();
        // The candidates come in this order: the manager's resolved currency, the merchant's
        // foreign currency, then CNY. Empty values are skipped, and duplicates are not merged.
        for (String currency : new String[]{payManager.resolveCurrency(),
                UserManager.getInstance(getContext()).getForeignCurrency(), "CNY"}) {
            if (!TextUtils.isEmpty(currency)) {
                CurrencySelect select = new CurrencySelect(currency);
                // The row matching the current currency is shown as selected.
                select.selected = currency.equals(payManager.getCurrency());
                currencies.add(select);
            }
        }
        SelectPopup<CurrencySelect> popup = new SelectPopup<>(getActivity(),
                ViewGroup.LayoutParams.MATCH_PARENT, DialogUtils.baseHeight);
        popup.setData(SubMerchantSelectView.PopWindowType.CURRENCY_SELECT, currencies);
        popup.setOnItemSelectListener(new SelectPopup.SelectListener() {
            @Override
            public void onItemSelected(AbstractSelectLanvatra item) {
                // The manager stores the picked currency first, so the saved settings and the new
                // request both use it.
                payManager.setCurrency(((CurrencySelect) item).getCurrency());
                saveSettingsAndReload();
            }
        });
        popup.showAtLocation(getContentLayout());
    }

    /**
     * Keeps the currency and the two flags as Receipt and RPBill keep them, and asks for the code again.
     */
    private void saveSettingsAndReload() {
        // The template lists currency, preauth and customer rate in the order in which
        // onCreateView splits them back out at commas.
        SecureStore.putEncrypted(getContext(), "partner_qrcode_settings_" + getServiceHost(),
                CommonUtils.fillPlaceholdersEmpty("{0},{1},{2}", payManager.getCurrency(),
                        String.valueOf(preauth), String.valueOf(customerRate)));
        // The loading view replaces whatever is shown until the new reply arrives.
        contentLayout.removeAllViews();
        contentLayout.addView(getLoadingView());
        loadQrCode();
    }

    /**
     * Settings are keyed by this host, so each server keeps its own currency and flags.
     */
    private String getServiceHost() {
        String jsonStr = SecureStore.get(getContext(), "service_host");
        // Used when no host is stored; stored JSON that parses to null also keeps this default.
        String serverHost = "https://service.example";
        if (jsonStr != null) {
            ServiceHost data = new Gson().fromJson(jsonStr, ServiceHost.class);
            if (data != null) {
                serverHost = data.getServer_host();
            }
        }
        return serverHost;
    }
}
