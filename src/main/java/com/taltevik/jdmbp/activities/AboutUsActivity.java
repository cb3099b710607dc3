package com.taltevik.jdmbp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.mobileplugin.R;

/**
 * about us
 * 
 */
public class AboutUsActivity extends BaseActivity {

	private TitleBar titleBar;

	private TextView versionText;

	private TextView copyrightText;

	/**
	 * show version
	 */
	private void showVersionInfo() {

		// 应用版本号
		versionText = (TextView) findViewById(R.id.textView_about_version);
		String versionName = CommonUtils.getVersionName();
		// The localized label is put in front of the version name that CommonUtils returns.
		versionText.setText(getResources().getString(R.string.about_version)
				+ versionName);
		// 版权
		copyrightText = (TextView) findViewById(R.id.textView_about_copyright);
		String copyRight = CommonUtils.formatTimestamp(0L, "yyyy");
		copyrightText.setText(getResources().getString(
				R.string.txt_about_copyright)
				+ "©" + copyRight + "vendor.example");
	}

	/**
	 * titlebar
	 */
	public void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.aboutus_titleBar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setBackLeftLayoutClickListener(new AboutUsBackClickListener(this));
		titleBar.setTitleCenterTxt(R.string.txt_setting_about);
		titleBar.setSetRightBtnVisible(View.VISIBLE);
		titleBar.setSetRightBtnTxt(R.string.txt_service_terms);
		titleBar.setSetRightLayoutClickListener(new AboutTermsClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleBar and showVersionInfo run, because both find
		// their views by id in it; before this, findViewById returns null.
		setContentView(R.layout.activity_aboutus);
		this.initTitleBar();
		this.showVersionInfo();
	}
}
