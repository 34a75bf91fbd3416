/*
 * Lets the user pick a car brand from a list fetched from the server, grouped under letter
 * headers, with a side letter bar and a grid of popular brands above the list. onCreate stores the
 * caller's class name. onViewInitOver builds the views and starts the request. The success
 * callback fills SourceDateList, flattens it into renders for the list and refills the grid.
 * Picking a brand in either place sends a UserCar holding the brand's name, id and logo, along
 * with the caller name, to CarModelActivity.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.solvolin.app.adapter.BrandAdapter;
import com.solvolin.app.adapter.CarBrandHeadAdapter;
import com.solvolin.app.model.CarBrandModel;
import com.solvolin.app.utils.UserCar;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.CarBrandRequest;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.SideBar;
import com.solvolin.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarBrandActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private SideBar sideBar;
	private ListView sortListView;
	private BrandAdapter adapter;
	/**
	 * Records the starting activity's class name as "to", so the model screen can later return
	 * straight to it.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context,CarBrandActivity.class);
		intent.putExtra("to",context.getClass().getName());
		context.startActivity(intent);
	}

	/**
	 * Brand groups, one per letter, in the order request builds them; toRenders flattens them into
	 * rows.
	 */
	private List<BrandAdapter.Model> SourceDateList = new ArrayList<BrandAdapter.Model>();
	/**
	 * Flat row list backing BrandAdapter: for each non-empty group, one header row carrying the
	 * letter, then one data row per brand. For example, group A with 2 brands and group B with 1
	 * give 5 rows.
	 */
	private List<BrandAdapter.Render> renders = new ArrayList<BrandAdapter.Render>();

	/**
	 * Appends to renders without clearing it first; a group with no brands adds no header row.
	 */
	private void toRenders() {
		for (int i = 0; i < SourceDateList.size(); i++) {
			BrandAdapter.Model mod = SourceDateList.get(i);
			if (mod.getList().size() > 0) {
				renders.add(new BrandAdapter.Render(0, BrandAdapter.TYPE_SPLI, "", "", mod.getLetter()));
				for (int j = 0; j < mod.getList().size(); j++) {
					CarBrandModel co = mod.getList().get(j);
					renders.add(new BrandAdapter.Render(co.id, BrandAdapter.TYPE_DATA, co.logo,
							co.title, mod.getLetter()));
				}
			}
		}
	}
	private GridView gridView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_brand_layout);
		Bundle bundle = getIntent().getExtras();
		// Started through open, which always adds this extra.
		to = bundle.getString("to");
		inflater = LayoutInflater.from(this);
	}
	
	@Override
	protected void onViewInitOver() {
		// View setup runs here rather than in onCreate; any exception from it is printed and
		// swallowed.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private LayoutInflater inflater;
	
	private void initViews() {
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				Sysout.out("select letter ::::" + s);
				// Scans rows in order for the first type-1 row whose letter equals the touched one
				// and jumps there; a letter with no such row leaves the list where it is.
				for(int i = 0;i<renders.size();i++) {
					if(renders.get(i).getType() == 1) {
						if(s.equals(renders.get(i).getLetter())) {
							sortListView.scrollTo(0, 0);
							sortListView.setSelection(i);
							break;
						}
					} 
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// initHead adds the grid as a list header before setAdapter is called below.
		initHead();
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The adapter item is looked up by the row id the list reports, not by position;
				// only rows of type 2 open the model screen.
				int i = (int)id;
				BrandAdapter.Render render = (BrandAdapter.Render)adapter.getItem(i);
				if(render.getType() == 2) {
					UserCar car = new UserCar();
					car.setBrand(((BrandAdapter.Render)adapter.getItem(i)).getName());
					car.setBrandid(String.valueOf(((BrandAdapter.Render)adapter.getItem(i)).getId()));
					car.setCarLogo(((BrandAdapter.Render)adapter.getItem(i)).getIcon());
					CarModelActivity.open(view.getContext(),car,to);
				}
			}
		});
		// The adapter wraps the same renders list that toRenders fills later, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new BrandAdapter(this,renders);
		sortListView.setAdapter(adapter);
		request();
	}
	
	private View headView;
	
	private void initHead() {
		headView = inflater.inflate(R.layout.listitem_carbrand_head, null);
		gridView1 = (GridView)headView.findViewById(R.id.gridView1);
		sortListView.addHeaderView(headView);
		hot = new ArrayList<CarBrandModel>();
		// headAdapter shares the hot list, which setHeadData refills in place.
		headAdapter = new CarBrandHeadAdapter(this,hot);
		gridView1.setAdapter(headAdapter);
		gridView1.setOnItemClickListener(this);
	}
	private CarBrandHeadAdapter headAdapter;
	private List<CarBrandModel> hot;
	private void setHeadData(List<CarBrandModel> hot) {
		this.hot.clear();
		this.hot.addAll(hot);
		headAdapter.notifyDataSetChanged();
		// 每行4个，按行数计算高度
		int size = hot.size();
		// Ceiling division: 9 brands give 2 full rows plus a partial one, so 3 rows and a height
		// of 300dp converted to pixels.
		int h = size / 4;
		if(size % 4 != 0){
			h++;
		}
		gridView1.getLayoutParams().height = OtherUtils.dip2px(this, 100) * h;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	private String to;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid shows hot in order, so its position indexes hot directly.
		CarBrandModel carBrandModel = hot.get(position);
		UserCar car = new UserCar();
		car.setBrand(carBrandModel.title);
		car.setBrandid(carBrandModel.id+"");
		car.setCarLogo(carBrandModel.logo);
		CarModelActivity.open(view.getContext(),car,to);
	}

	private void request() {
		// Only the groups are cleared; renders keeps any rows added before.
		SourceDateList.clear();
		CarBrandRequest request = new CarBrandRequest();
		request.request(new BaseClient.SimpleRequestHandler(){
			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeNetProcDiag();
				ShowToast.alertShortOfWhite(CarBrandActivity.this, "网络异常");
			}

			@Override
			public void onStart() {
				showNetProcDiag();
			}

			@Override
			public void onSuccess(Object object) {
				closeNetProcDiag();
				CarBrandRequest.CarBrandRet result = (CarBrandRequest.CarBrandRet)object;
				if(result.isOK()) {
					Map<String,List<CarBrandModel>> map = result.data.list;
					//按字母处理
					for(String key : SideBar.b) {
						if(map.containsKey(key)) {
							List<CarBrandModel> brands = map.get(key);
							BrandAdapter.Model model = new BrandAdapter.Model();
							model.setLetter(key);
							model.setList(brands);
							SourceDateList.add(model);
							map.remove(key);
						}
					}
					
					//处理遗漏的品牌
					for(Map.Entry<String, List<CarBrandModel>> entries : map.entrySet()) {
						String key = entries.getKey();
						List<CarBrandModel> brands = map.get(key);
						BrandAdapter.Model model = new BrandAdapter.Model();
						model.setLetter(key);
						model.setList(brands);
						SourceDateList.add(model);
					}
					
					toRenders();
					adapter.notifyDataSetChanged();
					// This local list shadows the field; setHeadData copies its contents into the
					// field.
					List<CarBrandModel> hot = result.data.hot;
					setHeadData(hot);
				} else {
					ShowToast.alertShortOfWhite(CarBrandActivity.this, "请求车辆品牌错误，原因 : " + result.getErrMsg());
				}
			}
			
		},true);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.brand_back_btn;
	}
}
