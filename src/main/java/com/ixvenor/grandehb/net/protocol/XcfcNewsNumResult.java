/*
 * Server reply type whose carried value is a single Integer.
 */
package com.ixvenor.grandehb.net.protocol;

public class XcfcNewsNumResult extends XcfcResult<Integer> {
}
