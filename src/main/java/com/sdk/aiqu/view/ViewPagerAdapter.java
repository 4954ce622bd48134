/*
 * PagerAdapter for ChargeRecordView that serves prebuilt page views from a list instead of
 * creating them. getCount is fixed at 3, so pages needs at least three Views. instantiateItem adds
 * a page at index 0 of the pager and returns the view itself as its key. isViewFromObject matches
 * that key by identity, and destroyItem removes the view again.
 */
package com.sdk.aiqu.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ViewPagerAdapter extends PagerAdapter {
	public List pages;

	final ChargeRecordView controller;
	public ViewPagerAdapter(ChargeRecordView controller,List pages) {
		this.controller = controller;
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			// A View can have only one parent and adding an attached one throws, so a page still
			// held elsewhere is detached first.
			if (((View) this.pages.get(position)).getParent() == null) {
				((ViewPager) container).addView((View) this.pages.get(position),
						0);
			} else {
				((ViewGroup) ((View) this.pages.get(position)).getParent())
						.removeView((View) this.pages.get(position));
				((ViewPager) container).addView((View) this.pages.get(position),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state,
			ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
