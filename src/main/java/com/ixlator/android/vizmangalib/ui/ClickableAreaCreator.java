/*
 * A Parcelable.Creator for ClickableArea: createFromParcel hands the whole Parcel to
 * ClickableArea's Parcel constructor, and newArray returns an array of nulls of the requested
 * size.
 */
package com.ixlator.android.vizmangalib.ui;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds ClickableAreas from a Parcel (ClickableArea.CREATOR). */
public class ClickableAreaCreator implements Parcelable.Creator<ClickableArea> {

	@Override
	public ClickableArea createFromParcel(Parcel source) {
		return new ClickableArea(source);
	}

	@Override
	public ClickableArea[] newArray(int size) {
		return new ClickableArea[size];
	}
}
