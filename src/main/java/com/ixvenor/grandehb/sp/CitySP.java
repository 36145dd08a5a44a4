package com.ixvenor.grandehb.sp;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The chosen city; its id is the companyId that the server and the H5 pages take.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface CitySP {

	String cityId();
}
