/*
 * Shows a shop's pictures in a grid and opens a picture viewer at the tapped one. Both open
 * overloads pass the list as JSON in the "list" extra; the second takes it already serialized.
 * onCreate parses it back and copies each model's pic into photoList in the same order, so a grid
 * position points to the same picture in the viewer.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.App;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.PhotoMoreActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.DetailShopAdapter;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户信息——图片
 */
public class ShopImgActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static void open(Context context, List<DetailShopAdapter.Model> list) {
		Intent intent = new Intent(context, ShopImgActivity.class);
		intent.putExtra("list", new Gson().toJson(list));
		context.startActivity(intent);
	}

    public static void open(Context context,String list) {
        Intent intent = new Intent(context, ShopImgActivity.class);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

	private GridView gridView;
	private DetailShopAdapter adatpter;
	private List<DetailShopAdapter.Model> list;
	private ArrayList<String> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Gson needs the TypeToken to rebuild a list of DetailShopAdapter.Model rather than a list
		// of generic maps.
		list = new Gson().fromJson(intent.getStringExtra("list"), new TypeToken<List<DetailShopAdapter.Model>>() {}.getType());
		photoList = new ArrayList<String>();
		for (DetailShopAdapter.Model model : list) {
			photoList.add(model.pic);
		}
		setContentView(R.layout.activity_shop_img);
		gridView = (GridView) findViewById(R.id.gridview);
		adatpter = new DetailShopAdapter(this, list);
		gridView.setAdapter(adatpter);
		adatpter.notifyDataSetChanged();
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty list still shows an empty grid. This toast appears on every resume, not just
		// the first, and uses the application context.
		if (list.size() <= 0) {
			ShowToast.alertShortOfWhite(App.getInstance(), "该商户没有详情图片");
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoMoreActivity.open(ShopImgActivity.this, photoList, position);
	}

}
