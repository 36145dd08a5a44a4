/*
 * A house as the server lists it. The id is sent as buildingId in requests, and the name is shown
 * in pick lists.
 */
package com.ixvenor.grandehb.model;

public class XcfcHouse {

	private String id;
	private String name;
	private String salePoint;
	private String hotline;
	private String picsrc;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSalePoint() {
		return salePoint;
	}

	public String getHotline() {
		return hotline;
	}

	public String getPicsrc() {
		return picsrc;
	}
}
