/*
 * Shows one chat thread with a technician, passed in as an extra: a header with the technician's
 * details, a pull-to-refresh message list, and an input box for sending. The list is filled by
 * getChatMsg, which loads older pages on refresh. Sending adds a message to the list only after
 * the server accepts it. Long-pressing a message stores it in modelTmp and opens
 * ChatListOperDialog, whose choice comes back through OnOper to copy or delete it. The list is
 * scrolled to the bottom when the first page loads, after a send and whenever its height changes.
 */
package com.solvolin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolin.app.BaseActivity;
import com.solvolin.app.R;
import com.solvolin.app.adapter.ConsultChatAdapter;
import com.solvolin.app.model.ConsultChatModel;
import com.solvolin.app.model.Technician;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.ConsultChatRequest;
import com.solvolin.app.network.DeletcChatRequest;
import com.solvolin.app.network.SendChatRequest;
import com.solvolin.app.network.respond.RespondData;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.GlobalUser;
import com.solvolin.app.utils.OtherUtils;
import com.solvolin.app.utils.Sysout;
import com.solvolin.app.widget.ChatListOperDialog;
import com.solvolin.libs.view.PullToRefreshListView;
import com.solvolin.utils.ColateText;
import com.solvolin.utils.LibraryUtils;
import com.solvolin.utils.ShowToast;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 问会聊天界面
 *
 */
public class ConsultChatActivity extends BaseActivity implements
		View.OnClickListener, ChatListOperDialog.OnOperListening,
		ConsultChatAdapter.OnLongClickListener,
		PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView listView1;
	private ConsultChatAdapter adapter;
	private List<ConsultChatModel> list;
	private EditText editText;
	private Technician mTechnician;
	/**
	 * Last text passed to the server by sendContent; the send callbacks read it back to build the
	 * local message or to put it back in the input box.
	 */
	private String content;
	private View right_nav_btn;
	private GlobalUser user;
	private ConsultChatRequest chatRequest;
	private ChatListOperDialog dialog;
	/**
	 * Last measured list height; it starts at 0, so the first layout with a real height also
	 * scrolls to the bottom.
	 */
	private int listH;
	/**
	 * Message picked by the latest long press; OnOper acts on it, so a choice is only valid after
	 * onLongClick has run.
	 */
	private ConsultChatModel modelTmp;

	/**
	 * Copy of the "has" extra; above 0 shows right_nav_btn.
	 */
	private int has;

	/**
	 * 打开聊天页面
	 *
	 * @param mContext
	 * @param mTechnician
	 * @param hasKM
	 *            大于0时显示右侧导航按钮
	 */
	public static void open(Context mContext, Technician mTechnician, int hasKM) {
		// The technician goes in as a Parcelable, which onCreate reads back with
		// getParcelableExtra under the same key.
		Intent intent = new Intent(mContext, ConsultChatActivity.class);
		intent.putExtra("technician", mTechnician);
		intent.putExtra("has", hasKM);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mTechnician = (Technician) intent.getParcelableExtra("technician");
		has = intent.getIntExtra("has", 0);
		setContentView(R.layout.activity_consult_chat);
		right_nav_btn = findViewById(R.id.right_nav_btn);
		if (has > 0)
			right_nav_btn.setVisibility(View.VISIBLE);
		else
			right_nav_btn.setVisibility(View.GONE);
		right_nav_btn.setOnClickListener(this);
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
		// The list must exist before the adapter, since the adapter and the request callbacks
		// share this one instance.
		list = new ArrayList<ConsultChatModel>();
		adapter = new ConsultChatAdapter(this, list, mTechnician);
		adapter.setOnLongClickListener(this);
		listView1.setAdapter(adapter);
		listView1.setonRefreshListener(this);
		findViewById(R.id.textSend).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editText);

		initTechView(mTechnician);

		chatRequest = new ConsultChatRequest(this, mTechnician);
		getChatMsg();
		user = GlobalUser.getUser();

		dialog = new ChatListOperDialog(this);
		dialog.setOnDetectListening(this);

		// The list height changes when the window resizes, for example when the soft keyboard
		// opens, so the newest message is kept in view.
		listView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (listH != listView1.getHeight()) {
							listH = listView1.getHeight();
							listSelectDown();
						}
					}
				});
	}

	private void initTechView(Technician mTechnician) {
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(mTechnician.userName);
		RoundedImageView img = (RoundedImageView) findViewById(R.id.img);
		img.setBorderWidth(2f);
		img.setBorderColor(0xFF969696);

		BitmapLoader.displayImage(this, mTechnician.icon, img);
		ImageView imgBrand = (ImageView) findViewById(R.id.imgBrand);
		imgBrand.setVisibility(View.GONE);
		switch (mTechnician.modal) {
		case 1:
			imgBrand.setImageResource(R.drawable.img_brand1);
			break;
		case 2:
			imgBrand.setImageResource(R.drawable.img_brand2);
			break;
		case 3:
			imgBrand.setImageResource(R.drawable.img_brand3);
			break;

		default:
			imgBrand.setVisibility(View.GONE);
			break;
		}
		TextView textWorkTime = (TextView) findViewById(R.id.textWorkTime);
		TextView textTechChaintype = (TextView) findViewById(R.id.textTechChaintype);
		textWorkTime.setText(mTechnician.workExperience + "年");
		// 职级
		TextView rank = (TextView) findViewById(R.id.rank);
		rank.setText(mTechnician.getOccupationLevel());

		// 所属连锁
		if (TextUtils.isEmpty(mTechnician.chaintype)) {
			textTechChaintype.setVisibility(View.GONE);
		} else {
			textTechChaintype.setVisibility(View.VISIBLE);
			textTechChaintype.setText(mTechnician.chaintype);
		}

		// The brand field holds image URLs separated by ";": "a;b" adds two 30dp square icons,
		// each with a 5px left margin; an empty or null value leaves the row empty.
		LinearLayout layoutCar = (LinearLayout) findViewById(R.id.layoutCar);
		// Cleared first so calling this again does not add the icons twice.
		layoutCar.removeAllViews();
		if (!TextUtils.isEmpty(mTechnician.brand)) {
			String[] split = mTechnician.brand.split(";");
			for (String url : split) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						OtherUtils.dip2px(this, 30),
						OtherUtils.dip2px(this, 30));
				params.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(params);
				BitmapLoader.displayImage(this, url, imageView);
				layoutCar.addView(imageView);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_nav_btn:
			TechnicianCommentActivity.open(this, mTechnician);
			break;
		case R.id.textSend:// 发送对话
			sendContent();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLongClick(View view, ConsultChatModel model, int onTouchX) {
		modelTmp = model;
		// Messages of type 1, which sendContent also gives to the user's own messages, open the
		// dialog in mode 3; all others use mode 1.
		int openType = 1;
		if (model.type == 1)
			openType = 3;
		dialog.show(view, onTouchX, openType);
	}

	@Override
	public void OnOper(int oper) {
		Sysout.out("功能" + oper);
		switch (oper) {
		// Option 0 copies the message text; option 1 asks the server to delete it and removes it
		// from the list only on an OK reply.
		case 0:
			LibraryUtils.copy(modelTmp.content, this);
			break;
		case 1:
			// 删除
			DeletcChatRequest deletcChatRequest = new DeletcChatRequest(content,
					modelTmp.id);
			deletcChatRequest.request(new BaseClient.SimpleRequestHandler() {

				@Override
				public void onSuccess(Object obj) {
					RespondData t = (RespondData) obj;
					if (t.isOK()) {
						list.remove(modelTmp);
						// initList runs before notifyDataSetChanged each time the list changes
						// here and in the request callbacks.
						adapter.initList();
						adapter.notifyDataSetChanged();
					} else {
						ShowToast.alertShortOfWhite(ConsultChatActivity.this,
								t.getErrMsg());
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});

			break;

		default:
			break;
		}
	}

	@Override
	protected Integer finishBtn() {
		return R.id.nav_left_btn;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh loads an older page while one remains; otherwise it only stops the
		// spinner.
		if (chatRequest.hasNext()) {
			chatRequest.requestagain();
		} else {
			listView1.onRefreshComplete();
		}
	}

	/**
	 * 滑动到底端
	 */
	private void listSelectDown() {
		// Posted with a 100 ms delay so the scroll happens after the list has laid out the new
		// rows; the last index is size - 1.
		listView1.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView1.setSelection(list.size() - 1);
			}
		}, 100);
	}

	/**
	 * 获取聊天记录
	 */
	private void getChatMsg() {
		chatRequest.request(new BaseClient.SimpleRequestHandler() {

			@Override
			public void onSuccess(Object obj) {
				listView1.onRefreshComplete();
				Sysout.out("onSuccess");
				ConsultChatRequest.ChatDataListRet t = (ConsultChatRequest.ChatDataListRet) obj;
				if (t.isOK()) {
					ConsultChatRequest.ChatDataList chatDataList = t.data;
					// A first page replaces the list; any later page is added above what is
					// already shown.
					if (chatDataList.pageInfo.currentPage <= 1) {
						list.clear();// 清空列表
					}
					for (ConsultChatModel model : chatDataList.list) {
						// Inserting each row at index 0 reverses the page and puts it on top: with
						// [C, D] shown and a page of [B, A], the list becomes [A, B, C, D].
						list.add(0, model);
					}
					adapter.initList();
					adapter.notifyDataSetChanged();
					if (chatDataList.pageInfo.currentPage == 1)
						listSelectDown();
					else
						listView1.setSelection(chatDataList.list.size());
				} else {
					ShowToast.alertShortOfWhite(ConsultChatActivity.this,
							t.getErrMsg());
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listView1.onRefreshComplete();
				String errorResponse = new String(responseBody);
				Sysout.out(errorResponse);
			}
		});
	}

	/**
	 * 发送聊天内容
	 */
	private void sendContent() {
		// After trimming, replaceBlank cleans the text; an empty result sends nothing.
		content = editText.getText().toString().trim();
		if (content != null) {
			content = LibraryUtils.replaceBlank(content);
		}
		if (!TextUtils.isEmpty(content)) {
			// Text with emoji and text that ColateText.selectWord flags are both rejected with a
			// toast and left in the box.
			if (LibraryUtils.containsEmoji(content)) {
				ShowToast.alertShortOfWhite(this, "抱歉，暂不支持表情");
				return;
			}
			ColateText colateText = new ColateText(content);
			if (colateText.selectWord()) {
				ShowToast.alertShortOfWhite(this, getResources().getString(
						R.string.colate_text_show));
				return;
			}
			// The box is cleared before the reply comes back; both the refusal branch and
			// onServerError put the text back.
			editText.setText("");
			SendChatRequest request = new SendChatRequest(content, mTechnician);
			request.request(new BaseClient.SimpleRequestHandler() {

				@Override
				public void onSuccess(Object obj) {
					SendChatRequest.SendChat sendChat = (SendChatRequest.SendChat) obj;
					if (sendChat.isOK()) {
						// A successful send builds the message here rather than reloading: current
						// time, the user's id parsed as a long, the id the server returned, and
						// type 1.
						ConsultChatModel model = new ConsultChatModel();
						model.create_time = new Date().getTime();
						model.content = content;
						model.userid = Long.parseLong(user.getId());
						model.technicienid = mTechnician.id;
						model.id = sendChat.id;
						model.type = 1;
						list.add(model);
						adapter.initList();
						adapter.notifyDataSetChanged();
						listSelectDown();
					} else {
						editText.setText(content);
						ShowToast.alertShortOfWhite(
								ConsultChatActivity.this, sendChat.getErrMsg());
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onServerError(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					editText.setText(content);
					String errorResponse = new String(responseBody);
					Sysout.out(errorResponse);
				}
			});
		}
	}
}
