package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcHouse;

/**
 * One page of houses, with the number of houses that the query finds in all.
 */
public class XcfcHousesResult extends XcfcResult<XcfcHouse[]> {

	private int total;

	public int getTotal() {
		return total;
	}
}
