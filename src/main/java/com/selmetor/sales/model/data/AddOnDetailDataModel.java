/*
 * Wraps a list of add-on records; the getter returns the very list passed to the setter, or null
 * if none was set.
 */
package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class AddOnDetailDataModel {
	
	ArrayList<AddOnDetail> addon_details;

	public ArrayList<AddOnDetail> getAddon_details() {
		return addon_details;
	}

	public void setAddon_details(ArrayList<AddOnDetail> addon_details) {
		this.addon_details = addon_details;
	}
}
