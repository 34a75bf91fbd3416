/*
 * Shows a paged list of sale items of one of two kinds, chosen by the "type" extra. It reuses the
 * technician-search layout, hides its filter tab and right button, and sets the title by type.
 * getDataList creates a ShoppingRequest for that type; each successful reply is appended to
 * models, which is cleared first when the reply is the first page. ShoppingAdapter and ViewHolder
 * render models. Tapping a row opens a service detail for type 1 and a shop detail for any other
 * type.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.ShopDetailActivity;
import com.solvolin.app.ShopServiceDetailActivity;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ShoppingRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 抢购
 */
public class ShoppingActivity extends BaseActivity implements AdapterView.OnItemClickListener
		, BaseListView.OnLoadListener {
	
	public static void open(Context context, int type) {
		Intent intent = new Intent(context, ShoppingActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	private int type;
	private BaseListView listview;
	private ShoppingAdapter adapter;
	private LayoutInflater inflater;
	private List<ShoppingRequest.ShoppingModel> models;
	private ShoppingRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The default 0 takes every non-1 branch: the second title and the shop detail on tap.
		type = intent.getIntExtra("type", 0);
		setContentView(R.layout.activity_find_technician);
		findViewById(R.id.filtertab).setVisibility(View.GONE);
		findViewById(R.id.right_nav_btn).setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.bar_title);
		textView.setText(type == 1 ? "精品抢购" : "名店秒杀");
		listview = (BaseListView)findViewById(R.id.listview);
		models = new ArrayList<ShoppingRequest.ShoppingModel>();
		inflater = LayoutInflater.from(this);
		adapter = new ShoppingAdapter();
		listview.setAdapter(adapter);
		listview.getRefreshableView().setOnItemClickListener(this);
		listview.setOnLoadListener(this);
		
		ListView lv = listview.getRefreshableView();
		lv.setDivider(getResources().getDrawable(R.color.line));
  		lv.setDividerHeight(1);
		
		getDataList();
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id comes from getItemId, which returns the adapter position, so it still indexes
		// models correctly when the list view places header rows above the items.
		ShoppingRequest.ShoppingModel shoppingModel = models.get((int)id);
		if (type == 1) {
			ShopServiceDetailActivity.open(this, shoppingModel.id, null);
		} else {
			ShopDetailActivity.open(this, shoppingModel.provider_id, 2);
		}
	}

	// 获取商家信息
	private void getDataList() {
		request = new ShoppingRequest(type);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onStart() {
				// The progress dialog is closed on both the success path and the server-error
				// path.
				showNetProcDiag();
			}
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				Sysout.out(new String(responseBody));
			}
			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				ShoppingRequest.ShoppingRet ret = (ShoppingRequest.ShoppingRet)object;
				if (ret.isOK()) {
					// A first-page reply, such as one after a refresh, replaces the old rows;
					// later pages are appended.
					if (ret.isFirst()) {
						models.clear();
					}
					List<ShoppingRequest.ShoppingModel> list = ret.getList();
					models.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					String errMsg = ret.getErrMsg();
					ShowToast.alertShortOfWhite(ShoppingActivity.this, errMsg);
				}
			}
		});
	}

	@Override
	public boolean onLoad(int offset, int limit) {
		return false;
	}

	@Override
	public void onLoadSuccess() {
		// Unlike ShareActivity, this does not clear models itself. The clearing happens in the
		// success handler when the reply reports the first page.
		request.refresh();
	}

	@Override
	public void onScrollToBottom() {
		if (request.hasNext()) {
			request.requestagain();
		}
	}
	
	/**
	 * Reads the activity's models list directly, so every change to models must be followed by
	 * notifyDataSetChanged.
	 */
	public class ShoppingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return models.size();
		}
		
		@Override
		public Object getItem(int position) {
			return models.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_shopping, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShoppingRequest.ShoppingModel model = models.get(position);
			holder.setData(model);
			return convertView;
		}
		
	}
	
	public class ViewHolder {
		
		private ImageView img;
		private TextView textTitle;
		private TextView textPrice1;
		private TextView textPrice2;
		private TextView btn;
		
		private ShoppingRequest.ShoppingModel model;
		
		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			textTitle = (TextView) view.findViewById(R.id.textTitle);
			textPrice1 = (TextView) view.findViewById(R.id.textPrice1);
			textPrice2 = (TextView) view.findViewById(R.id.textPrice2);
			btn = (TextView) view.findViewById(R.id.btn);
		}
		
		public void setData(ShoppingRequest.ShoppingModel model) {
			this.model = model;
			BitmapLoader.displayImage(ShoppingActivity.this, model.logo, img);
			textTitle.setText(model.service_name);
			textPrice1.setText("￥" + model.presentprice);
			textPrice2.setText("/原价：" + model.originalprice + "元");
			// An item is sold out when c_num is 0 or less: the button is disabled and shows the
			// sold-out label. For example, c_num 3 leaves it enabled with the buy label.
			btn.setEnabled(model.c_num > 0);
			btn.setText(model.c_num > 0 ? "立即抢" : "已抢完");
		}
		
	}

}
