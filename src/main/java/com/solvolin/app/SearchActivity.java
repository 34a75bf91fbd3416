/*
 * Shows a paged list of nearby service providers and technicians matching a typed keyword. The
 * list comes from a remote list endpoint, queried with the device location. A new keyword, the nav
 * button, retry and pull-to-refresh each reset pageNum to 1 and call requestShop, while scrolling
 * to the bottom asks for the next page. requestShop sets isRequesting, sends page, sort and
 * location parameters, and then either drops an out-of-range page, replaces the rows (page 1) or
 * appends them. Rows go into list and mapList in the same order, so one tap position indexes both;
 * failures step pageNum back so a later scroll retries that page.
 */
package com.solvolin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solvolin.app.adapter.SearchAdapter;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.SimpleRequest;
import com.solvolin.app.network.respond.ResponedDataList;
import com.solvolin.app.utils.LocationUtils;
import com.solvolin.app.utils.ResultMap;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;
import com.mengle.lib.wiget.BaseListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	public static void open(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
	private EditText edit;
	private BaseListView listView;
	private ImageView cancel;
	private TextView textView;
	private View noData;
	// 每页行数
	private int pageSize = 20;
	// 当前页
	private int pageNum = 1;
	/**
	 * Keyword and sort field/order sent with every page request; the sort pair is reset to
	 * distance ascending whenever a new keyword search starts.
	 */
	private String req_keyWord;
	private String req_srotName;
	private String req_srotOrder;
	private String serviceIdList;
	private SearchAdapter adapter;
	/**
	 * Adapter rows; kept index-aligned with mapList, which receives each row's toMapModel() in the
	 * same loop iteration.
	 */
	private List<SearchAdapter.Model> list = new ArrayList<SearchAdapter.Model>();
	/**
	 * True while a page request is in flight; checked by onScrollToBottom so scrolling cannot
	 * stack a second page request.
	 */
	private boolean isRequesting = false;
	private ArrayList<MapActivity.Model> mapList = new ArrayList<MapActivity.Model>();
	SimpleRequest requestStation = null;
	/**
	 * Total page count from the last successful response; starts at 1 so only page 1 loads before
	 * any reply.
	 */
	int pageAll = 1;
	SimpleRequest requestShop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 默认排序
		req_srotName = "distance";
		req_srotOrder = "asc";

		setContentView(R.layout.activity_search);

		findViewById(R.id.retry).setOnClickListener(this);
		textView =(TextView)findViewById(R.id.nav_back_btn);
		textView.setOnClickListener(this);
		noData = findViewById(R.id.noData);
		edit = (EditText) findViewById(R.id.text);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Sysout.out("EDIT!!!!!!!!" + actionId + "----" + event);
				// The keyboard's search key comes with
				// no event. A new keyword restarts at page 1 with the default distance-ascending sort.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					pageNum = 1;
					req_keyWord = v.getEditableText().toString();
					req_srotName = "distance";
					req_srotOrder = "asc";
					requestShop();
				}
				return true;
			}

		});
		listView = (BaseListView) findViewById(R.id.listview);
		listView.setLimit(20);
		cancel = (ImageView) findViewById(R.id.cancelinput);
		// Clearing the text also fires afterTextChanged, which resets the nav button label; both
		// lists are emptied so the screen shows no stale rows.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.setText("");
				list.clear();
				mapList.clear();
				adapter.notifyDataSetChanged();
			}

		});
		adapter = new SearchAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 0 is header
				if (position > 0) {
					SearchAdapter.Model model = (SearchAdapter.Model) adapter.getItem(position - 1);
					if (model.isTechnician) {
						TechnicianDetailActivity.open(SearchActivity.this, model.getId());
					} else {
						MapActivity.Model model1 = mapList.get(position - 1);
						String serviceidstr = serviceIdList;
						if (serviceidstr == null || serviceidstr.isEmpty()) {
							serviceidstr = model.getServicdIdStr();
						}

						ShopDetailActivity.open(SearchActivity.this, model.getId());
					}
				}
			}
		});
		listView.setOnLoadListener(new BaseListView.OnLoadListener() {

			@Override
			public void onScrollToBottom() {
				if (!isRequesting) {
					// pageNum advances before the bound check, and a request is sent only while it
					// stays within pageAll. For example, with pageAll 2 and pageNum 2 it becomes 3
					// and nothing is requested.
					++pageNum;
					if (pageNum <= pageAll) {
						requestShop();
					}
				}
			}

			@Override
			public void onLoadSuccess() {
				Sysout.out("roll status ?????????????????");
				// Pull-to-refresh reloads from page 1 with the current keyword and sort, so the
				// first-page branch in requestShop replaces all rows.
				pageNum = 1;
				requestShop();
			}

			@Override
			public boolean onLoad(int offset, int limit) {
				Sysout.out("roll status ==============");

				return false;
			}
		});
		list.clear();
		mapList.clear();
		edit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

				// Label reflects the trimmed text: non-empty shows one label, empty or
				// whitespace-only shows the other, matching the initial label set at the end of
				// onCreate.
				String editable = edit.getText().toString().trim();
				if (editable.length() > 0) {
					textView.setText("搜索");
				}else {
					textView.setText("取消");
				}
			}


		});
		textView.setText("取消");
	}

	// 获取商户列表数据
	private void requestShop() {
		isRequesting = true;
		// Captures the page this call asks for, so the response handlers roll pageNum back only if
		// it has not moved since.
		final int requestedPage = pageNum;
		requestShop = new SimpleRequest("http://www.carservice.example/car/providers/appList", SimpleRequest.TYPE_LIST);
		Sysout.out("req_keyWord=" + req_keyWord);
		if (req_keyWord != null && req_keyWord.length() > 0) {
			requestShop.addParm("word", req_keyWord);
		}
		// Location is read at request time, so each page carries the latest fix rather than the
		// one from the first page.
		BDLocation loc = LocationUtils.getInstance().getLocation();
		requestShop.addParm("longitude", loc.getLongitude());
		requestShop.addParm("latitude", loc.getLatitude());
		requestShop.addParm("pageNum", pageNum);
		requestShop.addParm("pageSize", pageSize);
		// 排序方式
		if (req_srotName.length() > 0) {
			requestShop.addParm("sortFieldName", req_srotName);
		}
		if (req_srotOrder.length() > 0) {
			requestShop.addParm("sortOrder", req_srotOrder);
		}
		// The no-data view is hidden up front; only an error reply, or a server error with no
		// rows, shows it again.
		showNetProcDiag();
		noData.setVisibility(View.GONE);
		requestShop.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object obj) {
				ResponedDataList res = (ResponedDataList) obj;
				closeNetProcDiag();
				// Error code "0" marks a usable list; any other code hides the list, shows the
				// no-data view and toasts the server's message.
				if ("0".equals(res.getErrCode())) {
					Map<String, Object> pagi = res.getList().pageInfo;
					int pageNumRes = ResultMap.getInt(pagi, "currentPage");
					pageAll = ResultMap.getInt(pagi, "totalPage");
					Sysout.out("当前页数:" + pageNum + "返回页数:" + pageNumRes + "总页数:" + pageAll);

					// Discards a reply whose page differs from the current pageNum or lies beyond
					// totalPage. For example, asking for page 3 when totalPage is 2 drops the
					// reply and sets pageNum back to 2.
					if (pageNum != pageNumRes || pageNumRes > pageAll) {
						if (pageNum == requestedPage && pageNum > 1) { --pageNum; }
						isRequesting = false;
						return;
					}

					// Page 1 replaces both lists; later pages append to them.
					if (1 == pageNum) {
						list.clear();
						mapList.clear();
					}

					for (int i = 0; i < res.getList().list.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) res.getList().list.get(i);
						// A nested "provider" object marks a technician row; its absence marks an
						// ordinary provider row. The two branches read different keys.
						Map<String, Object> providerMap = (Map<String, Object>) map.get("provider");
						int id = ResultMap.getInt(map, "id");
						SearchAdapter.Model model = null;
						boolean isTechnician = false;
						double occupationLevel = 0;
						double technicianOrderNum = 0;
						double markpoint = 0;
						double modal = 0;
						double workExperience = 0;
						String description = "";
						String creditrank = "";
						String grader = null;
						String qualification = null;
						String look = null;
						String brand = null;
						String chaintype;
						String Sort = "0";
						// 普通
						if (providerMap == null) {
							String iocon = "http://www.carservice.example/car/image/" + ResultMap.getString(map, "logo");
							float markPoint = ResultMap.getFloat(map, "commentMarkPoint");
							String name = ResultMap.getString(map, "providerName");
							String address = ResultMap.getString(map, "providerAddress");
							int originalprice = ResultMap.getInt(map, "priceOrigin");
							int realprice = ResultMap.getInt(map, "priceAgreement");
							int commentCount = ResultMap.getInt(map, "commentNum");
							// Distance arrives in metres and is shown in km rounded half-up to one
							// decimal: 1234 becomes 1.234, then "1.2km".
							float distance = ResultMap.getFloat(map, "distance");
							float distance2 = distance/1000;
							BigDecimal bd = new BigDecimal(distance2);
							BigDecimal b1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
							float distance3 = b1.floatValue();
							String distanceStr = String.valueOf(distance3) + "km";
							float longitude = ResultMap.getFloat(map, "longitude");
							float latitude = ResultMap.getFloat(map, "latitude");
							// 获取服务ID
							String serviceId = ResultMap.getString(map, "serviceId");
							String telephone = ResultMap.getString(map, "telephone");
							String mobile = ResultMap.getString(map, "rescuePhone");
							String rescueRange = ResultMap.getString(map, "rescueRange");
							grader = (String) map.get("grade");
							qualification = (String) map.get("qualification");
							look = (String) map.get("look");
							chaintype = (String) map.get("chaintype");
							creditrank = (String) map.get("creditrank");
							Object sort = map.get("sort");
							if (sort == null) {
								Sort = "0";
							}else if(sort instanceof String){
								Sort = (String)sort;
								if(TextUtils.isEmpty(Sort)){
									Sort = "0";
								}
							}else if(sort instanceof Double){
								Sort = "" + ((Double) sort);
							}
							model = new SearchAdapter.Model(id, iocon, markPoint, name, address,
									realprice, originalprice, commentCount, distanceStr, longitude, latitude, telephone, false, mobile, serviceId, rescueRange);

						} else { // 技师
							// Technician rows put the description in the address slot,
							// technicianAnswerNum in the comment-count slot and zero prices. The
							// telephone comes from the nested provider map.
							isTechnician = true;
							String iocon = "http://www.carservice.example/car/image/" + ResultMap.getString(map, "icon");
							float distance = ResultMap.getFloat(map, "distance");
							float distance2 = distance/1000;
							BigDecimal bd = new BigDecimal(distance2);
							BigDecimal b1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
							float distance3 = b1.floatValue();
							String distanceStr = String.valueOf(distance3) + "km";
							String name = ResultMap.getString(map, "userName");
							String address = (String)map.get("description");
							float markPoint = ResultMap.getFloat(map, "markpoint");
							int realprice = 0;
							int originalprice = 0;
							float longitude = ResultMap.getFloat(map, "longitude");
							float latitude = ResultMap.getFloat(map, "latitude");
							int technicianAnswerNum = ResultMap.getInt(map, "technicianAnswerNum");
							String serviceId = "";
							String telephone = (String)providerMap.get("telephone");
							String mobile = "";
							String rescueRange = "";
							// These numeric fields are unboxed from Double and truncated to int
							// when copied onto the model below.
							occupationLevel = (Double) map.get("occupationLevel");
							technicianOrderNum = (Double) map.get("technicianOrderNum");
							markpoint = (Double) map.get("markpoint");
							description = (String) map.get("description");
							modal = (Double) map.get("modal");
							workExperience = (Double) map.get("workExperience");
							chaintype = (String) map.get("chaintype");
							brand = (String) map.get("brand");
							model = new SearchAdapter.Model(id, iocon, markPoint, name, address, realprice, originalprice, technicianAnswerNum, distanceStr, longitude, latitude, telephone, false, mobile, serviceId, rescueRange);
						}
						// Fields not read by a branch keep their defaults: zeros and an empty
						// description for providers, null grade, qualification and look for
						// technicians.
						model.isTechnician = isTechnician;
						model.occupationLevel = (int) occupationLevel;
						model.technicianOrderNum = (int) technicianOrderNum;
						model.markpoint = (int) markpoint;
						model.description = description;
						model.grade = grader;
						model.qualification = qualification;
						model.look = look;
						model.chaintype = chaintype;
						model.creditrank = creditrank;
						model.brand = brand;
						model.modal = (int) modal;
						model.workExperience = (int) workExperience;
						model.Sort = (int) Double.parseDouble(Sort);
						list.add(model);
						mapList.add(model.toMapModel());
					}
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					isRequesting = false;
				} else {
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					if (pageNum == requestedPage && pageNum > 1) { --pageNum; }
					isRequesting = false;
					ShowToast.alertShortOfWhite(SearchActivity.this, "商户获取错误，原因 : " + res.getErrMsg());
				}
			}

			@Override
			public void onServerError(int arg, Header[] head, byte[] response, Throwable t) {
				closeNetProcDiag();
				// Existing rows stay visible on a server error; the no-data view replaces the list
				// only when nothing has loaded yet.
				if (list.size() <= 0) {
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				if (pageNum == requestedPage && pageNum > 1) { --pageNum; }
				isRequesting = false;
				String res = new String(response);
				Sysout.out(res);
			}

			@Override
			public void onStart() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back_btn:
			pageNum = 1;
			// An empty box closes the screen; otherwise the button runs a fresh page-1 search with
			// the default distance-ascending sort.
			req_keyWord = edit.getEditableText().toString();
			if ((req_keyWord == null) || req_keyWord.equals("")){
				finish();
			} else {
				req_srotName = "distance";
				req_srotOrder = "asc";
				requestShop();
			}
			break;
		case R.id.retry:
			// Retry reloads page 1 with the keyword and sort already in effect.
			pageNum = 1;
			requestShop();
			break;
		default:
			break;
		}
	}

	@Override
	protected Integer finishBtn() {
		return null;
	}
}
