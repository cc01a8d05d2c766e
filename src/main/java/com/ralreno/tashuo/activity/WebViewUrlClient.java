/*
 * Keeps link navigation inside WebViewActivity's WebView. Each requested URL is loaded into the
 * same view, and returning true tells WebView the load is already handled.
 */
package com.ralreno.tashuo.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
