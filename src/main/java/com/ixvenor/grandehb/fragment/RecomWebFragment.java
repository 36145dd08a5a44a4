/*
 * Hosts a WebView for the recommendation page and links it to native screens. afterViews installs
 * a WebViewClient that intercepts every navigation: a contact-pick marker opens the system
 * contacts picker, two other markers are ignored, and any other URL updates the title and
 * MainActivity's bottom bar, gets H5Helper parameters added to .html addresses and is loaded in
 * place. The picked contact returns through onActivityResult, which reads the name and a phone
 * number and passes them to the page's window.addPhone. loadWeb and onBack are public entry
 * points, and ivBack falls back to the home bottom bar when there is no history.
 */
package com.ixvenor.grandehb.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.activity.MainActivity;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.net.H5Helper;
import com.ixvenor.grandehb.sp.CitySP_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_recom_web_layout)
public class RecomWebFragment extends BaseFragment {

    @ViewById(R.id.webview)
    WebView webView;

    @Pref
    CitySP_ citySP;

    @ViewById(R.id.title)
    TextView title;
    
    @App
    MainApp mApp;

    /**
     * Ends with a question mark so loadWeb can append its name=value pairs directly.
     */
    private String url = "https://recommend.example/wechatPage/recommendPage.html?";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled; a cancelled picker leaves the page unchanged.
        if(resultCode == getActivity().RESULT_OK){
            switch (requestCode)
            {
                // Matches the request code passed to startActivityForResult in the WebViewClient
                // below.
                case 5201:
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    Uri contactData = data.getData();
                    try {

                        @SuppressWarnings("deprecation")

                        Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
                        // Reads the first row of the picked contact; any failure here or below,
                        // including a denied contacts permission, lands in the catch and shows a
                        // toast.
                        cursor.moveToFirst();
                        String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // Selects phone rows whose CONTACT_ID equals the _ID read from the picked
                        // contact.
                        Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null,
                                null);

                        String usernumber = null;
                        // Each row overwrites usernumber, so the last number wins; with no rows it
                        // stays null and reaches the page as the text null inside the quotes.
                        while (phone.moveToNext())
                        {
                            usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phone.close();
                        // Both values are escaped so quotes or line breaks in a contact name
                        // cannot end the JavaScript string literal early.
                        webView.loadUrl("javascript:window.addPhone('"+escapeJs(username) +"', '"+escapeJs(usernumber) +"')");
                    } catch (Exception e) {
                        Utils.toastMessageForce(getActivity(), "未授权通讯录读取权限");
                    }
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes are not doubled again; for
        // example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @AfterViews
    void afterViews() {
        initWeb();
    }

    @SuppressWarnings("deprecation")
    private void initWeb() {

        // JavaScript must be enabled for the javascript: URL that calls window.addPhone to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("yzk", "--- " + url);
                // Markers are matched by exact string equality, so any variation falls through to
                // the loading branch.
                if (url.equals("javascrript:getLocalTel;")) {
                    getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 5201);
                } else if( url.equals("javascrript:accountInfo;") || url.contains("javascrript:getShare")){

                } else {
                    // The two page checks are independent, so a URL containing both names runs
                    // both updates and the second title wins.
                    if (url.contains("accountInfo.html")) {
                        ((MainActivity) getActivity()).changeToMineInfoBottom();
                        title.setText(R.string.mine_info);
                    }
                    if (url.contains("recommendPage.html")) {
                        title.setText(R.string.txt_recom_activity_main);
                        ((MainActivity) getActivity()).changeToRecBottom();
                    }
                    // Example: a URL ending in accountInfo.html gets a question mark and the
                    // H5Helper parameters appended, while a URL that already has text after .html
                    // is handed to the two-argument H5Helper call.
                    if (url.contains(".html")) {
                        if (url.endsWith(".html")) {
                            url += "?"
                                    + H5Helper.getH5Parameter(getActivity());
                        } else {
                            url = H5Helper.getH5Parameter(getActivity(), url);
                        }
                    }

                    Log.d("yzk", "--- " + url);
                    webView.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * Does nothing until the WebView has been bound, so a call made before the views exist is
     * dropped.
     */
    public void loadWeb() {
        if (webView != null) {
            String URL = url
                    + "vheader=1&companyId="
                    + citySP.cityId().get()
                    + "&from=Android"
                    + "&version=" + Utils.getVersionName(getActivity())
                    + "&deviceToken=" + Utils.getDeviceId(getActivity())
                    + "&h5Version=" + mApp.getH5Version();
            Log.d("yzk", URL);
            webView.loadUrl(URL);
        }
    }

    public void loadWeb(final String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns true only when it consumed a history entry, letting the caller decide what to do
     * otherwise.
     */
    public boolean onBack() {

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;


    }

    @Click
    void ivBack() {
        // With no history the activity is sent to its home bottom bar; otherwise, after going
        // back, the title and bottom bar are reset to the recommendation page.
        if (!onBack()) {
            ((MainActivity) getActivity()).llBottomHome();
        } else {
            ((MainActivity) getActivity()).changeToRecBottom();
            title.setText(R.string.txt_recom_activity_main);
        }
    }

}
