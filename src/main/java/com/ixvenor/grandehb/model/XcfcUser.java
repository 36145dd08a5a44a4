package com.ixvenor.grandehb.model;

/**
 * A logged-in user: a broker, or an employee with an employee number.
 */
public class XcfcUser {

	private String id;
	private String phone;
	private boolean emp;
	private String employeeNo;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isEmp() {
		return emp;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}
}
