package com.galmelia.zyy_home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * PagerAdapter that tells its listener when the page shown changes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	/**
	 * ViewPager calls this for the page shown after every layout or scroll; only a new position
	 * is passed on. The pager may call it before a listener is set.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position == mCurrentPosition) return;
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) mOnItemChangeListener.onItemChange(position);
	}
}
