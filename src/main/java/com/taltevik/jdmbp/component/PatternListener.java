/*
 * Callbacks for a drawn pattern gesture: its start, each added cell, clearing and completion.
 */
package com.taltevik.jdmbp.component;

import java.util.List;

/** 手势监听类 */
public abstract interface PatternListener {
	public abstract void onPatternStart();

	public abstract void onPatternCellAdded(List pattern);

	public abstract void onPatternCleared();

	public abstract void onPatternDetected(List pattern);
}
