/*
 * Runs a four-page swipeable guide in which each page is an animated view, ending with a tap that
 * opens the main screen. The same list of views is shared by the activity and its pager adapter,
 * so the page objects the pager shows are the ones whose animations the activity starts and stops.
 * On each page change, onPageSelected starts the new page's animation, calls outView on all the
 * other pages and swaps the page-dot image. Tapping the last page stores the installed version
 * code in preferences and opens MainActivity, which makes SplashActivity skip this guide until the
 * version changes.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.widget.MyAnimView;
import com.solvolin.app.widget.StartView1;
import com.solvolin.app.widget.StartView2;
import com.solvolin.app.widget.StartView3;
import com.solvolin.app.widget.StartView4;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	public static void open(Context context) {
		Intent intent = new Intent(context, StartActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sideslipping = false;
		translucent = false;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		imgPage = (ImageView) findViewById(R.id.imgPage);
		viewpager = (ViewPager) findViewById(R.id.start_view);
		views = new ArrayList<MyAnimView>();
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		startView1 = new StartView1(this);

		views.add(startView1);
		
		StartView2 startView2 = new StartView2(this);
		views.add(startView2);
		
		StartView3 startView3 = new StartView3(this);
		views.add(startView3);
		
		StartView4  startView4 = new StartView4(this);
		views.add(startView4);
		// Only the fourth page listens for clicks, so the guide can be left only from the last
		// page.
		startView4.setOnClickListener(this);
		// The adapter holds this same list, so the views animated in onPageSelected are the ones
		// on screen.
		viewpager.setAdapter(new ViewPagerAdapter(views));
		viewpager.setOnPageChangeListener(this);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The first page's animation is started directly here; idx is still -1, so swiping back to
		// page 0 later starts it again through onPageSelected.
		startView1.startViewAnim();
	}
	
	@Override
	protected Integer finishBtn() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Preferences.Global global = new Preferences.Global(this);
		// Saving the current code makes the comparison in SplashActivity.startRun equal on the
		// next launch.
		global.setOldCode(versionCode);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	// the last page shows no page indicator
	private int[] pageImgs = new int[] {
		R.drawable.page_dot1,
		R.drawable.page_dot2,
		R.drawable.page_dot3,
		0
	};

	/**
	 * Stays 0 if the package lookup fails, and in that case 0 is what gets stored.
	 */
	private int versionCode = 0;

	private StartView1 startView1;

	private ViewPager viewpager;
	private ImageView imgPage;
	private ArrayList<MyAnimView> views;
	
	/**
	 * Last page whose animation was started; -1 means none, so the first selection always starts
	 * an animation.
	 */
	private int idx = -1;
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageSelected(int position) {
		// Choosing the same page again does not restart its animation, but the indicator below is
		// still refreshed.
		if (idx != position) {
			MyAnimView myAnimView = views.get(position);
			myAnimView.startViewAnim();
			idx = position;
			// Example: moving to position 2 calls outView on the views at 0, 1 and 3.
			for (int i = 0; i < views.size(); i++) {
				if (i != position) {
					myAnimView = views.get(i);
					myAnimView.outView();
				}
			}
		}
		// pageImgs is indexed by pager position, so it needs one entry per view; both have four.
		imgPage.setImageResource(pageImgs[position]);
	}
	
	/**
	 * Serves pre-built views instead of creating them: instantiateItem adds the stored view at
	 * child index 0 and returns it, and destroyItem removes that same object. A page keeps its
	 * view object across being removed and added again.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<MyAnimView> views;

		public ViewPagerAdapter(List<MyAnimView> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager rather than an exception.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			MyAnimView view = views.get(position);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the view itself as its key object.
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}
	
}
