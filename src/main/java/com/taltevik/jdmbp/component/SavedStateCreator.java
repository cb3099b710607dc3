package com.taltevik.jdmbp.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds LockPatternView.SavedState from a Parcel.
 */
class SavedStateCreator implements Parcelable.Creator {
	public LockPatternView.SavedState createState(Parcel paramParcel) {
		return new LockPatternView.SavedState(paramParcel);
	}

	/**
	 * Returns an array of nulls of the given size, as Parcelable.Creator.newArray requires.
	 */
	public LockPatternView.SavedState[] createStateArray(int paramInt) {
		return new LockPatternView.SavedState[paramInt];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createState(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createStateArray(size);
	}
}
