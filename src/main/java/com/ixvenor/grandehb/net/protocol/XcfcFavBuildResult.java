/*
 * Server reply type whose carried value is left as an untyped Object.
 */
package com.ixvenor.grandehb.net.protocol;

public class XcfcFavBuildResult extends XcfcResult<Object> {
}
