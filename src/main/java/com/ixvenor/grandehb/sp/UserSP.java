package com.ixvenor.grandehb.sp;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The stored login: a broker's phone or the employee flag, and the user id.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface UserSP {

	String currPhone();

	boolean isEmp();

	String currUserId();
}
