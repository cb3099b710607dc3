/*
 * ExpandableListView that measures to the full height of its content rather than a bounded
 * viewport, so that all rows show when it is placed inside a scrolling parent.
 */
package com.taltevik.jdmbp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView{

	public MyExpandableListView(Context context) {
		super(context);
	}
	public MyExpandableListView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	public MyExpandableListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	// 让ExpandableListView按全部内容的高度测量，以便放在可滚动的容器里完整显示
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits. AT_MOST with this huge limit makes the list measure every child.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
