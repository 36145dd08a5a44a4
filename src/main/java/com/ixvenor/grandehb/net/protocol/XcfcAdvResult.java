/*
 * Server reply type whose carried value is a single XcfcBanner.
 */
package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcBanner;

public class XcfcAdvResult extends XcfcResult<XcfcBanner> {
}
