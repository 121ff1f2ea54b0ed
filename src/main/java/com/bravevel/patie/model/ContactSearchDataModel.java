/*
 * Wrapper whose data field holds a single ContactSearchModel, null until set.
 */
package com.bravevel.patie.model;

public class ContactSearchDataModel {
	
	private ContactSearchModel data;

	public ContactSearchModel getData() {
		return data;
	}

	public void setData(ContactSearchModel data) {
		this.data = data;
	}
	

}
