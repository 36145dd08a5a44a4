/*
 * Shows H5 web pages inside a WebView and loads them with the app's common query parameters. After
 * the views are bound, initWeb enables JavaScript and DOM storage and installs a client that takes
 * over every link navigation, adding parameters to .html links before it loads them itself. The
 * host calls loadWeb or loadWebNewsList to open one of the two list pages, built from the city
 * preference, app version, device id and H5 version. onBack lets the host send back presses into
 * the WebView's history.
 */
package com.ixvenor.grandehb.fragment;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.net.H5Helper;
import com.ixvenor.grandehb.sp.CitySP_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_info_web_layout)
public class InfoWebFragment extends BaseFragment {

    @App
    MainApp mApp;

    @ViewById(R.id.webview)
    WebView webView;

    @Pref
    CitySP_ citySP;
    private String url = "https://h5.example/wechatPage/newsList.html?";
    private String newsUrl = "https://h5.example/wechatPage/hotNewsList.html?";


    /**
     * Runs after injection, so webView is already set when initWeb configures it.
     */
    @AfterViews
    void afterViews() {
        initWeb();
    }


    private void initWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from following the link itself, so only the
            // rewritten URL is loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("yzk", "--- " + url);


                if (url.contains(".html")) {
                    // 添加公共参数
                    if (url.endsWith(".html")) {
                        // A bare page such as news.html gets "?" plus the parameters, while a URL
                        // that already has a query goes to the two-argument helper.
                        url += "?" + H5Helper.getH5Parameter(getActivity());
                    } else {
                        url = H5Helper.getH5Parameter(getActivity(), url);
                    }
                }

                // 回调js方法时不加载
                if (!url.contains("javascrript:getShare")) {
                    Log.d("yzk", "--- " + url);
                    webView.loadUrl(url);
                }
                // True is also returned for getShare URLs, so those are never loaded.
                return true;
            }

            // Any certificate error cancels the load rather than proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

    }


    /**
     * Does nothing before the views are bound, since webView is still null then.
     */
    public void loadWeb() {
        if (webView != null) {
            // The base url already ends in "?", so the parameters follow it directly.
            String URL = url + "vheader=1" + "&companyId=" + citySP.cityId().get() + "&from=Android" + "&version=" + Utils.getVersionName(getActivity()) + "&deviceToken=" + Utils.getDeviceId(getActivity()) + "&h5Version=" + mApp.getH5Version() + "&companyId=" + mApp.getCurrCity().getId();

            Log.d("yzk", URL);
            webView.loadUrl(URL);
        }
    }

    public void loadWebNewsList() {
        if (webView != null) {
            String URL = newsUrl + "vheader=1" + "&companyId=" + citySP.cityId().get() + "&from=Android" + "&version=" + Utils.getVersionName(getActivity()) + "&deviceToken=" + Utils.getDeviceId(getActivity()) + "&h5Version=" + mApp.getH5Version() + "&companyId=" + mApp.getCurrCity().getId();

            Log.d("yzk", URL);
            webView.loadUrl(URL);
        }
    }

    /**
     * Returns true only when a history step was taken, so the caller handles the back press
     * otherwise.
     */
    public boolean onBack() {
        boolean can = false;

        if (webView != null && webView.canGoBack()) {
            can = true;
            webView.goBack();
        }
        return can;
    }

}
