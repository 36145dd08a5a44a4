/*
 * Holds the mine screen's figures behind getters only, with no setters or constructor, so values
 * come from whatever fills the private fields, such as a JSON parser. An unset int reads as 0 and
 * an unset String as null.
 */
package com.ixvenor.grandehb.model;

/**
 * The figures of the mine screen: a broker's level, score, commissions and recommendation counts,
 * or an employee's position, client counts and awards.
 */
public class XcfcBrokerDetail {

	private String name;
	private String picUrl;
	private String level;
	/**
	 * Read through isCertified rather than a get-prefixed getter, since it is a boolean.
	 */
	private boolean certified;
	private int score;
	/**
	 * Money amounts are kept as Strings and passed on as received. No arithmetic is done on them
	 * here.
	 */
	private String commissionTotal;
	private String waitCommission;
	private String earnedCommission;
	private String grantCommission;
	/**
	 * Counts are ints, so a missing value reads as 0, not null.
	 */
	private int recommendConfirmed;
	private int recommendSuccessed;
	private int sellSuccessed;
	private int importentClient;
	private int seaHouse;
	/**
	 * The employee's figures start here: position and place as text, the counts as ints.
	 */
	private String position;
	private String place;
	private int recommendEmp;
	private int orderEmp;
	private int signedEmp;
	private int visitedEmp;
	/**
	 * Award amounts, like commissions, are Strings shown as received.
	 */
	private String awardTotal;
	private String waitAward;
	private String earnedAward;

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLevel() {
		return level;
	}

	public boolean isCertified() {
		return certified;
	}

	public int getScore() {
		return score;
	}

	public String getCommissionTotal() {
		return commissionTotal;
	}

	public String getWaitCommission() {
		return waitCommission;
	}

	public String getEarnedCommission() {
		return earnedCommission;
	}

	public String getGrantCommission() {
		return grantCommission;
	}

	public int getRecommendConfirmed() {
		return recommendConfirmed;
	}

	public int getRecommendSuccessed() {
		return recommendSuccessed;
	}

	public int getSellSuccessed() {
		return sellSuccessed;
	}

	public int getImportentClient() {
		return importentClient;
	}

	public int getSeaHouse() {
		return seaHouse;
	}

	public String getPosition() {
		return position;
	}

	public String getPlace() {
		return place;
	}

	public int getRecommendEmp() {
		return recommendEmp;
	}

	public int getOrderEmp() {
		return orderEmp;
	}

	public int getSignedEmp() {
		return signedEmp;
	}

	public int getVisitedEmp() {
		return visitedEmp;
	}

	public String getAwardTotal() {
		return awardTotal;
	}

	public String getWaitAward() {
		return waitAward;
	}

	public String getEarnedAward() {
		return earnedAward;
	}
}
