package com.sdk.aiqu.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are views added straight into the pager; the object each page returns is the view itself,
 * which isViewFromObject relies on.
 */
class ViewPagerAdapter extends PagerAdapter {
	public List pages;

	final ChargeRecordView controller;
	public ViewPagerAdapter(ChargeRecordView r,List pages) {
		controller = r;
		this.pages = pages;
	}

	@Override
	public void destroyItem(View paramView, int paramInt, Object paramObject) {
		((ViewPager) paramView).removeView((View) this.pages.get(paramInt));
	}

	@Override
	public void finishUpdate(View paramView) {
	}

	@Override
	public int getCount() {
		// The count is fixed at 3 whatever the size of pages, so pages must hold at least three
		// views.
		return 3;
	}

	@Override
	public Object instantiateItem(View paramView, int paramInt) {
		try {
			// A view still attached to another parent is detached first, because addView throws
			// for a child that already has a parent.
			if (((View) this.pages.get(paramInt)).getParent() == null) {
				((ViewPager) paramView).addView((View) this.pages.get(paramInt),
						0);
			} else {
				((ViewGroup) ((View) this.pages.get(paramInt)).getParent())
						.removeView((View) this.pages.get(paramInt));
				((ViewPager) paramView).addView((View) this.pages.get(paramInt),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.pages.get(paramInt);
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	@Override
	public void restoreState(Parcelable paramParcelable,
			ClassLoader paramClassLoader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View paramView) {
	}
}
