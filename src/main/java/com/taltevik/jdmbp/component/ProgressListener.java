package com.taltevik.jdmbp.component;

/**
 * Gets a progress value from its source.
 */
public abstract interface ProgressListener {
	public abstract void onProgress(int progress);

}
