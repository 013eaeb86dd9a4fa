/*
 * Shows one activity's title, publish time and HTML content inside a content layout that switches
 * between loading, failure and detail views. onCreateView reads the activity id from the Action
 * argument's arg3, sets up the WebView, starts loadActivity and returns the content layout holding
 * the loading view. A successful fetch fills the views and swaps in the detail view, while a
 * failed one swaps in the failure view. reloadFragment reloads the WebView and fetches again, and
 * onDestroy clears cookies, cache and history before destroying the WebView.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.ActivityInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.TaskApiManager;
import com.lanvatra.wtp.util.StatusBarUtils;

public class ActivityInfoLanvatraFragment extends BaseLanvatraFragment {

    private TextView titleText;
    private TextView timeText;
    private WebView webView;
    private View rootView;
    private ProgressBar progressBar;

    private String activityId;

    private void showActivity(ActivityInfo info) {
        titleText.setText(info.getPage_title());
        timeText.setText(info.getPublish_time_format());
        // The HTML is loaded from a string with no base URL, so relative links in the content have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
    }

    private void loadActivity() {
        TaskApiManager taskApiManager = TaskApiManager.getInstance(getContext());
        taskApiManager.getActivityInfo(activityId, new ResultCallback<ActivityInfo>() {
            @Override
            public void onFailure(String errcode, String errmsg) {
                // The content layout holds one child at a time: each result removes the loading or
                // previous view before adding its own.
                getContentLayout().removeAllViews();
                getContentLayout().addView(getFailureView());
            }

            @Override
            public void onSuccess(ActivityInfo data) {
                // Fills the views before swapping, so the detail view already shows the data when
                // it is attached.
                showActivity(data);
                getContentLayout().removeAllViews();
                getContentLayout().addView(rootView);
            }
        });
    }

    /**
     * 重写返回按钮
     */
    @Override
    public boolean onBackPressed() {
        // Back steps through the WebView's history first and finishes the activity only when none
        // is left; it returns true in both cases.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void reloadFragment() {
        // Guards against a call before onCreateView has set webView; the fetch runs either way.
        if (webView != null) {
            webView.clearCache(true);
            webView.reload();
        }
        loadActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it is added to the content layout only after a
        // successful fetch.
        rootView = inflater.inflate(R.layout.fragment_activity_detail, null);
        getContentLayout().addView(getLoadingView());
        View topView = rootView.findViewById(R.id.layout_top);
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.applyTopPadding(getContext(), topView);
        }
        // The argument must be an Action whose arg3 holds the activity id.
        Action action = (Action) getSerializableArgument();
        activityId = action.arg3;
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText = rootView.findViewById(R.id.activity_title);
        timeText = rootView.findViewById(R.id.activity_time);
        progressBar = rootView.findViewById(R.id.pb_webview_load);
        webView = (WebView) rootView.findViewById(R.id.customWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets its progress,
                // so a new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title arrives asynchronously and may come after the fragment is detached,
                // when getActivity() returns null.
                if (getActivity() != null) {
                    getActivity().setTitle(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of an outside browser; returning
                // true marks the load as handled here.
                view.loadUrl(url);
                return true;
            }
        });

        loadActivity();
        return getContentLayout();
    }

    @Override
    public void onDestroy() {
        // Runs before the WebView is destroyed, because it clears that WebView's cache and
        // history.
        clearWebData(getContext());
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void clearWebData(Context context) {
        try {
            // CookieSyncManager must be created before getInstance is used; any exception is
            // swallowed so onDestroy still reaches destroy().
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception ex) {
        }
    }
}
