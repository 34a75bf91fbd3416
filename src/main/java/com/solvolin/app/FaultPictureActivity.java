/*
 * Shows a grid of fault-type pictures for the fault node passed in as "id", and routes a tap to
 * the next screen. onCreate reads the id and calls requestPicure, which sends a
 * FaultDiagnosisRequest and parses the JSON reply into mInfos. The grid gets the inner adapter,
 * which loads each entry's "image" URL into an ImageView. onItemClick then reads the tapped
 * entry's "type" and opens the matching activity, passing on that entry's "id" (and its "diagnose"
 * text for types 1 and 3).
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.myrepair.FaultDiagnosisRequest;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不知道选择哪类故障，显示故障类型图片界面
 */
public class FaultPictureActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * One map per reply entry, keyed by the JSON field names. Grid positions index into this list
	 * directly.
	 */
	private ArrayList<Map<String, String>> mInfos = new ArrayList<>();
	private GridView gridview;
	/**
	 * Node id from the launching intent. It must be a decimal integer string, because
	 * requestPicure converts it with Integer.valueOf.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_identification);

		gridview = (GridView) findViewById(R.id.fault_gridView);
		gridview.setOnItemClickListener(this);
		
		// Read the id before requesting, because requestPicure uses this field.
		id = getIntent().getStringExtra("id");
		requestPicure();
	}
	
	/**
	 * Starts this screen for a node id. onItemClick also calls it for type "2" entries, so picture
	 * screens can be stacked one on another.
	 */
	public static void open(Context context, String id){
		Intent intent = new Intent(context, FaultPictureActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "type" value picks the next screen. Values other than "1" to "4" do nothing on tap.
		String type = mInfos.get(position).get("type");
		
		if (type.equals("1")) {
			FaultWordsActivity.open(this, mInfos.get(position).get("id"), mInfos.get(position).get("diagnose"));
		}else if (type.equals("2")) {
			String webId=mInfos.get(position).get("id");
			// Type 2 opens another picture grid for the child node's id.
			open(this, webId);
		}else if (type.equals("3")) {
			FaultDiagnosisActivity.open(this, mInfos.get(position).get("id"), mInfos.get(position).get("diagnose"));
		}else if (type.equals("4")) {
			FaultDiagnosisResultsActivity.open(this, mInfos.get(position).get("id"));
		}
		
	}
	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}
	

	
	private void requestPicure(){
		
		// Integer.valueOf throws NumberFormatException if the extra is missing or not numeric.
		FaultDiagnosisRequest request = new FaultDiagnosisRequest(Integer.valueOf(id));
		request.newRequest(new BaseClient.SimpleRequestHandler(){

			@Override
			public void onStart() {
				showNetProcDiag("发送中");
			}

			@Override
			public void onSuccess(Object object) {
				
				try {
					
					// Close the progress dialog before parsing, so it is closed even if parsing
					// throws below.
					closeNetProcDiag( );
					String result = (String)object;
					JSONObject obj = new JSONObject(result);
					Object error = obj.get("error");
					
					// The reply's "error" field is compared with the string "1". Only then is
					// "value" read as the list of entries.
					if (error.equals("1")) {
						
						// Every entry must carry all nine fields read below. getString throws
						// JSONException on a missing one; the catch then only logs, so entries
						// before it stay in mInfos and no adapter is set.
						JSONArray arry = obj.getJSONArray("value");
						for (int i = 0; i < arry.length(); i++) {
							JSONObject ob = arry.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", ob.getString("id"));
							map.put("type", ob.getString("type"));
							map.put("status", ob.getString("status"));
							map.put("image", ob.getString("image"));
							map.put("modfiydate", ob.getString("modfiydate"));
							map.put("recommend", ob.getString("recommend"));
							map.put("diagnose", ob.getString("diagnose"));
							map.put("outcome", ob.getString("outcome"));
							map.put("fatherid", ob.getString("fatherid"));
							mInfos.add(map);
						}
						//设置适配器
						adapter gridAdapter = new adapter(FaultPictureActivity.this, mInfos);
						// The adapter holds the same mInfos list, so it shows exactly the entries
						// parsed above.
						gridview.setAdapter(gridAdapter);
						
					}else{
						ShowToast.alertShortOfWhite(FaultPictureActivity.this, "网络错误");
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServerError(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On a server error the dialog is closed and a toast is shown, and the grid is
				// left empty.
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(FaultPictureActivity.this, "网络错误");
				
			}

		});
	}
	
	//重写的适配器，用来显示带图片的项目
	class adapter extends BaseAdapter{
		
		//自定义的构造方法，传入数据和上下文
		public adapter(Context context, ArrayList<Map<String, String>> data) {
			this.list = data;
			this.context = context;
		}
		
		private ArrayList<Map<String, String>> list;
		private Context context;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			ImageView image;
			View view;
			// A new cell is inflated once and its ImageView is stored as the tag, so recycled
			// cells skip findViewById.
			if (arg1 == null) {
				view = View.inflate(context, R.layout.diagnosis_gridview_item, null);
				image = (ImageView) view.findViewById(R.id.diagnosis_gridview_imageview);
				view.setTag(image);
			}else{
				view = arg1;
				image = (ImageView) view.getTag();
				// A recycled cell still shows the previous item's picture. It is reset to
				// ic_launcher before the new image is loaded into it.
				image.setImageResource(R.drawable.ic_launcher);
			}
			String s = list.get(arg0).get("image");
			// Loads the entry's "image" value into the cell through BitmapLoader.
			BitmapLoader.displayImage(context, s, image);
			return view;
		}

	}
}
