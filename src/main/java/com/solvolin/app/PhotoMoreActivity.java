/*
 * Pages through the picture addresses given in "list" with a ViewPager. Each page gets one
 * ImageView, created on demand and removed when the pager drops it. A counter shows the current
 * page as a one-based index over the total, and a tap on any picture finishes the screen.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.utils.BitmapLoader;

import java.util.ArrayList;

/**
 * Pictures full screen, one a page, from the one at "position"; a tap closes the screen.
 */
public class PhotoMoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	public static void open(Context context, ArrayList<String> list, int position) {
		Intent intent = new Intent(context, PhotoMoreActivity.class);
		intent.putStringArrayListExtra("list", list);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	private ArrayList<String> list;
	private TextView textIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are swiped sideways, so a swipe must not close the screen.
		sideslipping = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_more);
		list = getIntent().getStringArrayListExtra("list");
		if (list == null) {
			list = new ArrayList<String>();
		}
		textIndex = (TextView) findViewById(R.id.photo_more_index);
		ViewPager pager = (ViewPager) findViewById(R.id.photo_more_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The object for each page is the ImageView itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoMoreActivity.this);
				image.setOnClickListener(PhotoMoreActivity.this);
				// BitmapLoader is given the page's address and the view to fill.
				BitmapLoader.displayImage(PhotoMoreActivity.this, list.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		// Defaults to the first picture when no position is passed.
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The counter is set directly for the starting page; for example, position 2 with five
		// pictures shows 3/5.
		onPageSelected(position);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// One-based for display, so position 0 of 4 shows 1/4.
		textIndex.setText((position + 1) + "/" + list.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
