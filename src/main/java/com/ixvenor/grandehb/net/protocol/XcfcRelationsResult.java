/*
 * Server reply type whose carried value is an array of strings.
 */
package com.ixvenor.grandehb.net.protocol;

public class XcfcRelationsResult extends XcfcResult<String[]> {
}
