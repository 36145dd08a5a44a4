package com.ixvenor.grandehb.model;

/**
 * A city (the company that serves it), or any other choice that the server lists by id and name.
 */
public class XcfcCity {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
