package com.taltevik.jdmbp.component;

/**
 * Receives the index of the item that was selected.
 */
public abstract interface OnItemChangedListener {
	/**
	 * Implementations get the index of the newly selected item, counted as the caller counts.
	 */
	public abstract void onItemChanged(int index);

}
