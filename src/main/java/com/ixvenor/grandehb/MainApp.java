/*
 * Installs a crash handler, starts the image loader and the statistics service when the process
 * starts, then acts as the process-wide holder for session data that screens read and write
 * through plain getters and setters: city and district lists, the current user, city, district,
 * broker detail, device token and H5 version. Login state is not held here but read from the user
 * preferences on each call. The push-tag methods manage XGPush tags in two groups: the fixed tags
 * in XG_TAGS, which replace one another, and a single free tag remembered in houseIDTagSp so that
 * deleteTagAll can remove it later.
 */
package com.ixvenor.grandehb;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.ixvenor.grandehb.generic.ImageUtils;
import com.ixvenor.grandehb.generic.interfaces.IImageUtils;
import com.ixvenor.grandehb.model.XcfcBrokerDetail;
import com.ixvenor.grandehb.model.XcfcCity;
import com.ixvenor.grandehb.model.XcfcDistrict;
import com.ixvenor.grandehb.model.XcfcUser;
import com.ixvenor.grandehb.sp.HouseIDTagSp_;
import com.ixvenor.grandehb.sp.UserSP_;
import com.ixvenor.grandehb.utils.CrashHandler;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.android.tpush.XGPushManager;

import java.util.Arrays;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class MainApp extends Application{
	
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;
	
	@Pref
	UserSP_ userSP;
	
	@Pref
	HouseIDTagSp_ houseIDTagSp;
	
	public static String XG_TAG_BROKER = "broker";
    public static String XG_TAG_GUEST = "guest";
    public static String XG_TAG_APPRVEDBROKER = "apprvedBroker";
    
    /**
     * Fixed tags that setTag treats as mutually exclusive; it holds only the broker tag, so the
     * guest and approved-broker names take the free-tag branch of setTag.
     */
    private static String[] XG_TAGS = {XG_TAG_BROKER};

	@Override
	public void onCreate() {
		super.onCreate();
		 CrashHandler.getInstance().init(this);
		initUIL();
		StatService.start(this);
		StatService.setDebugOn(false);
	}
	
	private void initUIL(){
		imageUtils.initImageLoader();
		L.writeLogs(false);
	}
	
	private void initBaiduMap(){
		SDKInitializer.initialize(getApplicationContext());
	}
	
	public void initDataAndViews(){
		
	}
	
	private XcfcCity[] cities = null;
	
	public XcfcCity[] getCities() {
		return cities;
	}

	public void setCities(XcfcCity[] cities) {
		this.cities = cities;
	}

	private XcfcUser currUser = null;

	public XcfcUser getCurrUser() {
		return currUser;
	}

	public void setCurrUser(XcfcUser currUser) {
		this.currUser = currUser;
	}
	
	private XcfcCity currCity = null;

	/**
	 * Never returns null: when no city is set, a fresh empty XcfcCity is returned each time and
	 * not stored, so callers such as a share-link builder can call getId without a null check.
	 */
	public XcfcCity getCurrCity() {
		if (currCity!=null)
			return currCity;
		else
			return new XcfcCity();
	}

	public void setCurrCity(XcfcCity currCity) {
		this.currCity = currCity;
	}
	
	private XcfcDistrict[] districts = null;
	
	public XcfcDistrict[] getDistricts() {
		return districts;
	}

	public void setDistricts(XcfcDistrict[] districts) {
		this.districts = districts;
	}
	
	private XcfcDistrict currDistrict = null;

	public XcfcDistrict getCurrDistrict() {
		return currDistrict;
	}

	public void setCurrDistrict(XcfcDistrict currDistrict) {
		this.currDistrict = currDistrict;
	}

	
	private String deviceToken = null;
	private String h5Version = null;
	
	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getH5Version() {
		return h5Version;
	}

	public void setH5Version(String h5Version) {
		this.h5Version = h5Version;
	}
	
	private XcfcBrokerDetail brokerDetail = null;

	public XcfcBrokerDetail getBrokerDetail() {
		return brokerDetail;
	}

	public void setBrokerDetail(XcfcBrokerDetail brokerDetail) {
		this.brokerDetail = brokerDetail;
	}

	/**
	 * Either a non-empty stored phone or a true isEmp flag counts as logged in; the in-memory
	 * currUser is not consulted.
	 */
	public boolean isLogined(){
		if (!TextUtils.isEmpty(userSP.currPhone().get())||userSP.isEmp().get()){
			return true;
		}
		return false;
	}
	
	/**
	 * A tag outside XG_TAGS is set and saved as houseId, overwriting any earlier saved tag without
	 * deleting it from the push service. A tag inside XG_TAGS is set and every other fixed tag is
	 * deleted; for example, setTag("broker") sets broker and, with one entry, deletes nothing.
	 */
	public void setTag(String tagName) {
        if (!Arrays.asList(XG_TAGS).contains(tagName)) {
            XGPushManager.setTag(this, tagName);
            houseIDTagSp.houseId().put(tagName);
            Log.d("HFT", "XG-TAG" + tagName);
        } else {
	            for (int i = 0; i < XG_TAGS.length; i++) {
	                if (XG_TAGS[i].equals(tagName)) {
	                    Log.d("HFT", "XG-TAG" + XG_TAGS[i]);
	                    XGPushManager.setTag(this, XG_TAGS[i]);
	                } else {
	                    XGPushManager.deleteTag(this, XG_TAGS[i]);
	                }
	            }
        }
    }

    /**
     * Removes the saved free tag, if any, and every fixed tag; the houseId preference itself is
     * left as it is.
     */
    public void deleteTagAll() {
        if (!TextUtils.isEmpty(houseIDTagSp.houseId().get())) {
            XGPushManager.deleteTag(this, houseIDTagSp.houseId().get());
        }
        for (int i = 0; i < XG_TAGS.length; i++) {
            XGPushManager.deleteTag(this, XG_TAGS[i]);
        }
    }
	
	
	
	
	
	
}
