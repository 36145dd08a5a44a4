/*
 * Server reply type whose carried value is one XcfcUser.
 */
package com.ixvenor.grandehb.net.protocol;

import com.ixvenor.grandehb.model.XcfcUser;

public class XcfcUserResult extends XcfcResult<XcfcUser> {
}
