/*
 * Holds the app's fixed settings: whether the debug and no-toast switches are on, server
 * addresses, list page size, banner count, image and share limits, and storage paths on external
 * storage.
 */
package com.ixvenor.grandehb.constant;

import android.os.Environment;

public class Constant {
	/**
	 * 是否是开发阶段
	 */
	public static final boolean DEBUG = true;

	public final static boolean IGNORE = true;

	/**
	 * http for h5
	 */
	public final static String SERVER_URL_FOR_H5 = "https://portal.example/wechatPage";

	/**
	 * 默认的服务器地址
	 */
	private final static String PREFIX_DEFAULT = "https://";
	/**
	 * Built by joining the private scheme prefix to host and path; SERVER_URL_FOR_SPRING below
	 * comes out equal to it.
	 */
	public final static String SERVER_URL_DEFAULT = PREFIX_DEFAULT + "portal.example/appInterface";

	public final static String SERVER_URL_FOR_SPRING = PREFIX_DEFAULT + "portal.example/appInterface";

	/**
	 * Same host and path as the two above, but with no scheme prefix.
	 */
	public final static String SERVER_URL = "portal.example/appInterface";

	/**
	 * listView的页面大小
	 */
	public static final int LISTVIEW_PAGE_SIZE = 10;

	/**
	 * Banner数量
	 */
	public static final int BANNER_COUNT = 3;

	/**
	 * 是否屏蔽错误提示信息
	 */
	public static final boolean NO_TOAST = true;

	public static final int IMAGE_QUALITY = 60;

	public static final int SHARE_TEXT_COUNT = 100;

	/**
	 * Read once when the class loads, so the paths below are fixed from that first read.
	 */
	public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Not final, unlike the values above, so code can reassign this and the two folders below at
	 * runtime. Each one starts from SD_CARD with a fixed subfolder.
	 */
	public static String SD_CARD_XCFC = SD_CARD + "/hft/";

	public static String SD_DATA = SD_CARD + "/hft/data/";

	public static String SD_IMAGE_CACHE = SD_CARD + "/hft/image/cache/";

}
