/*
 * Parcelable creator that rebuilds LockPatternView.SavedState from a Parcel. Its untyped Creator
 * methods delegate to typed helpers.
 */
package com.taltevik.jdmbp.component;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {
	public LockPatternView.SavedState createState(Parcel source) {
		return new LockPatternView.SavedState(source);
	}

	public LockPatternView.SavedState[] createStateArray(int size) {
		return new LockPatternView.SavedState[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createState(source);
	}

	@Override
	public Object[] newArray(int size) {
		// The new array's slots all start as null.
		return createStateArray(size);
	}
}
