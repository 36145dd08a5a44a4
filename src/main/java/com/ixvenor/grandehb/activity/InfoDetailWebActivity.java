/*
 * Shows an info detail page in a WebView, with a bottom tab bar that leads back to the main
 * screen. After view injection, afterViews sets up the WebView client. It then loads either the
 * external bUrl or the built-in detail page with city, news id, version, device and H5 version
 * parameters, and finally prepares the tabs. The client rewrites in-page links: with type set it
 * only tags http(s) links with comeFrom, otherwise it adds H5 parameters to .html links and turns
 * the invite marker into a share dialog. The type flag also controls onBack, which decides between
 * WebView history and leaving the screen.
 */
package com.ixvenor.grandehb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.net.H5Helper;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.NetHandler;
import com.ixvenor.grandehb.sp.CitySP_;
import com.ixvenor.grandehb.sp.UserSP_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_info_detail_web)
public class InfoDetailWebActivity extends Activity {
    @Pref
    CitySP_ citySP;
    @App
    MainApp mApp;
    @ViewById(R.id.webview)
    WebView webView;
    @ViewById(R.id.iv_back)
    ImageView ivBack;
    @Bean(NetHandler.class)
    INetHandler netHandler;

    @ViewById(R.id.ll_bottom_home)
    LinearLayout llBottomHome;
    @ViewById(R.id.ll_bottom_info)
    LinearLayout llBottomInfo;
    @ViewById(R.id.ll_bottom_rec)
    LinearLayout llBottomRec;
    @ViewById(R.id.ll_bottom_mine)
    LinearLayout llBottomMine;

    @Extra
    String id; // 信息id
    @Extra
    String bUrl = ""; // 信息详情外链的url，为空时加载默认信息详情页
    @Extra
    boolean type = false;// true 时页面内链接追加来源参数，且返回不在网页内回退

    @Pref
    UserSP_ userSp;

    /**
     * Base URL of the default detail page; it already ends in "?" so loadWeb can append its first
     * parameter without a separator.
     */
    private String url = "https://app-host.example/wechatPage/noticeDetail.html?";
    @AfterViews
    void afterViews() {
        // JavaScript, DOM storage and the client are set before the first loadUrl, so the initial
        // page already runs with them.
        initWeb();
        loadWeb();
        initBottom();

        // Runs after initBottom; the info tab is hidden and only home, recommend and mine stay
        // visible.
        llBottomInfo.setVisibility(View.GONE);
    }

    private void initWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("InfoDetail","--- "+url);
                // When type is true, http(s) links only get comeFrom appended, after "&" when they
                // have a query. They skip the H5 parameters and the invite check below.
                if(type && url.startsWith("http")){
                    webView.loadUrl(url+(url.contains("?") ? "&" : "?")+"comeFrom=AppHomePage");
                }else{

                    // Links ending in ".html" get "?" plus the whole H5 parameter string. Any
                    // other ".html" link, such as one with a query or fragment after it, is handed
                    // to the two-argument getH5Parameter, which returns the URL to use.
                    if (url.contains(".html")) {
                        if(url.endsWith(".html")){
                            url += "?"+ H5Helper.getH5Parameter(getApplicationContext());
                        }else{
                            url = H5Helper.getH5Parameter(getApplicationContext(), url);
                        }
                    }

                    // Checked after the .html rewrite, so a link that was rewritten can still
                    // match. On a match nothing is loaded and the share dialog opens instead.
                    if (url.contains("javascrript:inviteRegist;")) {
                        // The share link carries the current user id from userSp.
                        String userId = userSp.currUserId().get();
                        String u = "https://app-host.example/wechatPage/shareRegister.html?id="+userId+"&from=Android";
                        Log.d("InfoDetail","inviteRegistration "+u);

                        // The SDK is initialised on every share, just before the OnekeyShare is
                        // built.
                        ShareSDK.initSDK(InfoDetailWebActivity.this);
                        OnekeyShare oks = new OnekeyShare();
                        //关闭sso授权
                        oks.disableSSOWhenAuthorize();

                        // 标题
                        oks.setTitle("示例地产邀您来搬砖。");
                        // 标题链接
                        oks.setTitleUrl(u);
                        // 分享文本
                        oks.setText("注册置业佳，轻松赚佣金");
                        // The current time in milliseconds is appended, so the image URL differs
                        // on every share.
                        oks.setImageUrl("https://app-host.example/appInterface/image/logo.jpg?time="+System.currentTimeMillis());
                        oks.setUrl(u);

                        //定制化分享 短信分享
                        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){
                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                //指定分享平台
                                if ("ShortMessage".equals(platform.getName())) {
                                    // For the ShortMessage platform the image is dropped and the
                                    // link goes in brackets into the text. Every other platform
                                    // keeps the values set above.
                                    paramsToShare.setImageUrl(null);
                                    paramsToShare.setText("示例地产邀您来搬砖。注册置业佳，轻松赚佣金["+u+"]");
                                }
                            }
                        });
                        // 启动分享GUI
                        oks.show(InfoDetailWebActivity.this);
                    }else{
                        Log.d("InfoDetail","--- "+url);
                        webView.loadUrl(url);
                    }
                }


                // Returning true means the WebView never loads the clicked URL by itself. Each
                // branch above either loads the rewritten URL or shows the share dialog.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem stays
                // blank.
                handler.cancel();
            }
        });
    }

    private void loadWeb() {
        // An external detail URL gets the parameters after a "?", or after "&" when it has a query.
        // Without one, the default page is used.
        if (!TextUtils.isEmpty(bUrl)) {
            // For example, "a?p=1" becomes "a?p=1&vheader=1&companyId=…", while "a" becomes
            // "a?vheader=1…". bUrl is changed in place, so a second call would append the
            // parameters again.
            bUrl +=  (bUrl.contains("?") ? "&" : "?") + "vheader=1&companyId=" + citySP.cityId().get()
                    + "&newsId=" + id
                    + "&from=Android"
                    + "&version=" + Utils.getVersionName(InfoDetailWebActivity.this)
                    + "&deviceToken=" + Utils.getDeviceId(InfoDetailWebActivity.this)
                    + "&h5Version=" + mApp.getH5Version()
                    +"&comeFrom=AppHomePage";
            Log.d("InfoDetail", bUrl);
            webView.loadUrl(bUrl);
        } else {
            // Same parameters as the external case, with bUrl appended last.
            String URL = url + "vheader=1&companyId=" + citySP.cityId().get()
                    + "&newsId=" + id
                    + "&from=Android"
                    + "&version=" + Utils.getVersionName(InfoDetailWebActivity.this)
                    + "&deviceToken=" + Utils.getDeviceId(InfoDetailWebActivity.this)
                    + "&h5Version=" + mApp.getH5Version()
                    +"&comeFrom=AppHomePage"
                    +"&bUrl=" + bUrl;
            Log.d("InfoDetail", URL);
            webView.loadUrl(URL);
        }
    }

    @Override
    public void onBackPressed() {
        // onBack returns true only when it stepped back in the WebView history. Otherwise the
        // default back behaviour closes the activity.
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    private void initBottom() {
        ((ImageView) llBottomHome.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_home);
        ((TextView) llBottomHome.findViewById(R.id.title)).setText(R.string.txt_houses_activity_main);
        ((ImageView) llBottomInfo.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_info);
        ((TextView) llBottomInfo.findViewById(R.id.title)).setText(R.string.txt_info_activity_main);
        ((ImageView) llBottomRec.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_rec);
        ((TextView) llBottomRec.findViewById(R.id.title)).setText(R.string.txt_recom_activity_main);
        ((ImageView) llBottomMine.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_mine);
        ((TextView) llBottomMine.findViewById(R.id.title)).setText(R.string.txt_mine_activity_main);

        // All four tabs are made clickable so their @Click handlers below receive taps.
        llBottomHome.setClickable(true);
        llBottomInfo.setClickable(true);
        llBottomRec.setClickable(true);
        llBottomMine.setClickable(true);

        // The home tab is shown as selected, with a yellow title.
        llBottomHome.findViewById(R.id.icon).setSelected(true);
        ((TextView) llBottomHome.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.yellow));
    }
    @Click
    void ivBack() {
        // Works like the hardware back key, but calls finish directly when there is no web history
        // to go back through.
        if (!onBack()) {
            finish();
        }
    }
    @Click
    void llBottomHome() {
        // Each tab handler opens MainActivity_ with its own "page" code and then finishes this
        // activity, so the detail page is not left behind it in the back stack.
        Intent intent = new Intent(InfoDetailWebActivity.this, MainActivity_.class);
        intent.putExtra("page", 8001);
        startActivity(intent);
        finish();
    }

    @Click
    void llBottomInfo() {
        Intent intent = new Intent(InfoDetailWebActivity.this, MainActivity_.class);
        intent.putExtra("page", 8002);
        startActivity(intent);
        finish();
    }

    @Click
    void llBottomRec() {
        Intent intent = new Intent(InfoDetailWebActivity.this, MainActivity_.class);
        intent.putExtra("page", 8003);
        startActivity(intent);
        finish();
    }

    @Click
    void llBottomMine() {
        Intent intent = new Intent(InfoDetailWebActivity.this, MainActivity_.class);
        intent.putExtra("page", 8004);
        startActivity(intent);
        finish();
    }

    public boolean onBack(){
        boolean wentBack = false;
        // With type true the web history is ignored and back always leaves the screen. The null
        // check covers a back press before the WebView has been injected.
        if (!type && webView != null && webView.canGoBack()) {
            webView.goBack();
            wentBack = true;
        }
        return wentBack;
    }
}
