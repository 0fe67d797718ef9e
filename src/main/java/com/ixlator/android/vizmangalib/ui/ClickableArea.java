package com.ixlator.android.vizmangalib.ui;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rectangle with an action. baseArea keeps the raw bounds and area holds the current transformed
 * bounds.
 */
public class ClickableArea implements Parcelable {

	private static final String TAG = ClickableArea.class.getSimpleName();
	
	private ClickableAction clickableAction;
	
	private Rect baseArea;
	
	private Rect area;
	
	private int index;
	
	private int priority;

	
	public ClickableArea(Parcel source) {
    	this.readFromParcel(source);
    }
	
	public ClickableArea(int index, int priority, Rect baseArea, ClickableAction clickableAction) {
		this.baseArea = baseArea;
		// Copied so that transforms never change baseArea.
		this.area = new Rect(baseArea);
		this.clickableAction = clickableAction;
		this.index = index;
		this.priority = priority;
	}

	/**
	 * Field order must match writeToParcel: index, priority, baseArea, area, action.
	 */
	private void readFromParcel(Parcel source) {
		index = source.readInt();
		priority = source.readInt();
        baseArea = source.readParcelable(Rect.class.getClassLoader());
        area = source.readParcelable(Rect.class.getClassLoader());
        clickableAction = source.readParcelable(ClickableAction.class.getClassLoader());
	}

	/**
	 * Resets the ClickableArea to its raw state.
	 */
	public void resetArea() {
		area = new Rect(baseArea);
	}
	
	/**
	 * Adjusts the area size to a certain factor and applies an offset afterwards.
	 */
	public void transform(float factor, float shiftX, float shiftY) {
		// Works on the current area, so calls stack; call resetArea first to start from the raw
		// bounds. Example: (10,20,30,60) with factor 2 and shift (5,5) gives (25,45,65,125).
		// Results are truncated to ints.
		int originalAreaWidth = area.right - area.left;
		int originalAreaHeight = area.bottom - area.top;
		int newStartX = (int) ((area.left * factor) + shiftX);
		int newStartY = (int) ((area.top * factor) + shiftY);
		int newAreaWidth = (int) (originalAreaWidth * factor);
		int newAreaHeight = (int) (originalAreaHeight * factor);
		area.set(newStartX, newStartY, newStartX + newAreaWidth, newStartY + newAreaHeight);
	}

	/**
	 * Returns true if the given point is contained inside the area of this
	 * ClickableArea.
	 */
	public boolean containsPoint(PointF point) {
		// Coordinates are truncated before the test. Rect includes left and top but excludes right
		// and bottom.
		return area.contains((int) point.x, (int) point.y);
	}
	
	public double distanceFromCenter(PointF point) {
		// Straight-line distance to the centre, whose coordinates are integers.
		return Math.sqrt(Math.pow(point.x - area.centerX(), 2) + Math.pow(point.y - area.centerY(), 2));
	}

	/**
	 * Returns the action associated with this clickable area.
	 */
	public ClickableAction getAction() {
		return clickableAction;
	}
	
	/**
	 * Returns the area contained within this clickable area.
	 */
	public Rect getArea() {
		// Returns the live Rect, so any change to it changes this area.
		return area;
	}
	
	public int getIndex() {
		return index;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "" + ClickableArea.class.getSimpleName() + ": " + "area => " + area + " : action => " + clickableAction;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeInt(priority);
        dest.writeParcelable(baseArea, flags);
        dest.writeParcelable(area, flags);
        dest.writeParcelable(clickableAction, flags);
	}
	
	public static final Parcelable.Creator<ClickableArea> CREATOR = new ClickableAreaCreator();
}
