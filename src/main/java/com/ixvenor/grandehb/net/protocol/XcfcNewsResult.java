/*
 * Server reply type whose carried value is an array of XcfcNews.
 */
package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcNews;

public class XcfcNewsResult extends XcfcResult<XcfcNews[]> {
}
