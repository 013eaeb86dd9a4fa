/*
 * Shows one notice. The screen first displays a loading view, fetches the notice by the id in its
 * Action argument, and then swaps in the title, time and HTML body, or a failure view if the fetch
 * fails. Unless the Action marks the source as "1", a successful load also reports the notice for
 * the current account, and that report's success posts a Span event on the EventBus. The WebView
 * keeps navigation inside itself, drives a progress bar, and has its cookies, cache and history
 * cleared before it is destroyed.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.MessageInfo;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.MessageApi;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.StatusBarUtils;

import de.greenrobot.event.EventBus;

public class MessageInfoLanvatraFragment extends BaseLanvatraFragment {

    private WebView webView;
    private View rootView;
    private TextView titleView;
    private TextView timeView;
    private ProgressBar progressBar;

    /**
     * Both come from the Action argument: arg3 is the notice id, and arg4 is the source checked in
     * showMessage.
     */
    private String noticeId;
    private String source;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_detail, null);
        View titleBar = rootView.findViewById(R.id.layout_top);

        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), titleBar);
        }
        // The content layout starts with only the loading view, and loadMessage later replaces it.
        // The content layout, not rootView, is what this method returns.
        getContentLayout().addView(getLoadingView());
        // Expects a non-null Action argument; noticeId and source are read only once, here.
        Action action = (Action) getSerializableArgument();
        noticeId = action.arg3;
        source = action.arg4;
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        timeView = (TextView) rootView.findViewById(R.id.txtTime);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_webview_load);
        webView = (WebView) rootView.findViewById(R.id.customWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override

            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides. Any lower value shows it again if it is hidden, so a new
                // page load after a finished one brings the bar back.
                if (newProgress == 100) {

                    progressBar.setVisibility(View.GONE);
                } else {

                    if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getActivity() != null) {
                    getActivity().setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps every link inside this
                // WebView, and that history is what onBackPressed steps back through.
                view.loadUrl(url);
                return true;
            }
        });
        loadMessage();
        return getContentLayout();
    }


    @Override
    public void onDestroy() {
        // Cookies are cleared before super and destroy because clearWebCookies still uses the
        // WebView to clear its cache and history.
        clearWebCookies(getContext());
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadMessage() {
        MessageApi.getInstance(getContext()).getMessage(noticeId, new ResultCallback<MessageInfo>() {
            @Override
            public void onFailure(String code, String message) {
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
            }

            @Override
            public void onSuccess(MessageInfo result) {
                // The views are filled in before rootView replaces the loading view.
                showMessage(result);
                getContentLayout().removeAllViews();
                getContentLayout().addView(rootView);
            }
        });
    }

    private void showMessage(MessageInfo info) {
        titleView.setText(info.getTitle());
        timeView.setText(info.getSend_time());
        // The body is HTML text loaded with a null base URL, so it is displayed as given rather
        // than fetched from a URL.
        webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);

        // Source "1" skips reporting the notice; any other value, including null, reports it.
        if (!"1".equals(source)) {
            markNoticeRead(info.getNotice_id());
        }
    }

    private void markNoticeRead(final String noticeId) {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        // Without a logged-in client there is no account id to send, so nothing is reported.
        if (userInfo == null || userInfo.getClient() == null) {
            return;
        }
        MessageApi.getInstance(getContext()).bindAccount(noticeId, userInfo.getClient().getAccount_id(), new ResultCallback<String>() {
            @Override
            public void onFailure(String code, String message) {

            }

            // Failure is ignored, so an event is posted only after the report succeeds.
            @Override
            public void onSuccess(String result) {
                EventBus.getDefault().post(new Span(1009));
            }
        });
    }

    public void clearWebCookies(Context context) {
        // Any exception here is swallowed so that destroying the fragment carries on.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onBackPressed() {
        // Always returns true: it steps back through the WebView history first, and finishes the
        // activity only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void reloadFragment() {
        if (webView != null) {
            // The failure view's retry fetches the notice again.
            loadMessage();
        }
    }
}
