/*
 * Shows one building's detail page in a WebView, built from SHARE_URL plus city, building id, app
 * version, device id and H5 version. afterViews sets up the WebView before the first load, builds
 * the bottom tab bar, then checks in the background whether the building is already a favourite.
 * The WebViewClient handles every navigation itself: tel: links open a confirm-then-dial dialog, a
 * contact-pick URL opens the contacts picker whose result is pushed back into the page through
 * JavaScript, and other links are reloaded with H5 parameters added. Favourite and collect-status
 * requests run on a background thread and hand their results to UI-thread methods that update
 * isFavFlag and the heart icon.
 */
package com.ixvenor.grandehb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixvenor.grandehb.BuildConfig;
import com.ixvenor.grandehb.MainApp;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.Utils;
import com.ixvenor.grandehb.net.H5Helper;
import com.ixvenor.grandehb.net.INetHandler;
import com.ixvenor.grandehb.net.NetHandler;
import com.ixvenor.grandehb.net.protocol.XcfcFavBuildResult;
import com.ixvenor.grandehb.net.protocol.XcfcIsCollectResult;
import com.ixvenor.grandehb.sp.CitySP_;
import com.ixvenor.grandehb.sp.UserSP_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 楼盘详情WebView
 */
@EActivity(R.layout.activity_build_detail_web)
public class BuildDetailWebActivity extends Activity {
	
	@ViewById(R.id.iv_back)
	ImageView ivBack;
	@ViewById(R.id.tv_build_name)
	TextView tvBuildName;
	@ViewById(R.id.webview)
	WebView webView;
	@ViewById(R.id.iv_share)
	ImageView ivShare;
	@ViewById(R.id.iv_fav)
	ImageView ivFav;
		
	@ViewById(R.id.ll_bottom_home)
	LinearLayout llBottomHome;
	@ViewById(R.id.ll_bottom_info)
	LinearLayout llBottomInfo;
	@ViewById(R.id.ll_bottom_rec)
	LinearLayout llBottomRec;
	@ViewById(R.id.ll_bottom_mine)
	LinearLayout llBottomMine;
	
	/**
	 * Building id passed in by the caller; it is used in the page URL, the share link and both
	 * favourite requests.
	 */
	@Extra
	String id;
	@Extra
	String buildName;
	@Extra
	String salePoint;
	@Extra
	String sharePicUrl;
	
	@Pref
	CitySP_ citySP;
	@Pref
	UserSP_ userSP;
	
	@Bean(NetHandler.class)
	INetHandler netHandler;
	
	@App
	MainApp mApp;
		
	/**
	 * Ends with "?" so loadWeb can append query pairs directly.
	 */
	private String url = BuildConfig.SHARE_URL+"?";
	/**
	 * True once the server reports the building as collected or an add succeeds; ivFav uses it to
	 * choose between sending "0" (add) and "1" (remove).
	 */
	private boolean isFavFlag = false;
		
	@AfterViews
	void afterViews(){
		initWeb();
		loadWeb();
		initBottom();
		doLoadIsCollect();
		// Runs after initBottom has already filled in this tab, so the info tab is configured but
		// kept hidden on this screen.
		llBottomInfo.setVisibility(View.GONE);
	}
	
	private void initWeb(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			 @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Log.d("yzk", "--- "+url);
			 if (url.startsWith("tel:")){
			     try{
			    	// Takes the text after the first colon, e.g. "tel:4001234" gives "4001234";
			    	// any exception while building the dialog is swallowed and nothing is shown.
			    	final String tel = url.split(":")[1];
                     AlertDialog.Builder builder = new AlertDialog.Builder(BuildDetailWebActivity.this);
                     builder.setCancelable(false);
                     builder.setMessage(tel);
                     builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             Utils.startDIAL(BuildDetailWebActivity.this, tel);
                         }
                     });
                     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                         }
                     });
                     builder.show();
                  }catch (Exception e){
                  }
			 }else if (url.equals("javascrript:getLocalTel;")){
				 // Request code 5201 is the value onActivityResult checks to recognise the contact
				 // pick.
				 startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 5201);
			 }else if (!url.contains("javascrript:getShare")){
				 // A URL ending in ".html" gets "?" plus the H5 parameter string, e.g. "a/b.html"
				 // becomes "a/b.html?<params>"; other .html URLs are passed to H5Helper to merge
				 // the parameters in; non-.html URLs load unchanged.
				 if (url.contains(".html")){
			    	if (url.endsWith(".html")){
			    		url = url+"?"+H5Helper.getH5Parameter(getApplicationContext());
			    	}else{
			    		url = H5Helper.getH5Parameter(getApplicationContext(), url);
			    	}
			    	
				 }
				 Log.d("yzk", "--- "+url);
				 webView.loadUrl(url);
			 }
		      return true;
		    }
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling stops the load on any certificate error instead of showing the page.
				handler.cancel();
			}
		});
	}
		
	private void loadWeb(){
		// Gives SHARE_URL?vheader=1&companyId=<city
		// pref>&id=<id>&from=Android&version=…&deviceToken=<device id>&h5Version=…; an unset H5
		// version is concatenated as the text "null".
		String URL = url+"vheader=1&companyId="+citySP.cityId().get()+"&id="+id+"&from=Android"+"&version="+Utils.getVersionName(this)+
				"&deviceToken="+Utils.getDeviceId(this)+"&h5Version="+mApp.getH5Version();
		Log.d("yzk", URL);
		webView.loadUrl(URL);
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the page's web history first and leaves the activity only when there
		// is no history left.
		if(!onBack()){
			super.onBackPressed();
		}
		return;
	}
	
	/**
	 * Each tab is an included layout with children icon and title; the home tab is drawn as
	 * selected with yellow text.
	 */
	private void initBottom(){
		((ImageView) llBottomHome.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_home);
		((TextView) llBottomHome.findViewById(R.id.title)).setText(R.string.txt_houses_activity_main);
		((ImageView) llBottomInfo.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_info);
		((TextView) llBottomInfo.findViewById(R.id.title)).setText(R.string.txt_info_activity_main);
		((ImageView) llBottomRec.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_rec);
		((TextView) llBottomRec.findViewById(R.id.title)).setText(R.string.txt_recom_activity_main);
		((ImageView) llBottomMine.findViewById(R.id.icon)).setImageResource(R.drawable.selector_bottom_mine);
		((TextView) llBottomMine.findViewById(R.id.title)).setText(R.string.txt_mine_activity_main);
		llBottomHome.setClickable(true);
		llBottomInfo.setClickable(true);
		llBottomRec.setClickable(true);
		llBottomMine.setClickable(true);
		
		llBottomHome.findViewById(R.id.icon).setSelected(true);
		((TextView) llBottomHome.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.yellow));
	}
	
	
	
	@Click
	void ivBack(){
		if (!onBack()){
			finish();
		}
	}
	
	@Click
	void ivFav(){
		// Guests are sent to login and no request is made.
		if (!mApp.isLogined()){
			LoginActivity_.intent(this).start();
		}else{
			if (!isFavFlag){
				doLoadFavBuild("0");
			}else{
				doLoadFavBuild("1");
			}
		}
	}
	
	@Click
	void ivShare(){
		// The share link takes the company id from MainApp's current city, while the page URL uses
		// the city preference, so the two can differ; it is tagged from=H5.
		String url = initShareUrl();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		 // title标题
		oks.setTitle(buildName);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(salePoint+"\n"+url);
		// 分享网络图片
		if (!TextUtils.isEmpty(sharePicUrl)){
			 // The image is added only when the caller passed a non-empty picture URL.
			 oks.setImageUrl(sharePicUrl);
		}
		oks.setUrl(url);
		 // 启动分享GUI
		oks.show(this); 
	}
	
	private String initShareUrl(){
		String companyId = mApp.getCurrCity().getId();
		String url_after = "?companyId=" + companyId + "&id="+id+"&from=H5";
		return BuildConfig.SHARE_URL+url_after;
	}
	
	@Background
	void doLoadFavBuild(String isLike){
		// A null result is reported with the generic server-error text; an unsuccessful one, with
		// the server's own message.
		XcfcFavBuildResult xcfcFavBuildResult = netHandler.postForGetFavBuild(userSP.currUserId().get(), id, isLike, "0");
		if (xcfcFavBuildResult==null){
			goBackMainThreadFav(getString(R.string.error_server_went_wrong),false,isLike);
		}else if(!xcfcFavBuildResult.getResultSuccess()){
			goBackMainThreadFav(xcfcFavBuildResult.getResultMsg(),false,isLike);
		}else{
			goBackMainThreadFav("",true,isLike);
		}
	}
	
	@UiThread
	void goBackMainThreadFav(String msg,boolean success,String isLike){
		// On success the flag and icon follow the request that was sent ("0" to liked, "1" to not
		// liked); on failure both stay unchanged and only a toast is shown.
		if (success){
			if (isLike.equals("0")){
				isFavFlag = true;
				ivFav.setBackgroundResource(R.drawable.btn_like_ok);
			}else if(isLike.equals("1")){
				isFavFlag = false;
				ivFav.setBackgroundResource(R.drawable.btn_like);
			}
		}else{
			Utils.toastMessageForce(this, msg);
		}
	}
	
	@Click
	void llBottomHome(){
		Intent i = new Intent(BuildDetailWebActivity.this, MainActivity_.class);
		// Each tab returns to MainActivity_ with a "page" extra naming the tab, then closes this
		// screen.
		i.putExtra("page", 8001);
		startActivity(i);
		finish();
	}
	@Click
	void llBottomInfo(){
		Intent i = new Intent(BuildDetailWebActivity.this, MainActivity_.class);
		i.putExtra("page", 8002);
		startActivity(i);
		finish();
	}
	@Click
	void llBottomRec(){
		Intent i = new Intent(BuildDetailWebActivity.this, MainActivity_.class);
		i.putExtra("page", 8003);
		startActivity(i);
		finish();
	}
	@Click
	void llBottomMine(){
		Intent i = new Intent(BuildDetailWebActivity.this, MainActivity_.class);
		i.putExtra("page", 8004);
		startActivity(i);
		finish();
	}
	
	@Background
	void doLoadIsCollect(){
		// Skipped for guests; only a successful reply with a true value changes the UI.
		if (mApp.isLogined()){
			XcfcIsCollectResult isCollectResult = netHandler.postForGetIsCollect(userSP.currUserId().get(), id);
			if (isCollectResult==null){
				goBackMainIsCollect(getString(R.string.error_server_went_wrong),false);
			}else if(!isCollectResult.getResultSuccess()){
				goBackMainIsCollect(isCollectResult.getResultMsg(),false);
			}else{
				if (isCollectResult.isObjValue()){
					goBackMainIsCollect("", true);
				}
			}
		}
	}
	
	@UiThread
	void goBackMainIsCollect(String msg,boolean succeed){
		// Failures arrive here with succeed false and the message is not shown, so the icon just
		// stays in its default state.
		if(succeed){
			isFavFlag = true;
			ivFav.setBackgroundResource(R.drawable.btn_like_ok);
		}
	}
	
	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value){
		if (value==null)
			return "null";
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only the contact pick started by the WebViewClient is handled, and super is called only
        // inside this branch.
        if (resultCode == RESULT_OK && requestCode == 5201) {
                    ContentResolver contentResolver = getContentResolver();
                    Uri contactData = data.getData();
                    try{
                    	 @SuppressWarnings("deprecation")
                         Cursor cursor = managedQuery(contactData, null, null, null, null);
                         // The first row is the picked contact; its display name and _ID are read
                         // from it.
                         cursor.moveToFirst();
                         String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));  
                         String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                         //得到联系人的号码 
                         String usernumber = null;
                         // Every phone row of that contact is read, but only the last number is
                         // kept; a contact with no numbers sends null, which escapeJs turns into
                         // "null".
                         Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);  
                         while (phone.moveToNext()){  
                         	usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                         }
                         phone.close();
                         // Hands the name and number to the page's window.addPhone function.
                         webView.loadUrl("javascript:window.addPhone('"+escapeJs(username)+"', '"+escapeJs(usernumber)+"')");
                    }catch (Exception e) {
                    	// Any exception in the lookup, including a refused contacts permission,
                    	// ends in this toast.
                    	Utils.toastMessageForce(this, "未授权通讯录读取权限");
					}
            super.onActivityResult(requestCode, resultCode, data);
     }
	}
	
	/**
	 * Returns true when the WebView consumed the back action by going back in its history.
	 */
	public boolean onBack(){
		boolean result = false;
		if(webView!=null&&webView.canGoBack()){
			webView.goBack();
			result = true;
		}
		return result;
	}
	
}
