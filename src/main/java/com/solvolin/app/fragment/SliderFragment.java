/*
 * Runs a ViewPager with one ImageView per slider model, each loaded from the model's image address
 * over a placeholder, while a caption shows the current model's name. The fragment itself is the
 * click listener for every page image and also the page-change listener. Any tap therefore opens
 * ShopImgActivity with the separate shop picture list, whatever page is showing.
 */
package com.solvolin.app.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.activity.ShopImgActivity;
import com.solvolin.app.adapter.DetailShopAdapter;
import com.solvolin.app.utils.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture slider at the top of a shop's page: one page per model; a tap opens the shop's
 * pictures.
 */
public class SliderFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public static class Model {
		public String id;
		public String imageUrl;
		public String jumpAddress;
		public String jumpMethod;
		public String name;

		public Model(String id, String imageUrl, String jumpAddress, String jumpMethod, String name) {
			this.id = id;
			this.imageUrl = imageUrl;
			this.jumpAddress = jumpAddress;
			this.jumpMethod = jumpMethod;
			this.name = name;
		}
	}

	/**
	 * Pages and captions come from models; shopPics is used only for the picture screen that a tap
	 * opens.
	 */
	private List<Model> models = new ArrayList<Model>();
	private List<DetailShopAdapter.Model> shopPics = new ArrayList<DetailShopAdapter.Model>();
	private TextView textName;

	public static SliderFragment newInstance(List<Model> models, List<DetailShopAdapter.Model> shopPics) {
		SliderFragment fragment = new SliderFragment();
		fragment.models = models;
		fragment.shopPics = shopPics;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slider, container, false);
		textName = (TextView) view.findViewById(R.id.slider_name);
		ViewPager pager = (ViewPager) view.findViewById(R.id.slider_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return models.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, so comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built on demand and removed in destroyItem, so only the pages the
				// pager keeps near the current one exist at any time.
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(R.drawable.shop_icon_null);
				image.setOnClickListener(SliderFragment.this);
				BitmapLoader.displayImage(container.getContext(), models.get(position).imageUrl, image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		// The first caption is set by hand because ViewPager does not report the starting page to
		// its listener; the size check avoids indexing an empty list.
		if (models.size() > 0) {
			onPageSelected(0);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		ShopImgActivity.open(getActivity(), shopPics);
	}

	@Override
	public void onPageSelected(int position) {
		textName.setText(models.get(position).name);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
