/*
 * Hosts a web page in a WebView configured from the Action argument: arg3 is the URL, arg4 a fixed
 * title, arg9 hides the title bar, and arg10 loads without session headers. Links to the opening
 * page's host stay in the WebView, and links to other hosts go to an outside app. Page scripts
 * reach the app through the JsBridge object named "android". Its appCmd parses a JSON ActionH5
 * and, for two command types, joins or cancels a monthly delay through TaskApiManager, reloading
 * the page on success; its back methods walk the web history or finish the activity. On destroy,
 * cookies, cache and history are cleared before the WebView is destroyed.
 */
package com.lanvatra.wtp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ActionH5;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.callback.SessionHelper;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.StatusBarUtils;

import de.greenrobot.event.EventBus;

public class CustomH5LanvatraFragment extends BaseLanvatraFragment {

    private String url;
    private String title;
    private WebView webView;
    private ProgressBar progressBar;
    private boolean hideTitleBar = false;
    private boolean showShare = false;
    private boolean loadWithoutHeaders = false;

    @Override
    public boolean onBackPressed() {
        // The press is always reported as handled; with no web history left, the hosting activity
        // finishes instead.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        getActivity().finish();
        return true;
    }

    @Override
    public void reloadFragment() {
        // Clearing the cache first matters because the settings below prefer cached copies, and a
        // plain reload could show the old page.
        if(webView != null) {
            webView.clearCache(true);
            webView.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_h5, null);

        // The argument must be an Action; the fields below are read from it without a null check.
        Action action = (Action) getSerializableArgument();

        url = action.arg3;
        title = action.arg4;
        hideTitleBar = action.arg9;
        loadWithoutHeaders = action.arg10;

        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R
                .id.layout_top);
        progressBar = (ProgressBar) view.findViewById(R
                .id.pb_webview_load);
        if (!hideTitleBar) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the bar's space for the page.
            topLayout.setVisibility(View.GONE);
        }
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);
        if (showShare) {
            ivShare.setVisibility(View.VISIBLE);
            int indexUrl = url.indexOf("?");
            String q = "";
            if (indexUrl >= 0) {
                q = url.substring(indexUrl + 1);
            }
        } else {
            ivShare.setVisibility(View.GONE);
        }
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView titleView = (TextView) view.findViewById(R.id.customweb_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (StatusBarUtils.isSupported()) {
            // Applied only where status bar support is reported.
            StatusBarUtils.applyTopPadding(getContext(), topLayout);
        }
        webView = (WebView) view.findViewById(R.id.customWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // Cached copies are used even when stale and the network only on a miss, which is why
        // reloadFragment clears the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Reaching 100 hides the bar, and any lower value shows it again, so each later
                // load shows progress anew.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // getActivity is null once the fragment is detached, and a late title callback is
                // then skipped.
                if (getActivity() != null)
                    getActivity().setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A title passed in arg4 takes precedence; only without one is the page's own
                // title shown, cut by truncateText to a limit of 20.
                if (TextUtils.isEmpty(title)) {
                    // title render
                    String pageTitle = view.getTitle();
                    titleView.setText(CommonUtils.truncateText(pageTitle, 20));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the opened page's host keeps the script bridge; a link elsewhere opens outside.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(CustomH5LanvatraFragment.this.url).getHost())) {
                    // Pages followed here are loaded without the session headers, even when the
                    // first load sent them.
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // nothing on the device opens this link
                    }
                }
                // Returning true tells the WebView that the app has handled the URL itself.
                return true;
            }
        });
        // The bridge is added before the first load, so the first page can already call
        // window.android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        if (loadWithoutHeaders) {
            webView.loadUrl(url);
        } else {
            // Sends the headers built by SessionHelper for this URL.
            webView.loadUrl(url, SessionHelper.buildHeaders(getContext(), url));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Removes session and persistent cookies through the shared CookieManager, then this view's
     * cache and history. Any exception, such as a null webView, is swallowed so teardown carries
     * on.
     */
    public void clearWebData(Context ctx) {
        try {
            CookieSyncManager.createInstance(ctx);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();

            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onDestroy() {
        // Runs before webView.destroy because clearCache and clearHistory need a live WebView.
        clearWebData(getContext());
        super.onDestroy();
        if(webView != null){
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public class JsBridge {
        /**
         * Receives a command sent by the page's JavaScript.
         * @param message JSON command message
         */
        @JavascriptInterface
        public void appCmd(final String message) {
            // Called on the page's bridge thread; its dialogs and requests belong on the main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    runCmd(message);
                }
            });
        }

        private void runCmd(String message) {
            // Null or empty messages are dropped; types other than the two below are ignored after
            // parsing.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            ActionH5 action =
                    new GsonBuilder().create().fromJson(message, ActionH5.class);
            //join promotion
            if ("cmd_join_mondelay".equals(action.type)) {
                // The progress dialog stays up until either callback dismisses it.
                showProgressDialog(getString(R.string.loading_process));
                TaskApiManager.getInstance(getContext()).
                applyMonthlyDelay(new ResultCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        DialogUtils.showToast(getContext(), message);
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        DialogUtils.showToastById(getContext(),
                                R.string.home_balance_join_activity_ok);
                        dismissDialog();
                        //reload the current fragment if success
                        reloadFragment();
                    }
                });
            } else if ("cmd_cancel_mondelay".equals(action.type)) {
                showProgressDialog(getString(R.string.loading_process));
                TaskApiManager.getInstance(getContext()).cancelMonthlyDelay(new ResultCallback<String>() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        DialogUtils.showToast(getContext(), message);
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        //reload the current fragment if success
                        reloadFragment();
                        DialogUtils.showToastById(getContext(), R.string.home_balance_cancel_activity_ok);
                        dismissDialog();
                    }
                });
            }
        }


        /**
         * Goes back in the web history, or closes the page when there is none.
         */
        @JavascriptInterface
        public void back() {

            // Posted so the history check and navigation run on the WebView's own thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                    getActivity().finish();
                }
            });
        }
        @JavascriptInterface
        public void back(int close){
            // -1 finishes the activity directly from the bridge call without posting; any other
            // value acts like back().
            if (close == -1) {
                getActivity().finish();
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return;
                        }
                        getActivity().finish();
                    }
                });
            }
        }



    }
}
