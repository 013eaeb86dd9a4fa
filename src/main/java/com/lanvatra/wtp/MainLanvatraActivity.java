/*
 * Main screen. onCreate writes default "service_host" and "service_code" entries when missing,
 * records the screen size, applies the saved language, registers on EventBus, adds a starting
 * fragment chosen from UserManager state, and handles any push payload in the launch intent;
 * onNewIntent handles later ones. A push arrives as an Action extra whose obj holds JSON, which
 * handlePushMessage parses into NoticeInfo and turns into a GenericLanvatraActivity launch. Span
 * events swap the fragment in R.id.main_content_frame or offer logout, and the back key asks
 * before closing all tracked activities.
 */
package com.lanvatra.wtp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.NoticeInfo;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.fragment.BaseLanvatraFragment;
import com.lanvatra.wtp.fragment.FragmentFactory;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.util.StatusBarUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class MainLanvatraActivity extends BaseLanvatraActivity {

    /**
     * Needs a stored "service_host" with a non-empty server_host. Without one it restarts at
     * GlobalStartLanvatraActivity and finishes.
     */
    private void handlePushMessage(String content) {
        System.out.println("----->checkPush：" + content);
        try {
            // Stays empty when nothing is stored, the stored JSON parses to null, or server_host
            // is empty; each case leads to the restart branch below.
            String serviceUrl = "";
            String serviceInfo = SecureStore.get(this.getApplication(),
                    "service_host");
            Gson gson = new GsonBuilder().create();
            if (serviceInfo != null) {
                // Stored text that is not valid JSON throws JsonSyntaxException, caught at the
                // end, so nothing is opened.
                ServiceHost serviceHost = gson.fromJson(serviceInfo, ServiceHost.class);
                if (serviceHost != null)
                    serviceUrl = serviceHost.getServer_host();
            }
            if (TextUtils.isEmpty(serviceUrl)) {
                startActivity(new Intent(this,
                        GlobalStartLanvatraActivity.class));
                finish();
            } else {
                System.out.println("----->checkPush-url" + serviceUrl);

                System.out.println("----->data：" + content);

                NoticeInfo notice = gson.fromJson(content, NoticeInfo.class);

                // Empty payloads and those without a type or data section are ignored.
                if (notice == null || notice.getType() == null || notice.getData() == null)
                    return;

                NoticeInfo.TypeBean type = notice.getType();
                NoticeInfo.DataBean data = notice.getData();

                // The send type picks the target: "payment" and "refund" open index 1011 with the
                // order id in arg3, only when that id is non-empty; "cashback" opens 1015 in mode
                // 3; "clean" opens 1017 with the settlement list title; any other type opens
                // nothing.
                if ("payment".equals(type.getSend_type()) || "refund".equals(type.getSend_type())) {
                    if (!TextUtils.isEmpty(data.getOrder_id())) {
                        Action action = new Action(1011);
                        // Example: a payment notice with order_id "A17" gives an Action(1011)
                        // whose arg3 is "A17".
                        action.arg3 = data.getOrder_id();
                        // An empty title makes GenericLanvatraActivity hide its toolbar.
                        startGenericActivity(action, "");
                    }
                } else if ("cashback".equals(type.getSend_type())) {
                    Action action = new Action(1015);
                    // Display mode 3 hides the toolbar in GenericLanvatraActivity.
                    action.what = 3;
                    startGenericActivity(action, "");
                } else if ("clean".equals(type.getSend_type())) {
                    startGenericActivity(new Action(1017),
                            MainLanvatraActivity.this
                                    .getString(R.string.settlement_title_list));
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void processPushIntent(Intent intent) {
        System.out.println("----->processPushTask：");
        if (intent != null) {
            // An intent with no extras returns here without touching the store.
            if (intent.getExtras() == null)
                return;
            // The toString of obj is used as the JSON text for the push.
            Action action = (Action) intent.getExtras().get("EXTRA_ACTION");
            if (action != null && action.obj != null) {
                handlePushMessage(action.obj.toString());
            }
        }

    }

    private void showExitConfirm() {
        DialogUtils.showAlertDialog(MainLanvatraActivity.this,
                R.string.dialog_title_tip, R.string.dialog_msg_close_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the partners are cleared, this activity finishes and
                        // finishAll finishes every other tracked one.
                        EventBus.getDefault().unregister(MainLanvatraActivity.this);
                        UserManager.getInstance(MainLanvatraActivity.this )
                                .clearPartners();
                        finish();
                        finishAll();

                    }
                });
    }

    private void addInitialFragment() {
        // Starts at 1000; a needed device rebind gives 1005 and otherwise a due fingerprint check
        // gives 1036, so the rebind wins when both apply.
        int index = 1000;
        if (UserManager.getInstance(this).needsDeviceRebind()) {
            index = 1005;
        } else if (UserManager.getInstance(this).isFingerprintCheckDue()) {
            index = 1036;
        }
        BaseLanvatraFragment fragment = FragmentFactory.createByIndex(index);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "Main").addToBackStack(null)
                .commitAllowingStateLoss();
        // Checked after the fragment is added; an incomplete login starts device registration with
        // a null argument.
        if (UserManager.getInstance(this).isLoginIncomplete()) {
            UserManager.getInstance(this).registerDevice(null);
        }
    }

    /**
     * Removes whatever sits in android.R.id.content, such as the initial fragment, and places the
     * new one in R.id.main_content_frame within the same transaction; for example Span 1007 ends
     * here with index 1005.
     */
    public void switchFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f;
        FragmentTransaction ft = fm.beginTransaction();
        if ((f = fm.findFragmentById(android.R.id.content)) != null) {
            ft.remove(f);
        }
        Fragment indexFragment = FragmentFactory.createByIndex(index);
        ft.replace(R.id.main_content_frame, indexFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults written only where nothing is stored yet (before processPushIntent reads
        // "service_host" later in this method), so a provider chosen by service code is kept.
        if (TextUtils.isEmpty(SecureStore.get(this.getBaseContext(), "service_host"))) {
            SecureStore.putEncrypted(this.getBaseContext(), "service_host", "{\"server_host\":\"https://api.example/\"}");
        }
        if (TextUtils.isEmpty(SecureStore.get(this.getBaseContext(), "service_code"))) {
            SecureStore.putEncrypted(this.getBaseContext(), "service_code","SERVICE_CODE");
        }

        // Written again here because this activity can also be created without passing through the
        // start screen.
        DialogUtils.baseWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        DialogUtils.baseHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        // -----------------设置国际化参数------------------
        String savedLang = SecureStore.get(this, "app_language_settings_");
        if (!TextUtils.isEmpty(savedLang)) {
            applyLanguage(savedLang);
        }
        // The layout is inflated after applyLanguage, so its strings come from the updated locale.
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        addInitialFragment();
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTransparentStatusBar(this);
        }
        // Runs last, after the store defaults and the initial fragment are in place; a valid push
        // opens GenericLanvatraActivity on top of this screen.
        processPushIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Object event) {
        if (event instanceof Span) {
            Span span = (Span) event;
            switch (span.start) {
                // Span 1000 reloads index 1000, 1007 loads index 1005, 1010 offers logout; any
                // other start is ignored.
                case 1000:
                    switchFragment(1000);
                    break;
                case 1007:
                    switchFragment(1005);
                    break;
                case 1010:
                    DialogUtils.showDialog(this,
                            R.string.dialog_title_tip,
                            getString(R.string.user_login_timeout),
                            null, true, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserManager.getInstance(MainLanvatraActivity.this)
                                            .logout(MainLanvatraActivity.this);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown is not called for back, so the key only opens the dialog and closing
            // happens from its confirm button.
            showExitConfirm();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("----->onNewIntent:");
        // A push given to the running instance goes through the same handling as at launch.
        processPushIntent(intent);

    }

    /**
     * Same mapping as GlobalStartLanvatraActivity; both must stay in step or the two screens would
     * read stored codes differently.
     */
    private Locale parseLocale(String lang) {
        if ("1".equals(lang)) return Locale.SIMPLIFIED_CHINESE;
        if ("2".equals(lang)) return Locale.ENGLISH;

        if ("3".equals(lang)) return Locale.JAPANESE;

        return Resources.getSystem().getConfiguration().locale;
    }

    private void applyLanguage(String lang) {
        Locale locale = parseLocale(lang);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, metrics);
        // Stores the code again after applying it, as GlobalStartLanvatraActivity does.
        SecureStore.putEncrypted(this, "app_language_settings_", lang);
    }

    private void startGenericActivity(Action action, String title) {
        // The extra keys match what GenericLanvatraActivity reads in onCreate; the Action travels
        // as a Serializable extra.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TITLE_NAME", title);
        intent.putExtra("EXTRA_ACTION", action);
        intent.setClass(this, GenericLanvatraActivity.class);
        startActivity(intent);
    }

}
