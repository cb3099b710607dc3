/*
 * Displays three strings passed in as the fwsName, fwsPhone and fwsEmail intent extras, under a
 * title bar whose back action goes to SupplierCloseListener. The extras are read first, but
 * initViews must run before showSupplierInfo because that method writes into the views initViews
 * finds.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.mobileplugin.R;

public class SupplierActivity extends BaseActivity {
	
	private TitleBar titleBar;
	private TextView fwsNameView, fwsPhoneView, fwsEmailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier);
		
		Intent intent = getIntent();
		// A missing extra yields null, which a TextView shows as empty text.
		String fwsName = intent.getStringExtra("fwsName");
		String fwsPhone = intent.getStringExtra("fwsPhone");
		String fwsEmail = intent.getStringExtra("fwsEmail");

		initViews();
		showSupplierInfo(fwsName, fwsPhone, fwsEmail);
	}
	
	private void showSupplierInfo(String fwsName, String fwsPhone,
			String fwsEmail) {
		fwsNameView.setText(fwsName);
		fwsPhoneView.setText(fwsPhone);
		fwsEmailView.setText(fwsEmail);
	}

	private void initViews() {
		// Uses the titlebar_user_manager id, so activity_supplier must contain a view with that
		// id.
		titleBar = (TitleBar) findViewById(R.id.titlebar_user_manager);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt(R.string.supplier_text);
		titleBar.setBackLeftLayoutClickListener(new SupplierCloseListener(this));
		
		fwsNameView = (TextView) findViewById(R.id.fwsname_textview_right);
		fwsPhoneView = (TextView) findViewById(R.id.fwsphone_textview_right);
		fwsEmailView = (TextView) findViewById(R.id.fwsemail_textview_right);
	}

}
