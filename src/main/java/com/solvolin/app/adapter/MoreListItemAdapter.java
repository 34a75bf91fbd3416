/*
 * Displays a list of service-provider entries in rows inflated from search_item_new, showing a
 * different set of fields depending on the request type given at construction. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, then fills the row in one of three
 * ways: stations (phone, distance, optional logo), rescue (star rating, rescue phone, a "from"
 * price, optional range), or the default case (rating, comment count, distance, current and old
 * price). The nested Model holds one entry's data, splits its comma-separated service ids into a
 * list, and can convert itself into a MapActivity.Model.
 */
package com.solvolin.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolin.app.ListActivity;
import com.solvolin.app.MapActivity;
import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.CarStarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreListItemAdapter extends BaseAdapter{

	private Activity context;
	/**
	 * Held by reference and read on every call, so entries the caller adds or removes show up
	 * after the adapter is notified.
	 */
	private List<Model> list;
	/**
	 * Compared in getView with ListActivity.REQUEST_STATIONS and REQUEST_RESCURE; any other value
	 * takes the default branch. It is fixed for the adapter's lifetime, so every row takes the
	 * same branch.
	 */
	private int reqType;
	
	public MoreListItemAdapter(Activity context,int reqType,List<Model> list){
		this.context = context;
		this.reqType = reqType;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the model's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Model model = list.get(position);
		ViewHolder holder;
		// Inflation and the findViewById lookups in ViewHolder happen only for new rows; recycled
		// rows get their holder back from the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item_new, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else holder = (ViewHolder) convertView.getTag();
		
		//只有列表的第一行显示顶部分割线
		if(position==0){
			// Both branches set the visibility because a recycled row keeps whatever state it had
			// at its previous position.
			holder.septop.setVisibility(View.VISIBLE);
		}
		else{
			holder.septop.setVisibility(View.GONE);
		}
		Sysout.out("line="+position+";id="+model.getId()+";title="+model.title);
		// The thumbnail may be the default drawable URI that the Model constructor substitutes
		// when no image was given.
		BitmapLoader.displayImage(context, model.thumbnail, holder.thumbnail);
		// 如果是国际救援2
		if (reqType ==ListActivity.REQUEST_STATIONS) {
			// Station rows hide the rating, comment count, first distance view and price layout,
			// and show the phone, second distance view and the logo area; the logo image itself
			// appears only when hasLogoYijie is true.
			holder.star.setVisibility(View.GONE);
			holder.comment.setVisibility(View.GONE);
			holder.loc.setVisibility(View.GONE);
			holder.telephone.setVisibility(View.VISIBLE);
			holder.loc2.setVisibility(View.VISIBLE);
			holder.loc2.setText(model.loc + "");
			holder.telephone.setText(model.getTelphone());
			holder.layoutPrice.setVisibility(View.GONE);
			holder.layoutyijie.setVisibility(View.VISIBLE);
			if (model.isHasLogoYijie())
				holder.imgyijie.setVisibility(View.VISIBLE);
			else {
				holder.imgyijie.setVisibility(View.GONE);
			}
			holder.rescueRange.setVisibility(View.GONE);
		}
		// 如果是道路救援3
		else if (reqType == ListActivity.REQUEST_RESCURE) {
			// Rescue rows put price_old in the main price slot and reuse the price_old view for
			// the fixed suffix "起" with its line view hidden; for example price_old 200 shows
			// "￥200" followed by "起".
			holder.star.setVisibility(View.VISIBLE);
			holder.comment.setVisibility(View.GONE);
			holder.loc.setVisibility(View.GONE);
			holder.imgyijie.setVisibility(View.GONE);
			holder.telephone.setVisibility(View.VISIBLE);
			holder.loc2.setVisibility(View.VISIBLE);
			holder.loc2.setText(model.loc + "");
			holder.telephone.setText(model.getRescuePhone());
			holder.layoutPrice.setVisibility(View.VISIBLE);
			holder.layoutyijie.setVisibility(View.GONE);
			holder.star.setStar(model.star);
			holder.price.setText("￥" + model.price_old);
			holder.price_old.setVisibility(View.VISIBLE);
			holder.price_oldline.setVisibility(View.GONE);
			holder.price_old.setText("起");
			// A non-empty range is wrapped in full-width parentheses, e.g. "50km" becomes
			// "（50km）"; an empty string hides the view.
			if (model.rescueRange.length() > 0) {
				Sysout.out("（" + model.rescueRange + "）");
				holder.rescueRange.setVisibility(View.VISIBLE);
				holder.rescueRange.setText("（" + model.rescueRange + "）");
			} else {
				holder.rescueRange.setVisibility(View.GONE);
			}
		}
		// 如果是保养（1）或者道路维修（4）
		else {
			// Default rows show the old price only when it is positive: price 80 and price_old 100
			// show "￥80" and "100" with the line view, while price_old 0 hides both.
			holder.price_old.setVisibility(View.VISIBLE);
			holder.price_oldline.setVisibility(View.VISIBLE);
			holder.star.setVisibility(View.VISIBLE);
			holder.imgyijie.setVisibility(View.GONE);
			holder.comment.setVisibility(View.VISIBLE);
			holder.loc.setVisibility(View.VISIBLE);
			holder.telephone.setVisibility(View.GONE);
			holder.loc2.setVisibility(View.GONE);
			holder.layoutPrice.setVisibility(View.VISIBLE);
			holder.layoutyijie.setVisibility(View.GONE);
			holder.star.setStar(model.star);
			holder.comment.setText(model.comment + "");
			holder.loc.setText(model.loc + "");
			holder.price.setText("￥" + model.price);
			if (model.price_old > 0) {
				holder.price_old.setVisibility(View.VISIBLE);
				holder.price_old.setText(model.price_old + "");
				holder.price_oldline.setVisibility(View.VISIBLE);
			} else {
				holder.price_old.setVisibility(View.GONE);
				holder.price_oldline.setVisibility(View.GONE);
			}
			holder.rescueRange.setVisibility(View.GONE);
		}
		// Title and address are filled the same way for all three branches.
		holder.title.setText(model.title);
		holder.address.setText(model.address);
		// 拨打电话
		if (holder.telephone != null
				&& holder.telephone.getVisibility() == View.VISIBLE) {
			// The number is read back from the view's text, so a tap dials getTelphone for station
			// rows and getRescuePhone for rescue rows; the listener is attached only while the
			// phone view is visible.
			final String tel = holder.telephone.getText().toString();
			holder.telephone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OtherUtils.call(context, tel);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; built once per inflated view and found again
	 * through the view's tag.
	 */
	private static class ViewHolder{
		private ImageView thumbnail;
		private CarStarView star;
		private TextView title;
		private TextView address;
		private TextView price;
		private TextView price_old;//原价
		private TextView comment;
		private TextView loc;
		private TextView telephone;// 联系电话
		private TextView loc2;//距离
		private View septop;
		private View sep;//服务列表上的分割线
		private RelativeLayout layoutPrice;//当前价格，原价布局(道路救援调整)
		private RelativeLayout layoutyijie;//国际救援
		private RelativeLayout price_oldline;//原价保持和以前一样
		private ImageView imgyijie;//商家标志
		private TextView rescueRange;//救援范围
		public ViewHolder(View view){
			this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			this.star = (CarStarView) view.findViewById(R.id.star);
			this.title = (TextView) view.findViewById(R.id.title);
			this.address = (TextView) view.findViewById(R.id.address);
			this.price = (TextView) view.findViewById(R.id.price);
			this.price_old = (TextView) view.findViewById(R.id.price_old);
			this.comment = (TextView) view.findViewById(R.id.comment);
			this.loc = (TextView) view.findViewById(R.id.loc);
			this.telephone = (TextView) view.findViewById(R.id.telephone);
			this.loc2 = (TextView) view.findViewById(R.id.loc2);
			this.sep = view.findViewById(R.id.sep);
			this.septop = view.findViewById(R.id.septop);
			this.layoutPrice = (RelativeLayout) view.findViewById(R.id.priceLayout);
			this.layoutyijie = (RelativeLayout) view.findViewById(R.id.yijielayout);
			this.price_oldline = (RelativeLayout) view.findViewById(R.id.price_oldline);
			this.imgyijie = (ImageView) view.findViewById(R.id.yijulogo);
			this.rescueRange = (TextView) view.findViewById(R.id.rangeview);
		}
	}

	/**
	 * One list entry. Its fields are private but read directly by getView, which the enclosing
	 * class allows.
	 */
	public static class Model implements Serializable{
		private int id;
		private String thumbnail;// 图片
		/** 服务的名称 */
		private String title;// 标题
		/** 服务的价格 */
		private int price;// 价格
		private int price_old;// 原来的价格(打折前的价格)
		private String address;// 地址
		private String loc;// 距离
		public int sort;
		private float longitude;
		private float latitude;
		private float star;// 星星
		private int comment;// 评论条数
		public boolean isTechnician;// 是否技师
		private String telphone;//联系电话
		private boolean hasLogoYijie;
		private String rescuePhone;
		private String rescueRange;// 救援范围
		/** 服务id集合，逗号分隔的原始字符串 */
		private String servicdIdStr;
		private List<String> servicdId;
		
		/**
		 * The parameter order differs from the field order (star comes before title, the service
		 * id string before rescueRange), so callers must follow this signature.
		 */
		public Model(int id, String thumbnail, float star, String title,
				String address, int price, int price_old, int comment, String loc,
				float longitude, float latitude, String telphone,
				boolean hasLogoYijie, String rescuePhone, String servicdId,String rescueRange
		) {
			// Besides copying the fields, the constructor replaces a thumbnail that is empty or
			// equal to a fixed base-address string with a fixed drawable URI, which BitmapLoader
			// then loads.
			this.id = id;
			// 没有图片时使用默认图
			if(thumbnail.isEmpty()||"http://www.shop.example/car/image/".equals(thumbnail)) this.thumbnail = "drawable://2130837694";
			else this.thumbnail = thumbnail;
			this.star = star;
			this.title = title;
			this.address = address;
			this.price = price;
			this.price_old = price_old;
			this.comment = comment;
			this.loc = loc;
			this.longitude = longitude;
			this.latitude = latitude;
			this.telphone = telphone;
			this.hasLogoYijie = hasLogoYijie;
			this.rescuePhone = rescuePhone;
			// Each comma-separated piece becomes one entry: "3,7,12" gives ["3","7","12"].
			// String.split drops trailing empty pieces, so "3,7," gives ["3","7"], while "" gives
			// a single empty string.
			this.servicdId = new ArrayList<String>();
			this.servicdId.clear();
			this.rescueRange = rescueRange;
			String[] res = servicdId.split(",");
			for (int i = 0; i < res.length; i++) {
				this.servicdId.add(res[i]);
			}
			// The raw string is kept next to the split list; both come from the same argument.
			this.servicdIdStr = servicdId;
		}
		/**
		 * 获取服务id集合
		 * */
		public String getServicdIdStr() {
			return servicdIdStr;
		}

		/**
		 * 获取服务id集合
		 * */
		public List<String> getServicdId() {
			// Returns the internal list itself, so changes made by the caller change this model.
			return servicdId;
		}
		
		public float getStar(){
			return star;
		}
		
		public int getId(){
			return id;
		}
		
		/**
		 * Returns the same loc string that getView shows in the distance views.
		 */
		public String getDistance(){
			return loc;
		}
		
		/**
		 * Latitude is passed before longitude, and the thumbnail passed is the one that may have
		 * been replaced in the constructor.
		 */
		public MapActivity.Model toMapModel(){
			MapActivity.Model model = new MapActivity.Model(id, latitude, longitude,
					title, star, loc, address, thumbnail);
			return model;
		}
		/**
		 * 联系电话
		 * @return
		 */
		public String getTelphone() {
			return telphone;
		}
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
		/**
		 * 是否显示商家标志
		 * @return
		 */
		public boolean isHasLogoYijie() {
			return hasLogoYijie;
		}
		public void setHasLogoYijie(boolean hasLogoYijie) {
			this.hasLogoYijie = hasLogoYijie;
		}
		/**
		 * 救援联系电话
		 * @return
		 */
		public String getRescuePhone() {
			return rescuePhone;
		}
		public void setRescuePhone(String rescuePhone) {
			this.rescuePhone = rescuePhone;
		}
	}
}
