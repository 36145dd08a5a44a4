package com.ixvenor.grandehb.model;

/**
 * A district of a city: an id and a name.
 */
public class XcfcDistrict extends XcfcCity {
}
