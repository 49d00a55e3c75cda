/*
 * Opens a URL from the intent in a WebView with the user's session token appended as a query
 * parameter. A loading dialog shows until the page finishes, and then the page title becomes the
 * screen title.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.util.LoadingDialog;

import app.logging.AppLogger;

import javax.inject.Inject;

public class WebViewActivity extends ConfigPersistentActivity {

    private static final String EXTRA_URL = "URL";
    private LoadingDialog loadingHelper = new LoadingDialog(this);

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    WebView mWebView;

    TextView mTitle;
    
    @Inject
    DataManager dataManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_webview);
        ButterKnife.bind(this);
        // Injection must come before loadPage, which needs dataManager for the token; bind runs
        // earlier so that mWebView and mTitle are set.
        AntilossApplication.get(this).getComponent().inject(this);
        String url = getIntent().getStringExtra(EXTRA_URL);
        loadPage(url);
    }

    private void loadPage(String url) {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        loadingHelper.show(getResources().getString(R.string.loading_holder));
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                runOnUiThread(this::hideLoadingDialog);
                // The header shows the title of the loaded page and is updated each time a page
                // finishes.
                mTitle.setText(view.getTitle());
                super.onPageFinished(view, url);
            }

            private void hideLoadingDialog() {
                loadingHelper.dismiss();
            }
        };
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(client);
        String finalUrl;
        // A URL containing both "?" and "=" gets "&session=", so "page?a=1" becomes
        // "page?a=1&session=T". Any other URL, including one with "?" but no "=", gets "?session="
        // appended.
        if (url.contains("?") && url.contains("=")) {
            finalUrl = url + "&session=" + dataManager.getToken();
        } else {
            finalUrl = url + "?session=" + dataManager.getToken();
        }
        // the session token is kept out of the log
        AppLogger.error("Final url is :" + url);
        mWebView.loadUrl(finalUrl);
    }


    public void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy releases the web view, and dataManager is reset only when binding set mWebView.
        if (mWebView != null) {
            mWebView.destroy();
            dataManager = null;
        }
    }
}
