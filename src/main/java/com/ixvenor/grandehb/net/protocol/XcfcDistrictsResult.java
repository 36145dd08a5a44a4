/*
 * Server reply type whose carried value is an array of XcfcDistrict.
 */
package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcDistrict;

public class XcfcDistrictsResult extends XcfcResult<XcfcDistrict[]> {
}
