/*
 * Pager adapter whose pages are the views in the owner's pages list; each item object is the view
 * itself, so isViewFromObject is an identity test. Counts and lookups read the list on every call,
 * so notifyDataSetChanged must follow any change to the list. No state is saved or restored.
 */
package com.evrotia.goscreenlock.theme.istar.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class RootPagerAdapter extends PagerAdapter {
	private final RootView owner;

	RootPagerAdapter(RootView rootView) {
		this.owner = rootView;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		// Skips removal when the list has shrunk below position, which avoids an index error.
		if(position < owner.pages.size()){
			((ViewPager) container).removeView((View) owner.pages.get(position));
		}
	}

	@Override
	public final void finishUpdate(View container) {

	}

	@Override
	public final int getCount() {
		return owner.pages.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) owner.pages.get(position));
		return owner.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {

	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View container) {

	}
}
