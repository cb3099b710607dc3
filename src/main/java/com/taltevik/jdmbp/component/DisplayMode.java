package com.taltevik.jdmbp.component;

/**
 * Colour or state in which a drawn lock pattern is shown.
 */
public enum DisplayMode {
	/** The pattern drawn is correct (i.e draw it in a friendly color) */
	Correct,

	/** The pattern is shown as an animation */
	Animate,

	/** The pattern drawn is wrong (i.e draw a foreboding color) */
	Wrong;
}
