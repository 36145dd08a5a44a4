/*
 * Server reply type whose carried value is an array of XcfcCity.
 */
package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcCity;

public class XcfcCitiesResult extends XcfcResult<XcfcCity[]> {
}
