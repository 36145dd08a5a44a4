package com.ixvenor.grandehb.model;

/**
 * A banner or advert: its picture, its text and the page it opens.
 */
public class XcfcBanner {

	private String title;
	private String picUrl;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
