/*
 * Shows a shop's details and its grade breakdown. newInstance stores the provider and the grade
 * list as JSON in the fragment arguments, and onCreate parses them back. onViewCreated then binds
 * the views and fills the shop text and tag rows through initShopMsg. It also builds the map model
 * and fills the five single grades through initData. The grade list is read by position: entry 0
 * drives the star rating and total, and entries 1 to 5 drive the five grade rows and their detail
 * dialogs, so the list must hold at least six entries.
 */
package com.solvolin.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.MapActivity;
import com.solvolin.app.MapActivity.Model;
import com.solvolin.app.R;
import com.solvolin.app.ShopUserCommentActivity;
import com.solvolin.app.model.Provider;
import com.solvolin.app.network.data.GradeData;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.widget.GridViewForScrollView;
import com.solvolin.app.widget.ShopGradeDialog;
import com.solvolin.app.widget.ShopGradeView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class ShopDetailFragment extends BaseFragment implements OnClickListener{
	private View layoutTab;
	private LayoutInflater inflater;
	private GridViewForScrollView shopServiceGridView;
	private ShopGradeView imageView1;
	private ShopGradeView imageView2;
	private ShopGradeView imageView3;
	private ShopGradeView imageView4;
	private ShopGradeView imageView5;
	private TextView textShopLev;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textTotal;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private View imgOpen;
	private LinearLayout layoutLook;
	private LinearLayout layoutGrade;
	private TextView shopName;
	private TextView textShopAddress;
	private TextView textShopExplain;
	private TextView textTime;
	
	/**
	 * Background drawables for service-mark tags, picked by getLookTextView with the tag index
	 * modulo 3.
	 */
	private int colors[] = new int[]{
		R.drawable.shape_color_bg1,R.drawable.shape_color_bg2,	R.drawable.shape_color_bg3	
	};
	/**
	 * Parsed grades: index 0 is the overall grade and 1 to 5 the single grades, matching the array
	 * slots in initData and the idx values in onClick.
	 */
	private ArrayList<GradeData> data;
	private Provider provider;
	private long shopId;
	/**
	 * One map marker for this shop, built in onViewCreated; onClick only opens the map once it is
	 * set.
	 */
	private Model mapModel;
	
	/**
	 * Both objects go into the arguments bundle as JSON strings, so onCreate can rebuild them with
	 * Gson, also when the fragment is recreated from its arguments.
	 */
	public static ShopDetailFragment newInstance(ArrayList<GradeData> data, Provider provider){
		ShopDetailFragment fragment = new ShopDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("provider", new Gson().toJson(provider));
		bundle.putString("GradeData", new Gson().toJson(data));
		fragment.setArguments(bundle);
		return fragment;	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		String json = bundle.getString("provider", "");
		provider = new Gson().fromJson(json, Provider.class);
		// shopId is kept for opening the user comment screen from onClick.
		shopId = provider.id;
		
		json =  bundle.getString("GradeData");
		// The TypeToken keeps the element type, so Gson builds GradeData objects instead of
		// generic maps.
		data = (ArrayList<GradeData>) new Gson().fromJson(json, new TypeToken<ArrayList<GradeData>>() {}.getType());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_detail, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Kept in a field because SerViceAdapter.getView inflates every grid cell with it.
		inflater = LayoutInflater.from(getActivity());
		
		layoutTab = view.findViewById(R.id.layoutTab);
		imgOpen = view.findViewById(R.id.imgOpen);
		// The panel starts collapsed with the arrow at 180 degrees; onClick switches visibility
		// and rotation together, so these starting values must match.
		layoutTab.setVisibility(View.GONE);
		
		imgOpen.setOnClickListener(this);
		ViewHelper.setRotation(imgOpen, 180);
		
		imageView1 = (ShopGradeView) view.findViewById(R.id.imageView1);
		imageView2 = (ShopGradeView) view.findViewById(R.id.imageView2);
		imageView3 = (ShopGradeView) view.findViewById(R.id.imageView3);
		imageView4 = (ShopGradeView) view.findViewById(R.id.imageView4);
		imageView5 = (ShopGradeView) view.findViewById(R.id.imageView5);
		textShopLev = (TextView) view.findViewById(R.id.textShopLev);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView3 = (TextView) view.findViewById(R.id.textView3);
		textView4 = (TextView) view.findViewById(R.id.textView4);
		textView5 = (TextView) view.findViewById(R.id.textView5);
		textTotal = (TextView) view.findViewById(R.id.textTotal);
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		text5 = (TextView) view.findViewById(R.id.text5);
		
		view.findViewById(R.id.btnDetail1).setOnClickListener(this);
		view.findViewById(R.id.btnDetail2).setOnClickListener(this);
		view.findViewById(R.id.btnDetail3).setOnClickListener(this);
		view.findViewById(R.id.btnDetail4).setOnClickListener(this);
		view.findViewById(R.id.btnDetail5).setOnClickListener(this);
		
		
		shopName = (TextView) view.findViewById(R.id.shopName);
		textShopAddress = (TextView) view.findViewById(R.id.textShopAddress);
		textTime = (TextView) view.findViewById(R.id.textTime);
		RatingBar star = (RatingBar) view.findViewById(R.id.star);
		textShopExplain = (TextView) view.findViewById(R.id.textShopExplain);
		layoutLook = (LinearLayout) view.findViewById(R.id.layoutLook);
		layoutGrade = (LinearLayout) view.findViewById(R.id.layoutGrade);
		
		shopServiceGridView = (GridViewForScrollView) view.findViewById(R.id.shopServiceGridView);
		
		
		view.findViewById(R.id.loc).setOnClickListener(this);
		view.findViewById(R.id.locBtn).setOnClickListener(this);
		view.findViewById(R.id.textCall).setOnClickListener(this);
		
		initShopMsg();
		
		// The provider id is narrowed to int for the map model, and the distance is formatted with
		// OtherUtils.doubleDot2 before it is passed.
		mapModel = new MapActivity.Model((int)provider.id, provider.latitude, provider.longitude, provider.providerName, provider.
				getCreditrank(), OtherUtils.doubleDot2(provider.distance), provider.providerAddress, provider.logo);
		
		initData();
		// The same float drives both the star bar and the total label, e.g. 4.5 shows four and a
		// half stars and "4.5分".
		float f = (float) data.get(0).getFraction();
		star.setRating(f);
		textShopLev.setText("汽车售后服务测评（国标测试）");
		textTotal.setText(f+"分");
	}
	
	/**
	 * Fills grade rows 1 to 5 from data entries 1 to 5, giving each row a score label, an animated
	 * ShopGradeView and a title. Slot 0 of the three arrays stays empty so that the array index
	 * equals the data index. This method also runs each time the panel is expanded, which replays
	 * the animations.
	 */
	private void initData(){
		// index 0 holds the overall grade, indices 1..5 the single grades
		ShopGradeView[] views = new ShopGradeView[6];
		views[1] = imageView1;
		views[2] = imageView2;
		views[3] = imageView3;
		views[4] = imageView4;
		views[5] = imageView5;
		
		TextView[] textViews = new TextView[6];
		textViews[1] = textView1;
		textViews[2] = textView2;
		textViews[3] = textView3;
		textViews[4] = textView4;
		textViews[5] = textView5;
		
		TextView[] texts = new TextView[6];
		texts[1] = text1;
		texts[2] = text2;
		texts[3] = text3;
		texts[4] = text4;
		texts[5] = text5;
		
		// Runs for i from 1 to 5, so data.get(5) is the last entry read; a list with fewer than
		// six entries throws IndexOutOfBoundsException here.
		for(int i = 1; i < views.length; i++){
			GradeData gradeData = data.get(i);
			double d = gradeData.getFraction();
			setText(textViews[i], d);
			views[i].setAnimGrade(d);
			setText(texts[i], gradeData.title);
		}
	}

	@Override
	public void onClick(View v) {
		// idx stays 0 for every view that is not a detail button, and the check after the switch
		// uses that to skip the dialog.
		int idx = 0;
		switch (v.getId()) {
		case R.id.imgOpen:
			// Expanding turns the arrow back to 0 degrees and calls initData again, so the grade
			// bars animate on every opening.
			if(layoutTab.getVisibility() == View.GONE){
				ViewHelper.setRotation(imgOpen, 0);
				layoutTab.setVisibility(View.VISIBLE);
				initData();
			}else{
				ViewHelper.setRotation(imgOpen, 180);
				layoutTab.setVisibility(View.GONE);
			}
			break;
		case R.id.btnDetail1:
			idx = 1;
			break;
		case R.id.btnDetail2:
			idx = 2;
			break;
		case R.id.btnDetail3:
			idx = 3;
			break;
		case R.id.btnDetail4:
			idx = 4;
			break;
		case R.id.btnDetail5:
			idx = 5;
			break;
		case R.id.textCall:
			OtherUtils.call(getActivity(), provider.telephone);
			break;
		case R.id.textMore:
			ShopUserCommentActivity.open(getActivity(), shopId);
			break;
		case R.id.loc:
		case R.id.locBtn:
			if(mapModel != null){
				// The map receives a one-element list holding this shop's model; the anonymous
				// ArrayList subclass adds it in its instance initializer.
				MapActivity.open(getActivity(), new ArrayList<Model>(){{add(mapModel);}}, -1L, "商家地图");
			}
			break;
		}
		if(idx != 0){
			showDialog(idx);
		}
	}
	
	/**
	 * idx is 1 to 5 as set in onClick and indexes data directly, so each detail button opens the
	 * entry shown in its own row; the dialog also receives idx.
	 */
	private void showDialog(int idx){
		GradeData gradeData = data.get(idx);
		ShopGradeDialog dialog = new ShopGradeDialog(getActivity(), gradeData.title, gradeData.text, idx);
		dialog.show();
	}

	/**
	 * Shows a score formatted by OtherUtils.doubleDot1 with a 分 suffix, and does nothing for a
	 * null view.
	 */
	private void setText(TextView view, double d){
		if(view != null){
			view.setText(OtherUtils.doubleDot1(d)+"分");
		}
	}
	
	private void setText(TextView view, String d){
		if(view != null){
			view.setText(d);
		}
	}
	
	
	/**
	 * Builds a small white-text tag whose background cycles through colors by idx % 3, e.g. tags
	 * 0, 1, 2, 3 get bg1, bg2, bg3, bg1.
	 */
	private TextView getLookTextView(int idx){
		TextView textView = new TextView(getActivity());
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(12);
		textView.setBackgroundResource(colors[idx%3]);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setPadding(5, 0, 5, 0);
		params.setMargins(3, 0, 3, 0);
		textView.setLayoutParams(params);
		return textView;
	}
	
	/**
	 * Builds a white-text badge on a rounded background; the 10-pixel right margin spaces the
	 * badges out in layoutGrade.
	 */
	private TextView getGradeTextView(){
		TextView textView = new TextView(getActivity());
		textView.setTextSize(14);
		textView.setGravity(Gravity.BOTTOM);
		textView.setTextColor(0xffffffff);
		textView.setBackgroundResource(R.drawable.shape_white_bg3_nobk);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setPadding(6, 2, 6, 2);
		params.setMargins(0, 0, 10, 0);
		textView.setLayoutParams(params);
		return textView;
	}
	
	/**
	 * Fills the name, address, hours and description. It then adds one badge per grade string to
	 * layoutGrade, plus chain type and qualification badges when they have text. Each service mark
	 * becomes a colored tag in layoutLook, and the semicolon-separated service description fills
	 * the grid.
	 */
	private void initShopMsg(){
		textShopExplain.setText(provider.description);
		shopName.setText(provider.providerName);
		textShopAddress.setText(provider.providerAddress);
		textTime.setText("营业时间: " + provider.opentime);
		String[] split;
		int len = 0;
		split = provider.getGrades();
		len += split.length;
		
		for(int i = 0; i < len; i++){
			TextView textView = getGradeTextView();
			textView.setText(split[i]);
			layoutGrade.addView(textView);
		}
		
		// A null or empty value adds no badge, so layoutGrade holds only fields that carry text.
		if(provider.chaintype != null && ! provider.chaintype.equals("")){
			TextView textView = getGradeTextView();
			textView.setText(provider.chaintype);
			layoutGrade.addView(textView);
		}
		
		if(provider.qualification != null && ! provider.qualification.equals("")){
			TextView textView = getGradeTextView();
			textView.setText(provider.qualification);
			layoutGrade.addView(textView);
		}
		
		split = provider.getServicemark();
		int total = len + split.length * 2;
		for(int i = 0; i < split.length; i++){
			TextView textView = getLookTextView(i);
			textView.setText(split[i]);
			layoutLook.addView(textView);
		}
		
		// A description such as "Wash;Repair" gives two grid cells; a null or empty one gives an
		// empty grid and is set to an empty string on the provider.
		if(provider.servicedescription != null && ! provider.servicedescription.equals("")){
			split = provider.servicedescription.split(";");
		}else{
			split = new String[0];
			provider.servicedescription = "";
		}
		ArrayList<String> arrayList = new ArrayList<String>();
		for(String d : split){
			arrayList.add(d);
		}
		SerViceAdapter adapter = new SerViceAdapter(arrayList);
		shopServiceGridView.setAdapter(adapter);
	}
	
	/**
	 * Grid adapter over the split service names; each cell is a freshly inflated TextView from the
	 * fragment's inflater, so it relies on onViewCreated having set that field first.
	 */
	class SerViceAdapter extends BaseAdapter{
		private ArrayList<String> arrayList;
		
		public SerViceAdapter(ArrayList<String> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) inflater.inflate(R.layout.girditem_shop_service, null);
			view.setText(arrayList.get(position));
			return view;
		}
		
	}
}
