/*
 * Full-screen image gallery: it reads a list of image URLs, a mode and a starting position from
 * the launching intent, pages through them with a URL-backed pager adapter, and shows a 1-based
 * "current/total" counter. The adapter's item-change callback keeps the counter in step with
 * paging, and a tap on the pager closes the activity. The static getArrayList helper builds such a
 * URL list from a semicolon-separated string.
 */
package com.galmelia.zyy_home.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmelia.zyy_home.BaseActivity;
import com.galmelia.zyy_home.R;
import com.galmelia.zyy_home.adapter.BasePagerAdapter;
import com.galmelia.zyy_home.adapter.UrlPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageShower extends BaseActivity {

	public static final String TAG = "ImageShower";
	public static Context mContext;

	private TextView adtext;
	private GalleryViewPager mViewPager;
	private UrlPagerAdapter pagerAdapter;
	private int alarmMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);

		mViewPager = (GalleryViewPager) findViewById(R.id.image_shower_viewpager);
		// Keeps up to two pages on each side of the current one alive, so nearby images are not
		// reloaded on every swipe.
		mViewPager.setOffscreenPageLimit(2);

		final List<String> items = getIntent().getStringArrayListExtra("images");
		alarmMode = getIntent().getIntExtra("mode", 0);
		pagerAdapter = new UrlPagerAdapter(this, items, alarmMode);
		mViewPager.setAdapter(pagerAdapter);
		int position = getIntent().getIntExtra("position", 0);
		mViewPager.setCurrentItem(position);

		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				// The counter is 1-based: index 0 of 5 images shows "1/5".
				adtext.setText((currentPosition + 1) + "/" + items.size());
			}
		});

		mViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adtext = (TextView) this.findViewById(R.id.imageshower_num_tv);
		// Sets the counter for the starting page, since the item-change callback reports only
		// later page changes.
		adtext.setText((position + 1) + "/" + items.size());
		String mTitle = this.getIntent().getStringExtra("alarmdevicename");
		mActionBarTitle.setText(mTitle);
	}

	public static ArrayList<String> getArrayList(String piclist) {
		List<String> imageUrlStrings = new ArrayList<String>();
		String[] pics = piclist.split(";");
		for (int i = 0; i < pics.length; i++) {
			if(pics[i].indexOf("http")>-1)
				imageUrlStrings.add(pics[i]);
		}
		return (ArrayList<String>) imageUrlStrings;
	}

}
