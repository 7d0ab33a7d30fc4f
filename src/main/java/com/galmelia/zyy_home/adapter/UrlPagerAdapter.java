package com.galmelia.zyy_home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One ImageView a page; each picture is downloaded from its URL on a thread of its own and set on
 * the UI thread. mode (the alarm mode) does not change how the pictures are shown.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	private Context mContext;
	private List<String> mUrls;
	private Handler mHandler = new Handler();

	public UrlPagerAdapter(Context context, List<String> urls, int mode) {
		mContext = context;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView image = new ImageView(mContext);
		container.addView(image);
		final String url = mUrls.get(position);
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mHandler.post(new Runnable() {
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					Log.e("UrlPagerAdapter", url, e);
				}
			}
		}.start();
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
