package com.ixvenor.grandehb.model;

public class XcfcDistrict {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
