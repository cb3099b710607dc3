package com.taltevik.jdmbp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.mobileplugin.R;

import java.util.ArrayList;
import java.util.List;

/****************************
 * 主界面的tab页指示器
 ***************************/
public class PagerIndicator extends LinearLayout implements
		View.OnClickListener {

	private Context context;
	private List tabButtons;
	private int selectedIndex = -1;// 记录哪个页面被点击
	private OnItemChangedListener itemChangedListener;
	private TextView unreadMsgTip;//未读消息的提示标签

	public PagerIndicator(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initViews();
	}

	public PagerIndicator(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lay = inflater.inflate(R.layout.pager_indicator, null);
		Button btnWork = (Button) lay.findViewById(R.id.tab_btn_work);// 工作台页
		Button btnPlug = (Button) lay.findViewById(R.id.tab_btn_plugin);// 插件页
		Button btnMsg = (Button) lay.findViewById(R.id.tab_btn_msg);// 消息页
		Button btnSet = (Button) lay.findViewById(R.id.tab_btn_set);// 设置页
		unreadMsgTip= (TextView) lay.findViewById(R.id.tip_unread_message);//未读消息的提示标签
		btnWork.setOnClickListener(this);
		btnPlug.setOnClickListener(this);
		btnMsg.setOnClickListener(this);
		btnSet.setOnClickListener(this);

		btnWork.setTag(0);
		btnPlug.setTag(1);
		btnMsg.setTag(2);
		btnSet.setTag(3);
		tabButtons = new ArrayList();
		tabButtons.add(btnWork);
		tabButtons.add(btnPlug);
		tabButtons.add(btnMsg);
		tabButtons.add(btnSet);
		addView(lay);
	}
	
	public void hideUnreadMsg(){
		unreadMsgTip.setVisibility(View.GONE);
		
	}
	
	// 应该收起来哪个页面
	public int getLastButton() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		setNormalState(selectedIndex);// 这点后面要优化
		setSelectedState(i);
	}

	// 根据哪个页面被选中---改变点击后的状态--将上一次的选中状态还原
	public void setNormalState(int index) {
		if (index != -1&&index<tabButtons.size()) {
			View lastButton = (View) tabButtons.get(index);
			lastButton.setSelected(false);
		}
	}

	// 设置页面切换的监听
	public void setOnItemChangedListener(OnItemChangedListener listener) {
		this.itemChangedListener = listener;
	}

	// 根据哪个页面被选中---改变点击后的状态
	public void setSelectedState(int index) {
		if (index != -1 && itemChangedListener != null&&index<tabButtons.size()) {
			View currentButton = (View) tabButtons.get(index);
			currentButton.setSelected(true);
			itemChangedListener.onItemChanged(index);
			selectedIndex = index;// 选中某个页面后-----记录一下这个状态并充当上一次的状态，等待下一次还原
		}
	}
	
	/**
	 * 显示未读消息的条数
	 * @param counts 未读消息的条数
	 */
	public void setUnreadMsgCount(String counts){
		unreadMsgTip.setText(counts);
		unreadMsgTip.setVisibility(View.VISIBLE);
	}
}
