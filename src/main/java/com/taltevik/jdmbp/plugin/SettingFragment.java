/*
 * Shows the settings tab: it inflates the tab's layout and sets the title bar's centre text from a
 * string resource. It wires nothing else.
 */
package com.taltevik.jdmbp.plugin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.mobileplugin.R;

public class SettingFragment extends BaseFragment {

	private TitleBar titleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View root = inflater.inflate(R.layout.fragment_set, container, false);
		titleBar = (TitleBar) root.findViewById(R.id.setting_titlebar);
		titleBar.setTitleCenterTxt(R.string.txt_set_tab);

		return root;
	}

}
