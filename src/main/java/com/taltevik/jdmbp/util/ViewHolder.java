/*
 * Holds public, unset arrays of widget references grouped by type. It has no behavior of its own.
 */
package com.taltevik.jdmbp.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltevik.jdmbp.component.SwitchButton;

public class ViewHolder {
	public TextView[] textViews;
	public ImageView[] imageViews;
	public RatingBar[] ratingBars;
	public SwitchButton[] switchButtons;
	public Button[] buttons;
}
