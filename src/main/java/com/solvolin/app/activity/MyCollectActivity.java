/*
 * Shows the user's collections as two tabs, technicians and shops, switched by two radio buttons.
 * Each fragment is added to fragment_container once, tagged with its class name, and then hidden
 * or shown as the selection changes. The first tab is checked shortly after creation, and that
 * drives the first switchFragment call.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.fragment.BasePageFragment;
import com.solvolin.app.fragment.CollectShopFragment;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private RadioButton radioCut1, radioCut2;
	private BasePageFragment[] fragments;
	private Fragment lastFragment;

	public static void open(Context mContext) {
		Intent intent = new Intent(mContext, MyCollectActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		radioCut1 = (RadioButton) findViewById(R.id.radioCut1);
		radioCut2 = (RadioButton) findViewById(R.id.radioCut2);
		radioCut1.setText("技师收藏");
		radioCut2.setText("店铺收藏");
		radioCut1.setOnCheckedChangeListener(this);
		radioCut2.setOnCheckedChangeListener(this);
		// New fragment instances are built on every create, so copies restored by the system are
		// removed by tag below to keep them from overlapping the new ones.
		fragments = new BasePageFragment[] { CollectTechFragment.newInstance(),
				CollectShopFragment.newInstance() };
		// 使用状态保存方案时，系统会自动保存Fragment，此时，将之前保存的Fragment移除，避免重叠
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment f = fm.findFragmentByTag(CollectTechFragment.class
					.getName());
			if (f != null) {
				transaction.remove(f);
			}
			f = fm.findFragmentByTag(CollectShopFragment.class.getName());
			if (f != null) {
				transaction.remove(f);
			}
			transaction.commitAllowingStateLoss();
		}
		// Checking the first tab after a 10 ms delay fires onCheckedChanged and shows the
		// technician list.
		radioCut1.postDelayed(new Runnable() {

			@Override
			public void run() {
				radioCut1.setChecked(true);
			}
		}, 10);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked button turns white and the other turns black.
		if (isChecked) {
			buttonView.setTextColor(0xFFFFFFFF);// 设置选中字体颜色
			switch (buttonView.getId()) {
			case R.id.radioCut1:
				this.switchFragment(fragments[0]);
				break;
			case R.id.radioCut2:
				this.switchFragment(fragments[1]);
				break;
			}
		} else {
			buttonView.setTextColor(0xFF000000);// 设置未选中字体颜色
		}
	}

	public void switchFragment(Fragment fragment) {
		// Tapping the current tab does nothing; otherwise the previous fragment is hidden and the
		// new one is added on first use or shown again.
		if (!fragment.equals(lastFragment)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (lastFragment != null) {
				transaction.hide(lastFragment);
			}
			if (!fragment.isAdded()) {
				// The class-name tag matches the one onCreate searches for when removing restored
				// fragments.
				transaction.add(R.id.fragment_container, fragment, fragment
						.getClass().getName());
			} else {
				transaction.show(fragment);
				// Called by hand, since showing a fragment that was only hidden does not run its
				// onResume.
				fragment.onResume();
			}
			transaction.commitAllowingStateLoss();
			lastFragment = fragment;
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
}
