/*
 * Boolean server reply, where isObjValue reads a null value as false.
 */
package com.ixvenor.grandehb.net.protocol;

public class XcfcIsCollectResult extends XcfcResult<Boolean> {

	public boolean isObjValue() {
		return Boolean.TRUE.equals(getObjValue());
	}
}
