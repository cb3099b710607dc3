/*
 * Collects a review of a plugin, made up of a text comment and three star ratings. onCreate reads
 * the PluginFav passed in the intent, creates the two presenters, and then binds the title bar,
 * the edit box, the rating bars and the submit button. Submit and close clicks go to listener
 * objects that hold this activity. Background task results come back through onTaskResult and are
 * passed to the handler as message codes.
 */
package com.taltevik.jdmbp.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;

public class AddCommentActivity extends BaseActivity {

	PluginFav plugin; // 应用
	PluginServicePresenter commentPresenter; // 插件presenter
	ShopPresenter pluginPresenter; // 插件presenter

	private TitleBar titleBar;

	protected String commentText = ""; // 评论文本

	boolean isLoading = false; // 是否正在加载

	/**
	 * Set from the "showMsg" entry of the last result bundle. It keeps its old value when the
	 * bundle is null and becomes null when the bundle has no such key.
	 */
	protected String showMessage = "";

	protected EditText commentEdit;
	protected RatingBar qualityBar, describeBar, attitudeBar; // 星级BAR

	/**
	 * Wraps a message code in a pooled Message and queues it on handler, so the reaction runs
	 * later from the handler's queue rather than inside the caller.
	 */
	final void postMessage(int messageType) {
		Message msg = Message.obtain();
		msg.what = messageType;
		handler.sendMessage(msg);
	}

	/**
	 * Created at construction time, before onCreate, so postMessage works whenever a result
	 * arrives.
	 */
	protected Handler handler = new AddCommentHandler(this);

	/**
	 * initialise presenters
	 */
	private void initPresenters() {
		commentPresenter = new PluginServicePresenter(this);
		pluginPresenter = new ShopPresenter(this);

	}

	/**
	 * init views
	 */
	private void initViews() {
		Button addCommentButton = (Button) findViewById(R.id.addcomment_button); // 发表评论
		commentEdit = (EditText) findViewById(R.id.comment_edittext);
		qualityBar = (RatingBar) findViewById(R.id.ratingbar_quality);
		attitudeBar = (RatingBar) findViewById(R.id.ratingbar_attritude);
		describeBar = (RatingBar) findViewById(R.id.ratingbar_describeCorrespond);

		// add listener
		addCommentButton.setOnClickListener(new AddCommentSubmitListener(this));
	}

	/**
	 * titlebar
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.plugin_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt("发表评论");
		titleBar.setBackLeftLayoutClickListener(new AddCommentCloseListener(this));
		// none button
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
	}

	@Override
	public void onTaskResult(int type, Bundle bundle) {
		// Runs for every result type, so the loading dialog and the isLoading flag are reset even
		// when the type is not forwarded.
		LoadingDialog.dismissDialog();
		isLoading = false;
		if (bundle != null)
			showMessage = bundle.getString("showMsg");
		// 结果类型原样转发给handler
		switch (type) {
		// Only types 2 and 99 reach the handler. For example, type 2 becomes a Message with what
		// == 2, while type 5 is dropped after the reset above.
		case 2: {
			postMessage(2);
		}
			break;
		case 99: {
			postMessage(99);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set. The value is null if the intent has no "plugin" extra.
		plugin = (PluginFav) getIntent().getParcelableExtra("plugin");
		setContentView(R.layout.activity_addcomment);
		this.initPresenters();
		this.initTitleBar();
		this.initViews();
	}
}
