/*
 * Shows an account web page in a WebView and connects it to the app. afterViews sets up the
 * WebView once views are bound, loadWeb opens the page with city, version, device and H5 query
 * parameters, and intercepted links either get parameters appended, store or reset the current
 * user ID, or start a share. A page's file input opens an image chooser, and onActivityResult
 * returns the chosen image through the stored upload callback. Sharing sends a registration link
 * built from userId and is gated by the static shareFromHere flag, which closeQR clears.
 */
package com.ixvenor.grandehb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.activity.MainActivity;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.net.H5Helper;
import com.ixvenor.grandehb.sp.CitySP_;
import com.ixvenor.grandehb.sp.UserSP_;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_mine_web_layout)
public class MineWebFragment extends BaseFragment {

    /**
     * Request code that lets onActivityResult recognise the chooser started in openFileChooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    @ViewById(R.id.webview)
    WebView webView;
    @ViewById(R.id.invite_registration)
    TextView invite_registration;
    @App
    MainApp mApp;
    /**
     * These static view fields are shared by all instances, so the view bound last is the one the
     * static closeQR hides. They are let go with the view in onDestroyView.
     */
    @ViewById
    static RelativeLayout rl_qr;
    @ViewById
    static ImageView rq_img;
    /**
     * Set when a share starts and cleared only by closeQR, so later inviteRegistration calls do
     * nothing until closeQR runs.
     */
    public static boolean shareFromHere = false;
    /**
     * Base page for loadWeb and the source of the host isAppPage accepts; it ends in "?" so
     * loadWeb appends its query pairs directly.
     */
    private static String url = "https://app.example/wechatPage/myAccount.html?";
    /**
     * Pending page callback; set by each chooser request and nulled once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private String userId;
    /**
     * Camera output target, returned when a successful result carries no data URI.
     */
    private Uri imageUri;
    private String mCameraFilePath=null;
    private static String shareUrl;

    @Pref
    UserSP_ userSP;
    @Pref
    CitySP_ citySP;

    @AfterViews
    void afterViews() {
        initWeb();
    }

    private void initWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The parameter url shadows the static field, so the rewrites below change only
                // this navigation's address.
                Log.d("yzk", "--- " + url);

                // An address ending in .html gets "?" plus the H5 parameters, so a.html becomes
                // a.html?<params>; one with text after .html, such as a query, is passed to
                // H5Helper to merge the parameters in.
                if (url.contains(".html")) {
                    if (url.endsWith(".html")) {
                        url = url + "?" + H5Helper.getH5Parameter(getActivity());
                    } else {
                        url = H5Helper.getH5Parameter(getActivity(), url);
                    }
                }

                // The user ID must be the second "&"-separated part; "javascrript:getShare&42"
                // stores "42", and "javascrript:getShare&" an empty ID. It is accepted only while
                // the current page is an app page.
                if (url.contains("javascrript:getShare")) {//设置用户ID
                    if (isAppPage(view.getUrl())) {
                        userId = url.split("&", -1)[1];
                        userSP.currUserId().put(userId);
                        invite_registration.setVisibility(View.GONE);
                    }
                } else if (url.contains("javascrript:inviteRegist;")) {//分享
                    inviteRegistration();
                } else {

                    // Opening the login page clears the stored ID, so inviteRegistration will not
                    // share until a new ID arrives.
                    if (url.contains("login.html")) {//重置userId
                        userId = "";
                        userSP.currUserId().put(userId);
                        invite_registration.setVisibility(View.GONE);
                    }

                    Log.d("yzk", "--- " + url);
                    // The WebView loads the possibly rewritten address itself; returning true
                    // below stops it from also loading the original one.
                    webView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are refused by cancelling the load.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //一个参数版本
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Kept for onActivityResult; a newer request replaces a callback that was never
                // answered.
                mUploadMessage = uploadMsg;
                File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TestApp");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                // The millisecond timestamp gives each capture its own file name.
                File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis()
                        + ".jpg");
                imageUri = Uri.fromFile(file);
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent Photo = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chooser lists image content pickers, with camera capture and gallery pick
                // added as extra choices.
                Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent, Photo});
                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
            }

            // These signatures differ only in extra arguments, which are ignored.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            // WebView of API 21 and later asks here; the picked image is answered as a one-element
            // array, a cancel as null.
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                });
                return true;
            }
        });
    }

    /**
     * True only for an https page whose host equals, ignoring case, the host of the static url; a
     * null page URL or any other scheme or host is rejected.
     */
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        String appHost = Uri.parse(url).getHost();
        return "https".equalsIgnoreCase(page.getScheme())
                && appHost != null && appHost.equalsIgnoreCase(page.getHost());
    }

    public void loadWeb() {
        if (webView != null) {
            // vheader=1 appears both at the start and at the end of the query.
            String URL = url + "vheader=1&companyId=" + citySP.cityId().get() + "&from=Android&version=" + Utils.getVersionName(getActivity()) + "&deviceToken=" + Utils.getDeviceId(getActivity()) + "&h5Version=" + mApp.getH5Version() + "&vheader=1";
            Log.d("yzk", URL);
            webView.loadUrl(URL);
        }
    }

    /**
     * True when the WebView stepped back in its history; false when there was no history or no
     * WebView.
     */
    public boolean onBack() {
        boolean backHandle = false;
        if (webView != null && webView.canGoBack()) {
            backHandle = true;
            webView.goBack();
        }
        return backHandle;
    }

    @Click
    void ivBack() {
        // With no web history left, the hosting MainActivity is sent to its home tab; the cast
        // requires that activity to be the host.
        if (!onBack()) {
            ((MainActivity) getActivity()).llBottomHome();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancel delivers null. A camera result with no intent or no data falls back to
            // imageUri, and otherwise the picked URI is returned. The callback is cleared so each
            // chooser is answered once.
            Uri result = (resultCode != Activity.RESULT_OK) ? null : intent == null || intent.getData() == null ? imageUri : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Click
    void inviteRegistration() {
        // A share needs both a stored user ID and no share already in progress.
        if (!shareFromHere && !TextUtils.isEmpty(userId)) {
            shareFromHere = true;
            shareUrl = "https://app.example/wechatPage/shareRegister.html?id=" + userId + "&from=Android";
            Log.d("yzk", "inviteRegistration " + shareUrl);

            // The SDK is initialised on every share, before OnekeyShare is built.
            ShareSDK.initSDK(getActivity());
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // 标题
            oks.setTitle("示例地产邀您来搬砖。");
            oks.setTitleUrl(shareUrl);
            // 分享文本
            oks.setText("注册置业佳，轻松赚佣金");
            // The timestamp query gives the logo URL a different value on each share.
            oks.setImageUrl("https://app.example/appInterface/image/logo.jpg?time=" + System.currentTimeMillis());

            oks.setUrl(shareUrl);

            //自定义 短信
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    // 判断如果分享的平台是短信
                    if ("ShortMessage".equals(platform.getName())) {
                        //回空短信中图片
                        paramsToShare.setImageUrl(null);
                        //短信中内容
                        paramsToShare.setText("示例地产邀您来搬砖。注册置业佳，轻松赚佣金[" + shareUrl + "]");
                    }
                }
            });

            // 启动分享GUI
            oks.show(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the QR panel each time the fragment resumes, if one is bound.
        if (rl_qr != null) rl_qr.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rl_qr = null;
        rq_img = null;
    }

    public static void openQR() {
    }

    /**
     * Callable without an instance; it also re-enables inviteRegistration by clearing
     * shareFromHere, even when no QR view is bound.
     */
    public static void closeQR() {
        if (rl_qr != null) rl_qr.setVisibility(View.GONE);
        shareFromHere = false;
    }

}
