/*
 * Shows two list pages in one screen and switches between them with two radio buttons. onCreate
 * builds one instance of each page and removes any copies the fragment manager restored under the
 * class-name tags. It then checks the first button shortly afterwards. The check listener recolors
 * each button's text and calls switchFragment, which hides the page shown last and adds or shows
 * the chosen one. lastFragment is the only state carried between switches, so each page instance
 * is added once and afterwards only hidden and shown.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.fragment.BasePageFragment;
import com.solvolin.app.fragment.ConsultChatListFragment;
import com.solvolin.app.fragment.MyAskListFragment;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	public static void open(Context context) {
		Intent intent = new Intent(context, MyMessageActivity.class);
		context.startActivity(intent);
	}
	
	private RadioButton radioCut1;
	private RadioButton radioCut2;
	private BasePageFragment[] fragments;
	private Fragment lastFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        radioCut1 = (RadioButton)findViewById(R.id.radioCut1);
        radioCut2 = (RadioButton)findViewById(R.id.radioCut2);
        radioCut1.setOnCheckedChangeListener(this);
        radioCut2.setOnCheckedChangeListener(this);
        // The order here matters, because onCheckedChanged maps radioCut1 to index 0 and radioCut2
        // to index 1.
        fragments = new BasePageFragment[] {
        		MyAskListFragment.newInstance(),
        		ConsultChatListFragment.newInstance()
		};
        // After a recreate, the manager restores the old pages under the same tags that
        // switchFragment uses. They are not the new instances above, so removing them stops them
        // from staying in the container next to the pages added later.
        if (savedInstanceState != null) {
	        FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction transaction = fm.beginTransaction();
	        Fragment fragment = fm.findFragmentByTag(MyAskListFragment.class.getName());
	        if (fragment != null) {
	        	transaction.remove(fragment);
	        }
	        fragment = fm.findFragmentByTag(ConsultChatListFragment.class.getName());
	        if (fragment != null) {
	        	transaction.remove(fragment);
	        }
	        transaction.commitAllowingStateLoss();
        }
        // The button is checked 10 ms later instead of directly. That check fires
        // onCheckedChanged, which shows the first page.
        radioCut1.postDelayed(new Runnable() {
			@Override
			public void run() {
				radioCut1.setChecked(true);
			}
		}, 10);
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both the button being checked and the one being unchecked come through here, so text
		// color follows state: white when checked, black otherwise.
		if (isChecked) {
			buttonView.setTextColor(Color.WHITE);
			switch (buttonView.getId()) {
			case R.id.radioCut1:
				switchFragment(fragments[0]);
				break;
			case R.id.radioCut2:
				switchFragment(fragments[1]);
				break;
			}
		} else {
			buttonView.setTextColor(Color.BLACK);
		}
	}
	
	public void switchFragment(Fragment fragment) {
		// Reselecting the current page does nothing. Otherwise the previous page is hidden, and
		// the new one is either added under its class name (the tag onCreate looks up) or shown
		// again.
		if (!fragment.equals(lastFragment)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (lastFragment != null) {
				transaction.hide(lastFragment);
			}
			if (!fragment.isAdded()) { // 先判断是否被add过
				transaction.add(R.id.fragment_container, fragment, fragment.getClass().getName()); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.show(fragment); // 隐藏当前的fragment，显示下一个
				// onResume is called by hand because showing a hidden fragment does not run its
				// lifecycle callbacks.
				fragment.onResume();
			}
			// This lets the switch go through even after state has been saved, but such a change
			// can be lost if the activity is later restored.
			transaction.commitAllowingStateLoss();
			lastFragment = fragment;			
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
}
