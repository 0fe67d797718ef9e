/*
 * A Parcelable.Creator for ClickableAction: createFromParcel hands the whole Parcel to
 * ClickableAction's Parcel constructor, and newArray returns an array of nulls of the requested
 * size.
 */
package com.ixlator.android.vizmangalib.ui;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds ClickableActions from a Parcel (ClickableAction.CREATOR). */
public class ClickableActionCreator implements Parcelable.Creator<ClickableAction> {

	@Override
	public ClickableAction createFromParcel(Parcel source) {
		return new ClickableAction(source);
	}

	@Override
	public ClickableAction[] newArray(int size) {
		return new ClickableAction[size];
	}
}
