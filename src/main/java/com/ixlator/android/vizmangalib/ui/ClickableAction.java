/*
 * Pairs an action string with a value string so they can cross Parcel boundaries. writeToParcel
 * writes action then value, and the Parcel constructor reads them back in the same order.
 */
package com.ixlator.android.vizmangalib.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class ClickableAction implements Parcelable {

	private String action;
	
	private String value;
	
   
    public ClickableAction(Parcel source) {
    	this.readFromParcel(source);
    }
    
	public ClickableAction (String action, String value) {
		this.action = action;
		this.value = value;
	}
	
	
	/**
	 * Must read in the order writeToParcel wrote, action then value, or the fields swap.
	 */
	private void readFromParcel(Parcel source) {	  
		action = source.readString();
		value = source.readString();
	}

	public String getAction() {
		return action;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "Action " + "=> " + action + ":" + value;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
		dest.writeString(value);
	}
	
	/**
	 * Rebuilding from a Parcel is delegated to ClickableActionCreator.
	 */
	public static final Parcelable.Creator<ClickableAction> CREATOR = new ClickableActionCreator();
	
}
