/*
 * Title bar view that inflates the title_bar layout into itself and caches its left button, centre
 * text, right button and the two surrounding layouts. Both constructors store the context and
 * inflate at once, so every setter works right after construction. Each setter forwards text,
 * background, visibility or a click listener to one cached child.
 */
package com.taltevik.jdmbp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.mobileplugin.R;

public class TitleBar extends RelativeLayout {
	private Context context;
	private TextView setRightButton;
	private TextView titleCenterText;
	private TextView backLeftButton;
	/**
	 * Protected, so subclasses can reach the left and right layouts directly.
	 */
	protected LinearLayout setRightLayout;
	protected LinearLayout backLeftLayout;
	public TitleBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root layout params from title_bar, so addView
		// then gives it RelativeLayout's default wrap_content params.
		View titleLayout = inflater.inflate(R.layout.title_bar, null);
		// findViewById returns null for an id absent from the layout, and the matching setter
		// would then throw NullPointerException.
		backLeftButton = (TextView) titleLayout.findViewById(R.id.back_left_btn);
		titleCenterText = (TextView) titleLayout.findViewById(R.id.title_center_txt);
		setRightButton = (TextView) titleLayout.findViewById(R.id.set_right_btn);
		backLeftLayout = (LinearLayout) titleLayout.findViewById(R.id.back_left_layout);
		setRightLayout = (LinearLayout) titleLayout.findViewById(R.id.set_right_layout);
		this.addView(titleLayout);
	}
	public void setBackLeftBtnClickListener(android.view.View.OnClickListener onClickListener) {
		backLeftButton.setOnClickListener(onClickListener);
	}
	public void setBackLeftBtnIcon(int resId) {
		// Sets the background, so the image stretches to the button bounds and replaces any
		// existing background.
		backLeftButton.setBackgroundResource(resId);
	}
	public void setBackLeftBtnText(int resId) {
		backLeftButton.setText(resId);
	}

	public void setBackLeftBtnText(String text) {
		backLeftButton.setText(text);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setBackLeftBtnVisible(int visibility) {
		backLeftButton.setVisibility(visibility);
	}

	/**
	 * Registers on the surrounding layout, not the button; a listener set on the button is kept
	 * separately.
	 */
	public void setBackLeftLayoutClickListener(android.view.View.OnClickListener onClickListener) {
		backLeftLayout.setOnClickListener(onClickListener);
	}
	public void setSetRightBtnClickListener(android.view.View.OnClickListener onClickListener) {
		setRightButton.setOnClickListener(onClickListener);
	}

	public void setSetRightBtnIcon(int resId) {
		setRightButton.setBackgroundResource(resId);
	}

	public void setSetRightBtnTxt(int resId) {
		setRightButton.setText(resId);
	}

	public void setSetRightBtnTxt(String text) {
		setRightButton.setText(text);
	}

	public void setSetRightBtnVisible(int visibility) {
		setRightButton.setVisibility(visibility);
	}

	public void setSetRightLayoutClickListener(View.OnClickListener onClickListener) {
		setRightLayout.setOnClickListener(onClickListener);
	}
	public void setTitleCenterTxt(int resId) {
		titleCenterText.setText(resId);
	}

	public void setTitleCenterTxt(String text) {
		titleCenterText.setText(text);
	}

	public void setTitleCenterTxtVisible(int visibility) {
		titleCenterText.setVisibility(visibility);
	}
}
