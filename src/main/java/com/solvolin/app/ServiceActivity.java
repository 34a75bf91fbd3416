/*
 * Shows one service offered by a shop and lets the user order it. The launcher passes the service
 * and shop ids, a display name, a map marker and the shop's details serialized to JSON. onCreate
 * builds the views and calls request(), which fetches the service detail, fills the shared Model,
 * the process list and the adapter, then has ViewHolder.setModel() paint the screen. Tapping the
 * address opens the map with the single marker, and the pay button builds a one-item order from
 * Model and the shop's details and hands it to SubmitActivity, or to login if the user is not
 * logged in.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvolin.app.adapter.ServiceDetailAdapter;
import com.solvolin.app.fragment.DetailMainFragment;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.RespondDataSingle;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.CarStarView;
import com.solvolin.app.widget.ListViewForScrollView;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

public class ServiceActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	
	private int id;
	private long shop_id;
	private String serviceName;
	/**
	 * Only forwarded to the map screen. It is read back with getSerializableExtra, so the type
	 * must stay Serializable.
	 */
	private MapActivity.Model mapModel;
	/**
	 * Shop name, address, phone and credit rank, read by onPay and setModel.
	 */
	private DetailMainFragment.Model modelMain;
	
	/**
	 * Loading overlay, shown when request() starts and hidden in both response branches.
	 */
	private LinearLayout processlayout = null;
	
	private ViewHolder holder;

	private ListViewForScrollView listView ;
	/**
	 * Filled from the response's process list and shared with the adapter. setModel also reads its
	 * size to hide or show the process section.
	 */
	private List<ServiceDetailAdapter.service> listservice;
	private ServiceDetailAdapter adapter;
	
	private ScrollView scroll;
	
	/**
	 * Filled in place by the success callback. Until then onPay would send default values: null
	 * name and price 0.
	 */
	private Model model = new Model();
	
	/**
	 * The shop model travels as a JSON string and is parsed back with Gson in onCreate. The map
	 * model is passed as a Serializable extra.
	 */
	public static void open(Context context, int id, long shop_id, DetailMainFragment.Model modelMain, String serviceName, MapActivity.Model mapModel) {
		Intent intent = new Intent(context, ServiceActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("shop_id", shop_id);
		intent.putExtra("serviceName", serviceName);
		intent.putExtra("mapModel", mapModel);
		Gson gson = new Gson();
		intent.putExtra("model", gson.toJson(modelMain));
		
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		id = getIntent().getIntExtra("id",0);
		shop_id = getIntent().getLongExtra("shop_id", 0);
		String strTmp = getIntent().getStringExtra("model");
		mapModel = (MapActivity.Model) getIntent().getSerializableExtra("mapModel");
		serviceName = getIntent().getStringExtra("serviceName");
		// The TypeToken keeps the target type for Gson. A missing "model" extra gives a null
		// string, and then modelMain is null.
		modelMain = new Gson().fromJson(strTmp, new TypeToken<DetailMainFragment.Model>(){}.getType());
		
	    setContentView(R.layout.service_layout);
	    
	    // Must come after setContentView, because ViewHolder's field initializers look up views in
	    // the inflated layout.
	    holder = new ViewHolder();
	    processlayout = (LinearLayout) findViewById(R.id.processlayout);
	    
	    holder.address.setOnClickListener(this);
	    findViewById(R.id.pay_btn).setOnClickListener(this);
	    
	    // request() runs before listView and listservice are assigned, but its onSuccess uses
	    // both, so these two assignments must stay in onCreate ahead of any response handling.
	    request();
		listView= (ListViewForScrollView) findViewById(R.id.listview);
		listservice = new ArrayList<ServiceDetailAdapter.service>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address:
			onMap();
			break;
			
		case R.id.pay_btn :
			onPay();
			break;
			
		default:
			break;
		}
	}
	
	private void onPay() {
		if(!App.IsLogin()){
			LoginActivity.open(this);
		} else {
			SubmitActivity.SubmitRequest req = new SubmitActivity.SubmitRequest();
			// The order is always for exactly one service at this shop, built from the loaded
			// Model.
			req.providerId = shop_id;
			// 默认车使用车型ID
			UserCar car = Preferences.getDefaultCar();
			// Without a default car, or one with no model yet, carTypeId is left unset.
			if(car != null && car.getModelid() != null){
				// The car's model id is a string parsed as an int, so a non-numeric id would make
				// valueOf throw.
				req.carTypeId = Integer.valueOf(car.getModelid());
			}
			// 默认没有优惠卷
			req.couponsId = 0;
			req.couponsPrice = 0;
			// 用户认证
			req.token = GlobalUser.getUser().getToken();
			// 提供商名称
			req.providerName = modelMain.getProviderName();
			req.address = modelMain.getProviderAddress();
			req.phone = modelMain.getTelephone();
			// 服务列表
			List<Map<String, Object>> listS = new ArrayList<Map<String, Object>>();
			// 金额相加
			float moneySum = 0;
			// 某个具体服务
			Map<String,Object> ser = new HashMap<String,Object>();
			// Each service entry is a map with four keys. The name has the same form as the title
			// shown by setModel, the passed service name plus a space plus the server name.
			ser.put("serviceId", id);
			ser.put("serviceName", serviceName + " " + model.getName());
			ser.put("priceAgreement", model.getPriceAgreement());
			ser.put("priceOrigin", model.getPriceOrigin());
			// With one entry, the sum equals the agreed price. For example, priceAgreement 88.0
			// gives price and factPrice 88.0, since no coupon is applied.
			moneySum += model.getPriceAgreement();
			listS.add(ser);
			req.price = moneySum;
			req.factPrice = moneySum;
			req.serviceJson = listS;
			
			SubmitActivity.open(context, req, null);
		}
	}

	/**
	 * Builds a random number of exactly max decimal digits by filling a char array and parsing it.
	 * For example, max 3 gives a value from 100 to 999. max must be at least 1, and up to 18
	 * digits always fit in a long.
	 */
	public static long generateRandom(int max) {
        Random random = new Random();
        char[] d = new char[max];
        d[0] = (char) (random.nextInt(9) + '1'); // avoid a leading zero
        for (int i = 1; i < max; i++) {
            d[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(d));
    }
	
	private void request() {
		// The overlay stays visible until one of the callbacks hides it.
		processlayout.setVisibility(View.VISIBLE);
		SimpleRequest request = new SimpleRequest("http://www.carservice.example/car/providerproducts/appGet", SimpleRequest.TYPE_SINGLE);
		request.addParm("providerId", shop_id); 
		request.addParm("serviceId", id);
		Sysout.out("providerId = " + shop_id + ";serviceId = " + id);
		
		request.request(new BaseClient.SimpleRequestHandler() {
			
			@Override
			public void onStart() {}
			
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				processlayout.setVisibility(View.GONE);
				ShowToast.alertShortOfWhite(ServiceActivity.this, "网络异常");
			}
			
			@Override
			public void onSuccess(Object object) {
				RespondDataSingle result = (RespondDataSingle) object;
				
				// Only error code "0" counts as success. Any other code hides the overlay and
				// shows the server's message.
				if("0".equals(result.getErrCode())) {
					model.setId(result.getIntItem("id"));
					model.setCommentMarkPoint(result.getFloatItem("commentMarkPoint"));
					model.setCommentNum(result.getIntItem("commentNum"));
					
					// description arrives as a JSON object string. Entries with empty values are
					// dropped, and the rest become "key:value" lines. For example,
					// {"a":"x","b":""} becomes "a:x\r\n".
					Map<String, String> mapRes = new Gson().fromJson(result.getStringItem("description"), new TypeToken<Map<String,String>>(){}.getType());
					String strTmp = "";
					for(Map.Entry<String,String> entry : mapRes.entrySet()){
						if(entry.getValue().length() > 0){
							strTmp += entry.getKey() + ":" + entry.getValue() + "\r\n";
						}
					}
					model.setDescription(strTmp);
					model.setKeyWord(result.getStringItem("keyWord"));
					model.setName(result.getStringItem("name"));
					Map<String, String> mapRes1 = new Gson().fromJson(result.getStringItem("packageList"), new TypeToken<Map<String,String>>(){}.getType());
					model.setPackageList(mapRes1);
					model.setPriceAgreement(result.getFloatItem("priceAgreement"));
					model.setPriceOrigin(result.getFloatItem("priceOrigin"));
					// process is a JSON array of objects. Each object's "desc" text and "pic" file
					// name become one list row, with the picture name appended to the image base
					// address.
					List<Map<String, String>> processList = new Gson().fromJson(result.getStringItem("process"), new TypeToken<List<Map<String,String>>>(){}.getType());
					model.setProcess(processList);
					model.setProviderId(result.getIntItem("providerId"));
					model.setServiceId(result.getIntItem("serviceId"));
					model.setServiceName(result.getStringItem("serviceName"));
					model.setTelephone(result.getStringItem("telephone"));
					model.setType(result.getIntItem("type"));
					model.setZidaijian(result.getBooleanItem("zidaijian"));
					
					// The loop fills the same list the adapter is about to receive. A null process
					// list leaves it empty, and setModel then hides the process section.
					if(model.getProcess() != null){
						for(int i=0;i<processList.size();i++){
							ServiceDetailAdapter.service ser = new ServiceDetailAdapter.service(processList.get(i).get("desc"), "http://www.carservice.example/car/image/" + processList.get(i).get("pic"));
							listservice.add(ser);
			     		 }
					}
					
					// Called after listservice is filled, because setModel decides the process
					// section's visibility from the list's size.
					holder.setModel();
					
					adapter = new ServiceDetailAdapter(ServiceActivity.this, listservice);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					 
					scroll=(ScrollView) findViewById(R.id.lresult2);
					Handler mHandler = new Handler();  
					final Runnable myRun = new Runnable () {
						@Override
						public void run() {
							scroll.scrollTo(0, 0);
						}
					} ;
					// Queued on the main thread's handler, so the scroll back to the top runs
					// after this callback returns and the new list content is in place.
					mHandler.postDelayed(myRun, 0);

					processlayout.setVisibility(View.GONE);
				} else {
					processlayout.setVisibility(View.GONE);
					ShowToast.alertShortOfWhite(ServiceActivity.this, "获取服务详情失败，原因 : " + result.getErrMsg());
				}
			}
		});
	}
	
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	
	private void onMap() {
		ArrayList<MapActivity.Model> arrayList = new ArrayList<MapActivity.Model>();
		arrayList.add(mapModel);
		MapActivity.open(this, arrayList, -1,
				"商家地图");
	}
	
	/**
	 * Inner class so its field initializers can call the activity's findViewById. It is created
	 * once in onCreate, after the layout is set.
	 */
	private class ViewHolder {
		private TextView name = (TextView) findViewById(R.id.name);
		private TextView price_origin = (TextView) findViewById(R.id.price_origin);
		private TextView price_discount = (TextView) findViewById(R.id.price_discount);
		private CarStarView env_rating = (CarStarView) findViewById(R.id.env_rating);
		private CarStarView rating = (CarStarView) findViewById(R.id.rating);
		private TextView title = (TextView) findViewById(R.id.title);
		private TextView address = (TextView) findViewById(R.id.address);
		private TextView detail = (TextView) findViewById(R.id.detail);
		private ImageView imgline = (ImageView) findViewById(R.id.imageView1);
		
		private TextView comment = (TextView) findViewById(R.id.commentn);
		private TextView hid1 = (TextView) findViewById(R.id.hid1);
		private LinearLayout hid2 = (LinearLayout) findViewById(R.id.hid2);
		
		public ViewHolder() {
			// The original price is drawn struck through, next to the discounted price.
			price_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  
		}
		
		/*
		 * 显示提供商信息
		 */
		public void setModel() {
			// Normalises prices before display. When only the original price is set, it is shown
			// as the selling price with no struck-through price.
			model.setProviderMin();
			name.setText(serviceName + " " + model.getName());
			// A zero original price hides both the struck-through text and its line image.
			if (model.getPriceOrigin() > 0){
				price_origin.setVisibility(View.VISIBLE);
				imgline.setVisibility(View.VISIBLE);
				price_origin.setText("" + model.getPriceOrigin());
			}else{
				price_origin.setVisibility(View.GONE);
				imgline.setVisibility(View.GONE);
			}
			price_discount.setText("￥" + model.getPriceAgreement());
			rating.setStar(model.getCommentMarkPoint());
			title.setText(modelMain.getProviderName());
			address.setText(modelMain.getProviderAddress());
			// The credit rank is a string parsed as a float, so a null or non-numeric rank makes
			// parseFloat throw.
			env_rating.setStar(Float.parseFloat(modelMain.getCreditrank()));
			detail.setText(model.getDescription());
			comment.setText(""+model.getCommentNum());
			if(listservice.size() <= 0){
				hid1.setVisibility(View.GONE);
				hid2.setVisibility(View.GONE);
			}else{
				hid1.setVisibility(View.VISIBLE);
				hid2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Filled field by field from the detail response, not by Gson mapping. Nested JSON fields are
	 * parsed into maps and lists first.
	 */
	public static class Model { 
		private String name; 
		private float commentMarkPoint; 
		private int commentNum; 
		private String description; 
		private List<Map<String, String>> process; 
		private int id; 
		private String keyWord; 
		private Map<String, String> packageList;
		private float priceAgreement; 
		private float priceOrigin; 
		private int providerId; 
		private int serviceId; 
		private String serviceName; 
		private String telephone;
		private int Type;
		// 是否自带件
		private boolean zidaijian;
		
		/**
		 * For example, priceOrigin 100 with priceAgreement 0 becomes priceAgreement 100 and
		 * priceOrigin 0. If an agreed price is already set, nothing changes.
		 */
		private void setProviderMin(){
			if(priceOrigin > 0 && priceAgreement <=0){
				priceAgreement = priceOrigin;
				priceOrigin = 0;
			}
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) { 
			this.name = name;
		}
		public float getCommentMarkPoint() { 
			return commentMarkPoint; 
		}
		public void setCommentMarkPoint(float commentMarkPoint) { 
			this.commentMarkPoint = commentMarkPoint; 
		}
		public int getCommentNum() { 
			return commentNum; 
		}
		public void setCommentNum(int commentNum) { 
			this.commentNum = commentNum;
		}
		public String getDescription() { 
			return description; 
		}
		public void setDescription(String description) { 
			this.description = description; 
		}
		public List<Map<String, String>> getProcess() { 
			return process; 
		}
		public void setProcess(List<Map<String, String>> process) { 
			this.process = process;
		}
		public int getId() { 
			return id;
		}
		public void setId(int id) { 
			this.id = id; 
		}
		public String getKeyWord() { 
			return keyWord;
		}
		public void setKeyWord(String keyWord) { 
			this.keyWord = keyWord; 
		}
		public Map<String, String> getPackageList() {
			return packageList;
		}
		public void setPackageList(Map<String, String> packageList) {
			this.packageList = packageList;
		}
		public float getPriceAgreement() { 
			return priceAgreement; 
		}
		public void setPriceAgreement(float priceAgreement) { 
			this.priceAgreement = priceAgreement;
		}
		public float getPriceOrigin() { 
			return priceOrigin; 
		}
		public void setPriceOrigin(float priceOrigin) { 
			this.priceOrigin = priceOrigin;
		}
		public int getProviderId() { 
			return providerId; 
		}
		public void setProviderId(int providerId) { 
			this.providerId = providerId; 
		}
		public int getServiceId() { 
			return serviceId;
		}
		public void setServiceId(int serviceId) { 
			this.serviceId = serviceId; 
		}
		public String getServiceName() {
			return serviceName;
		}
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		public String getTelephone() {
			return telephone;
		}
		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
		public int getType() {
			return Type;
		}
		public void setType(int type) {
			Type = type;
		}

		public boolean getZidaijian() {
			return zidaijian;
		}

		public void setZidaijian(boolean zidaijian) {
			this.zidaijian = zidaijian;
		}
	}
}
