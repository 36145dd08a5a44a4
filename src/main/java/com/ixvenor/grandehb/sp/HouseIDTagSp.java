package com.ixvenor.grandehb.sp;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The last push tag set outside MainApp's role tags.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface HouseIDTagSp {

	String houseId();
}
