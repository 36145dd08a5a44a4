/*
 * Server reply type whose carried value is one XcfcBrokerDetail.
 */
package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcBrokerDetail;

public class XcfcBrokerDetailResult extends XcfcResult<XcfcBrokerDetail> {
}
