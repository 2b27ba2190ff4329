/*
 * GridView that measures itself tall enough for every row, so that its parent can scroll it.
 */
package com.ralnevia.wechatlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部格子、不滚动的GridView
 */
public class NonScrollGridview extends GridView {

	public NonScrollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value is the largest size a MeasureSpec can hold, because its top two bits store the
		// mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
