/*
 * Binds search results to list rows whose layout depends on the request type fixed at
 * construction. Types 2, 3 and 4 show a phone number and a second distance label, each with its
 * own mix of star rating, price block and extra views. Any other type shows rating, comment count,
 * distance and current and old prices. Rows are recycled through a holder kept in each row's tag,
 * so each branch resets the visibility of the views it uses. When the phone label ends up visible,
 * tapping it opens a confirmation dialog and then starts an ACTION_CALL intent; each result is a
 * serializable Model that can also be converted to the map screen's model.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolin.app.MapActivity;
import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.DebugLog;
import com.solvolin.app.widget.CarStarView;
import com.mengle.lib.wiget.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchItemAdapter extends BaseAdapter{
    private Context context;
    private List<Model> list;
    /**
     * Fixed for the adapter's lifetime; selects the same layout branch in getView for all rows.
     */
    private int reqType;
    
	public SearchItemAdapter(Context context, int reqType, List<Model> list) {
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
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    Model model = list.get(position);
	    if (convertView == null) {
	    	convertView = LayoutInflater.from(context).inflate(R.layout.search_item_new, null);
	    	ViewHolder holder = new ViewHolder(convertView);
	    	convertView.setTag(holder);
	    }
	    
	    ViewHolder holder = (ViewHolder) convertView.getTag();
	    // Only the first row shows the top separator; the else branch is needed because a recycled
	    // view that was once row 0 would otherwise keep it visible.
	    if (position == 0) {
	    	holder.septop.setVisibility(View.VISIBLE);
	    } else {
	    	 holder.septop.setVisibility(View.GONE);
	    }
	    DebugLog.DEBUG("line=" + position + ";id=" + model.getId() + ";title=" + model.title);
        BitmapLoader.displayImage(context, model.thumbnail, holder.thumbnail);
        // Phone-only layout: rating, comment, distance, price block and range are hidden, the
        // number comes from getTelphone, the distance goes to loc2, and the logo shows only when
        // hasLogoYijie is set.
        if (reqType == 2) { //易捷代驾
        	//gone
            holder.star.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.loc.setVisibility(View.GONE);
            // 没有价格
            
            //show
            holder.telephone.setVisibility(View.VISIBLE);
            holder.loc2.setVisibility(View.VISIBLE);
            holder.loc2.setText("" + model.loc);
            holder.telephone.setText(model.getTelphone());
            holder.layoutPrice.setVisibility(View.GONE);
            holder.layoutyijie.setVisibility(View.VISIBLE);
            
            //yijielogo
            if (model.isHasLogoYijie()) {
            	holder.imgyijie.setVisibility(View.VISIBLE);
            } else {
            	holder.imgyijie.setVisibility(View.GONE);
            }
            holder.rescueRange.setVisibility(View.GONE);
        } else if (reqType == 3) {
        	holder.star.setVisibility(View.VISIBLE);
        	holder.comment.setVisibility(View.GONE);
        	holder.loc.setVisibility(View.GONE);
        	holder.imgyijie.setVisibility(View.GONE);
        	
        	 //show
            holder.telephone.setVisibility(View.VISIBLE);
            holder.loc2.setVisibility(View.VISIBLE);
            holder.loc2.setText("" + model.loc);
            holder.telephone.setText(model.getRescuePhone());
            holder.layoutPrice.setVisibility(View.VISIBLE);
            holder.layoutyijie.setVisibility(View.GONE);
            holder.star.setStar(model.star);
            holder.price.setText("￥" + model.price_old);
            holder.price_old.setVisibility(View.VISIBLE);
            holder.price_oldline.setVisibility(View.GONE);
            holder.price_old.setText("起");
            
            // rescueRange must be non-null here; an empty string hides the label, otherwise the
            // text is wrapped in full-width parentheses, so "5km" becomes "（5km）".
            if (model.rescueRange.length()>0) {
            	DebugLog.DEBUG("（" + model.rescueRange + "）");
            	holder.rescueRange.setVisibility(View.VISIBLE);
            	holder.rescueRange.setText("（" + model.rescueRange + "）");
            } else {
            	holder.rescueRange.setVisibility(View.GONE);
            }
        } else if (reqType == 4) {
        	holder.star.setVisibility(View.VISIBLE);
        	holder.comment.setVisibility(View.GONE);
        	holder.imgyijie.setVisibility(View.GONE);
        	holder.loc.setVisibility(View.GONE);
	       //show
            holder.telephone.setVisibility(View.VISIBLE);
            holder.loc2.setVisibility(View.VISIBLE);
            holder.loc2.setText("" + model.loc);
            holder.telephone.setText(model.getTelphone());
            
            DebugLog.DEBUG("TEL===========" + model.getTelphone());
            holder.layoutPrice.setVisibility(View.GONE);
            holder.layoutyijie.setVisibility(View.GONE);
            holder.star.setStar(model.star);
            holder.rescueRange.setVisibility(View.GONE);
        } else {
        	//show
        	holder.price_old.setVisibility(View.VISIBLE);
        	holder.price_oldline.setVisibility(View.VISIBLE);
	        holder.star.setVisibility(View.VISIBLE);
	        holder.imgyijie.setVisibility(View.GONE);//yijielogo图标
	        holder.comment.setVisibility(View.VISIBLE);
	        holder.loc.setVisibility(View.VISIBLE);
	        //gone
	        holder.telephone.setVisibility(View.GONE);
	        holder.loc2.setVisibility(View.GONE);
	        holder.layoutPrice.setVisibility(View.VISIBLE);
	        holder.layoutyijie.setVisibility(View.GONE);
	        holder.star.setStar(model.star);
	        holder.comment.setText("" + model.comment);
	        holder.loc.setText("" + model.loc);
	        holder.price.setText("￥" + model.price);
	        // The old price appears only when positive: price 80 with price_old 100 shows "￥80"
	        // and "100" with price_oldline visible, while price_old 0 hides both old-price views
	        // and overrides the VISIBLE set above.
	        if(model.price_old>0){
	        	holder.price_old.setVisibility(View.VISIBLE);
	        	holder.price_old.setText("" + model.price_old);
	        	holder.price_oldline.setVisibility(View.VISIBLE);
	        } else{
	        	holder.price_old.setVisibility(View.GONE);
	        	holder.price_oldline.setVisibility(View.GONE);
	        }
	        holder.rescueRange.setVisibility(View.GONE);
        }
        holder.title.setText(model.title);
        holder.address.setText(model.address);
        // Runs after the branches so it sees their final visibility; the number is read back from
        // the label rather than the model, so it follows whichever of telphone or rescuePhone the
        // branch displayed.
        if (null != holder.telephone && holder.telephone.getVisibility() == View.VISIBLE) {
            final String tel = holder.telephone.getText().toString();
            holder.telephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.open(context,"确认","是否拨打" + tel + "？", new ConfirmDialog.OnClickListener(){
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            context.startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
            });
        }
        return convertView;
    }
	
	/**
	 * Caches every child view of search_item_new once per inflated row, so rebinding a recycled
	 * row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		private ImageView thumbnail;
		private CarStarView star;
		private TextView title;
		private TextView address;
		private TextView price;
		private TextView price_old;
		private TextView comment;
		private TextView loc;
		
		private TextView telephone;//客服电话
		private TextView loc2;
		
		private View container;
		private View sep;
		private View septop;
		
		private RelativeLayout layoutPrice;//显示价格
		private RelativeLayout layoutyijie;//显示易捷代驾电话
		private RelativeLayout price_oldline;
		
		private ImageView imgyijie;//yijielogo图标
		private TextView rescueRange;

		public ViewHolder(View view) {
			thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			star = (CarStarView) view.findViewById(R.id.star);
			title = (TextView) view.findViewById(R.id.title);
			address = (TextView) view.findViewById(R.id.address);
			price = (TextView) view.findViewById(R.id.price);
			price_old = (TextView) view.findViewById(R.id.price_old);
			comment = (TextView) view.findViewById(R.id.comment);
			loc = (TextView) view.findViewById(R.id.loc);
			
			telephone = (TextView) view.findViewById(R.id.telephone);//客服电话
			loc2 = (TextView) view.findViewById(R.id.loc2);
			
			container = view.findViewById(R.id.container);
			sep = view.findViewById(R.id.sep);
			septop = view.findViewById(R.id.septop);
			
			layoutPrice = (RelativeLayout) view.findViewById(R.id.priceLayout);//显示价格
			layoutyijie = (RelativeLayout) view.findViewById(R.id.yijielayout);//显示易捷代驾电话
			price_oldline = (RelativeLayout) view.findViewById(R.id.price_oldline);
			
			imgyijie = (ImageView) view.findViewById(R.id.yijulogo);//yijielogo图标
			rescueRange = (TextView) view.findViewById(R.id.rangeview);
		}
	}
	
	/**
	 * Serializable, and every field is a primitive, a String or an ArrayList of String, so
	 * instances can be written with standard Java serialization.
	 */
	public static class Model implements Serializable {
		private int id;
		private String thumbnail;
		private float star;
		private String title;
		private String address;
		private int price;
		private int price_old;
		private int comment;
		private String loc;
		private float longitude;
        private float latitude;
        private String telphone;
        private boolean hasLogoYijie;
        private String rescuePhone;
        private List<String> servicdId;
        private String rescueRange;
        private String servicdIdStr;
        
		public Model(int id, String thumbnail, float star, String title,
				String address, int price, int price_old, int comment, String loc, float longitude, 
				float latitude, String telphone, boolean hasLogoYijie, String rescuePhone, String servicdId, String rescueRange) {
			this.id = id;
			// an empty thumbnail or the bare image directory falls back to the default logo
			if(thumbnail.isEmpty() || "http://203.0.113.10:8080/car/image/".equals(thumbnail)) {
				this.thumbnail = "drawable://2130837734";
			} else {
				this.thumbnail = thumbnail;
			}
			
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
			this.servicdId = new ArrayList<String>();
			this.servicdId.clear();
			this.rescueRange = rescueRange;
			// Splits the comma-separated ids into servicdId: "3,7,9" gives [3, 7, 9]. String.split
			// drops trailing empty strings, so "3,7," gives [3, 7], while an empty string yields
			// one empty entry.
			String[] res = servicdId.split(",");
			for (int i = 0; i < res.length; i++) {
				this.servicdId.add(res[i]);
			}
			// The raw comma string is kept alongside the list, so getServicdIdStr returns exactly
			// what was passed in.
			this.servicdIdStr = servicdId;
        }

		public String getServicdIdStr() {
			return servicdIdStr;
		}

		public List<String> getServicdId() {
			return servicdId;
		}
		
		public float getStar() {
	        return star;
        }

		public int getId() {
			return id;
		}
		
		/**
		 * Returns the same loc text that getView shows in the distance labels.
		 */
		public String getDistance() {
			return loc;
		}
		
		/**
		 * Passes latitude before longitude, in that constructor order, and hands over the
		 * thumbnail after any fallback the constructor applied.
		 */
		public MapActivity.Model toMapModel() {
			MapActivity.Model model = new MapActivity.Model(id, latitude, longitude, title, star, loc, address, thumbnail);
			return model;
		}
		
		/**
		 * Source of the dialed number for request types 2 and 4; type 3 uses getRescuePhone
		 * instead.
		 */
		public String getTelphone() {
			return telphone;
		}

		/**
		 * Changes only the model; a row already on screen shows the new value only after the
		 * adapter binds it again.
		 */
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}

		public boolean isHasLogoYijie() {
			return hasLogoYijie;
		}

		public void setHasLogoYijie(boolean hasLogoYijie) {
			this.hasLogoYijie = hasLogoYijie;
		}
		public String getRescuePhone() {
			return rescuePhone;
		}

		public void setRescuePhone(String rescuePhone) {
			this.rescuePhone = rescuePhone;
		}
	}

}
