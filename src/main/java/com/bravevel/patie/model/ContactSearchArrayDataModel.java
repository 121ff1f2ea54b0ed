/*
 * Wrapper whose data field holds an array of ContactSearchModel results, null until set.
 */
package com.bravevel.patie.model;

public class ContactSearchArrayDataModel {
	
	private ContactSearchModel [] data;

	public ContactSearchModel[] getData() {
		return data;
	}

	public void setData(ContactSearchModel[] data) {
		this.data = data;
	}

	
	
	
	
	

}
