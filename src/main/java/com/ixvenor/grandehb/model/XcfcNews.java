/*
 * A news headline, holding only an id and a title.
 */
package com.ixvenor.grandehb.model;

public class XcfcNews {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
