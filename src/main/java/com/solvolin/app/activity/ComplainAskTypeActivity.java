/*
 * A two-level picker for question types, loaded from the "technicianFault" public request. Opened
 * with Pid 0, it lists top-level types, and tapping one reopens this activity with that type's id
 * as Pid. At a sub level, tapping a type sends an intent to the activity class named in "to". That
 * intent carries "AskType" true and the chosen AskTypeMode. The "to" class name passes unchanged
 * through both levels, so the choice returns to the first caller.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.PublicRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.Sysout;
import com.solvolin.utils.ShowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择 发问问题类型
 */
public class ComplainAskTypeActivity extends BaseActivity {
	/**
	 * Defaults to id 0 and the caller's own class name, so the chosen type comes back to the
	 * calling activity.
	 */
	public static void open(Context context) {
		String to = context.getClass().getName();
		long id = 0;
		open(context, id, to);
	}

	public static void open(Context context, long id, String to) {
		Intent intent = new Intent(context, ComplainAskTypeActivity.class);
		intent.putExtra("Pid", id);
		intent.putExtra("to", to);
		context.startActivity(intent);
	}

	/**
	 * 0 marks the top level; any other value is the parent type's id.
	 */
	private long Pid = 0;
	private String to;
	private List<AskTypeMode> list;
	private ListView listView;
	private ComplainAskTypeAdapter adapter;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Pid = intent.getLongExtra("Pid", 0);
		to = intent.getStringExtra("to");
		// 视图
		setContentView(R.layout.activity_complain_ask_type);
		list = new ArrayList<AskTypeMode>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new ComplainAskTypeAdapter();
		listView.setAdapter(adapter);
		getData();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	private void getData() {
		// onSuccess turns the raw response text into an AskTypeRet, which the handler below casts
		// back; getType names the request sent.
		PublicRequest request = new PublicRequest() {
			@Override
			public Object onSuccess(String result) {
				Sysout.out(result);
				return new Gson().fromJson(result, AskTypeRet.class);
			}

			@Override
			public String getType() {
				return "technicianFault";
			}
		};
		// Sends Pid so the request asks for one level: 0 at the top, or the parent's id for its
		// children.
		request.putParam("Pid", Pid);
		request.request(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object object) {
				AskTypeRet ret = (AskTypeRet) object;
				if (ret.isOK()) {
					// Appends to the list the adapter reads; an OK result must carry non-null data
					// and data.list, or this line throws.
					list.addAll(ret.data.list);
					adapter.notifyDataSetChanged();
				} else {
					ShowToast.alertShortOfWhite(
							ComplainAskTypeActivity.this, ret.getErrMsg());
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The body is decoded with the platform default charset and only logged; the list
				// stays empty and the user sees no message.
				String result = new String(responseBody);
				Sysout.out(result);
			}
		});
	}

	public class AskTypeRet extends RespondData {
		public AskTypeData data;
	}

	public class AskTypeData {
		List<AskTypeMode> list;
	}

	/**
	 * Serializable so the chosen type can go into the "mode" extra of the result intent.
	 */
	public static class AskTypeMode implements Serializable {
		private static final long serialVersionUID = 121354L;
		public long id, parentid;
		public String description;
	}

	public class ComplainAskTypeAdapter extends BaseAdapter implements
			View.OnClickListener {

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
			// The row position doubles as the id, since rows are clicked through their own
			// listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_one_text,
						null);
			}
			AskTypeMode bean = list.get(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			textView.setText(bean.description);
			// Each row view gets its own click listener, and its tag holds the row's bean so that
			// onClick can recover the chosen type.
			convertView.setOnClickListener(this);
			convertView.setTag(bean);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			AskTypeMode mode = (AskTypeMode) v.getTag();
			if (Pid == 0) {
				// top level: open the sub-types of the chosen type
				ComplainAskTypeActivity.open(ComplainAskTypeActivity.this,
						mode.id, to);
			} else {
				// sub level: return the chosen type to the calling activity
				Intent intent = new Intent();
				intent.putExtra("AskType", true);
				intent.putExtra("mode", mode);
				// The target class comes from the "to" name passed through both levels.
				intent.setClassName(ComplainAskTypeActivity.this, to);
				// With CLEAR_TOP and SINGLE_TOP, if the target is already on the back stack, every
				// activity above it, including both picker screens, is finished, and the existing
				// instance gets the intent in onNewIntent instead of a new copy being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}

	}
}
