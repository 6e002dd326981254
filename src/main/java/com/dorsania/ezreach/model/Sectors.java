/*
 * Holds one sector as a name and an objectId, both plain Strings with unchecked accessors and null
 * until set.
 */
package com.dorsania.ezreach.model;

public class Sectors {

	private String SECTOR_NAME;
	private String objectId;

	public String getSECTOR_NAME() {
		return SECTOR_NAME;
	}
	public void setSECTOR_NAME(String sECTOR_NAME) {
		SECTOR_NAME = sECTOR_NAME;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

}
