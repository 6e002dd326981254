/*
 * Holds the text details of one company as fifteen String properties, each read and written
 * through a plain getter and setter pair with no checks, conversion or defaults. Every property is
 * null until its setter is called.
 */
package com.dorsania.ezreach.model;

public class CompanyDetails {
	
	private String CENTRAL_EMAIL_ID;
	private String COMPANY_NAME;
	private String FB_PAGE;
	private String QUERY_FORM;
	private String TWITTER_HANDLE;
	private String WEBSITE;
	private String CHAT;
	/**
	 * CONTACT_OBJECT, EMAIL_OBJECT and PHONE_OBJECT are held as String, so any structured value
	 * has to be turned into text before it is set.
	 */
	private String CONTACT_OBJECT;
	private String EMAIL_OBJECT;
	private String SECTOR_NAME;
	private String IVRS;
	private String PHONE_OBJECT;
	private String companyLogo;
	/**
	 * selected is a String rather than a boolean, so the class gives any selection state no
	 * meaning beyond its text.
	 */
	private String selected;
	private String objectId;

	public String getCENTRAL_EMAIL_ID() {
		return CENTRAL_EMAIL_ID;
	}
	/**
	 * The parameter name differs from the field only in the case of its first letter, so the bare
	 * name on the left refers to the field.
	 */
	public void setCENTRAL_EMAIL_ID(String cENTRAL_EMAIL_ID) {
		CENTRAL_EMAIL_ID = cENTRAL_EMAIL_ID;
	}
	
	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}
	public void setCOMPANY_NAME(String cOMPANY_NAME) {
		COMPANY_NAME = cOMPANY_NAME;
	}
	public String getFB_PAGE() {
		return FB_PAGE;
	}
	public void setFB_PAGE(String fB_PAGE) {
		FB_PAGE = fB_PAGE;
	}
	public String getQUERY_FORM() {
		return QUERY_FORM;
	}
	public void setQUERY_FORM(String qUERY_FORM) {
		QUERY_FORM = qUERY_FORM;
	}
	public String getTWITTER_HANDLE() {
		return TWITTER_HANDLE;
	}
	public void setTWITTER_HANDLE(String tWITTER_HANDLE) {
		TWITTER_HANDLE = tWITTER_HANDLE;
	}
	public String getWEBSITE() {
		return WEBSITE;
	}
	public void setWEBSITE(String wEBSITE) {
		WEBSITE = wEBSITE;
	}
	public String getCHAT() {
		return CHAT;
	}
	public void setCHAT(String cHAT) {
		CHAT = cHAT;
	}
	public String getCONTACT_OBJECT() {
		return CONTACT_OBJECT;
	}
	public void setCONTACT_OBJECT(String cONTACT_OBJECT) {
		CONTACT_OBJECT = cONTACT_OBJECT;
	}
	public String getEMAIL_OBJECT() {
		return EMAIL_OBJECT;
	}
	public void setEMAIL_OBJECT(String eMAIL_OBJECT) {
		EMAIL_OBJECT = eMAIL_OBJECT;
	}
	public String getSECTOR_NAME() {
		return SECTOR_NAME;
	}
	public void setSECTOR_NAME(String sECTOR_NAME) {
		SECTOR_NAME = sECTOR_NAME;
	}
	public String getIVRS() {
		return IVRS;
	}
	public void setIVRS(String iVRS) {
		IVRS = iVRS;
	}
	public String getPHONE_OBJECT() {
		return PHONE_OBJECT;
	}
	public void setPHONE_OBJECT(String pHONE_OBJECT) {
		PHONE_OBJECT = pHONE_OBJECT;
	}
	
	/**
	 * The property is exposed as CLogo, not companyLogo.
	 */
	public String getCLogo() {
		return companyLogo;
	}
	/**
	 * The parameter has the same name as the field, so this. is needed here, unlike in the
	 * upper-case setters.
	 */
	public void setCLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}
	public String getSelected() {
		return selected;
	}
	public void setSelected(String selected) {
		this.selected = selected;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}



}
