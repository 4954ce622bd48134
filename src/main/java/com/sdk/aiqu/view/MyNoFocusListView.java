/*
 * ListView whose two-argument constructor, the one layout inflation uses, attaches a
 * GestureDetector driven by VerticalScrollListener and removes fading edges. A touch is
 * intercepted only when both the ListView and the gesture detector accept it.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyNoFocusListView extends ListView {
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public MyNoFocusListView(Context context) {
		super(context);
	}

	public MyNoFocusListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.mGestureDetector = new GestureDetector(new VerticalScrollListener(
				this));
		setFadingEdgeLength(0);
	}

	public MyNoFocusListView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * && short-circuits, so the gesture detector only sees events that super already wants to
	 * intercept.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev)
				&& this.mGestureDetector.onTouchEvent(ev);
	}
}
