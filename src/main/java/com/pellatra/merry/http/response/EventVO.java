/*
 * Holds one event as plain fields with getter and setter pairs and no logic. id and status are the
 * only ints; every other field is text.
 */
package com.pellatra.merry.http.response;

/**
 * 活动: list items fill id, theme, partyTime, address and status; the detail fills the rest.
 */
public class EventVO {
	private int id;
	private String theme;
	/**
	 * partyTime is text, not a date type, so sorting or comparing events by time needs parsing
	 * first.
	 */
	private String partyTime;
	private String address;
	/**
	 * status reads 0 until setStatus runs.
	 */
	private int status;
	/**
	 * applyNotice and each field after it stay null in a VO built from a list item, so a list row
	 * must null-check them before use.
	 */
	private String applyNotice;
	/**
	 * contactPhone and helpline are both plain strings; nothing formats or checks them.
	 */
	private String contactPhone;
	private String contacts;
	private String cooperator;
	private String demand;
	private String helpline;
	private String introducation;
	private String sponsor;
	/**
	 * sponsorObj is held as a String, not as an object.
	 */
	private String sponsorObj;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getPartyTime() {
		return partyTime;
	}

	public void setPartyTime(String partyTime) {
		this.partyTime = partyTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getApplyNotice() {
		return applyNotice;
	}

	public void setApplyNotice(String applyNotice) {
		this.applyNotice = applyNotice;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getCooperator() {
		return cooperator;
	}

	public void setCooperator(String cooperator) {
		this.cooperator = cooperator;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getHelpline() {
		return helpline;
	}

	public void setHelpline(String helpline) {
		this.helpline = helpline;
	}

	public String getIntroducation() {
		return introducation;
	}

	public void setIntroducation(String introducation) {
		this.introducation = introducation;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getSponsorObj() {
		return sponsorObj;
	}

	public void setSponsorObj(String sponsorObj) {
		this.sponsorObj = sponsorObj;
	}
}
