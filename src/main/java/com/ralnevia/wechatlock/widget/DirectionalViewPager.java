/*
 * Makes a ViewPager page vertically by reusing its horizontal logic. In vertical mode each touch
 * has its coordinates swapped before the pager sees it and swapped back afterwards. On every
 * scroll, each page is moved from its horizontal slot to the matching vertical one.
 */
package com.ralnevia.wechatlock.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可竖向翻页的ViewPager：方向为1（竖向）时上下滑动翻页，页面上下排列。
 */
public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mOrientation != VERTICAL) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// A second swap restores the point: in a 100 x 400 view, (30, 200) becomes (50, 120) and
		// then (30, 200) again.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOrientation != VERTICAL) {
			return super.onTouchEvent(ev);
		}
		boolean handled = super.onTouchEvent(swapXY(ev));
		swapXY(ev);
		return handled;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (mOrientation != VERTICAL || getWidth() == 0) {
			return;
		}
		// 把横向排列的页面移到竖向的位置
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A page one width to the right of the scroll position gets offset 1, so it is shifted
			// left by one width and down by one height and lands below the current page.
			float pageOffset = (float) (child.getLeft() - getScrollX()) / getWidth();
			child.setTranslationX(-pageOffset * getWidth());
			child.setTranslationY(pageOffset * getHeight());
		}
	}

	/**
	 * 交换触摸事件的横纵坐标，按视图宽高缩放
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}
}
