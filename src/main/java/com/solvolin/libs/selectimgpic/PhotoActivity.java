/*
 * Pages through Bimp.bmp in a ViewPager, starting at the "ID" extra, with an "n/total" label that
 * follows the page. Delete removes the current picture from bmp and from drr at the same index,
 * lowers max by one and rebuilds the pages. The screen closes when no picture is left, or on the
 * other button.
 */
package com.solvolin.libs.selectimgpic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;

/**
 * Shows the picked pictures (Bimp.bmp) one by one from the one at extra "ID"; the shown one can be
 * taken out of Bimp. The caller reads Bimp again when it comes back.
 */
public class PhotoActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private TextView index;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		index = (TextView) findViewById(R.id.photo_index);
		findViewById(R.id.photo_done).setOnClickListener(this);
		findViewById(R.id.photo_delete).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.photo_pager);
		// The adapter reads Bimp.bmp on every call rather than keeping a copy, so a delete shows
		// as soon as the pager asks again.
		adapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return Bimp.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoActivity.this);
				image.setImageBitmap(Bimp.bmp.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page. After a
			// delete, the old index then shows the next picture and not a stale view.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showIndex();
	}

	private void showIndex() {
		// The pager position is zero-based: the third of five pictures shows "3/5".
		index.setText((pager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_delete) {
			int i = pager.getCurrentItem();
			// With no pictures the current item is 0, and this guard leaves nothing to remove.
			if (i < Bimp.bmp.size()) {
				Bimp.bmp.remove(i);
				// Both lists drop the same position to stay aligned. drr may be shorter than bmp,
				// so it is touched only when the index exists.
				if (i < Bimp.drr.size()) {
					Bimp.drr.remove(i);
				}
				// max falls by one with each removed bitmap, but never below zero.
				Bimp.max = Math.max(0, Bimp.max - 1);
			}
			// With the last picture gone the screen closes, instead of showing "1/0".
			if (Bimp.bmp.isEmpty()) {
				finish();
				return;
			}
			adapter.notifyDataSetChanged();
			showIndex();
		} else {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		showIndex();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
