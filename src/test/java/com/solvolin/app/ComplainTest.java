/*
 * One test files a complaint through the three UserComplain screens, passing the car and type
 * picks back with hand-built intents. It then checks the row in the server's complaints table and
 * that it appears under my complaints. The other test opens the hot list, reads a complaint and
 * its progress dialog, and posts a comment and a reply. It then checks in the store that the
 * reply's parentid is the comment's id. Steps run in order because each screen is built from the
 * intent recorded by the one before it.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolin.app.activity.ComplainAskTypeActivity;
import com.solvolin.app.activity.ComplainCommentListActivity;
import com.solvolin.app.activity.ComplainDetailActivity;
import com.solvolin.app.activity.ComplainListActivity;
import com.solvolin.app.activity.ComplainReplyActivity;
import com.solvolin.app.activity.MainActivity;
import com.solvolin.app.activity.UserComplainActivity;
import com.solvolin.app.activity.UserComplainImgActivity;
import com.solvolin.app.activity.UserComplainSendActivity;
import com.solvolin.app.activity.UserComplaninFinishActivity;
import com.solvolin.app.utils.UserCar;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.solvolin.app.model.UserComplainModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** Complaints: filing one in three steps, the lists, a complaint's page, its comments and replies. */
public class ComplainTest extends AppTestBase {

	private static Adapter data(View list) {
		Adapter a = ((ListView) list).getAdapter();
		// Unwrapping means counts and indexes cover data rows only, with no header or footer
		// views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String toast() {
		// This returns the latest toast in the app, so an assert right after a click reads that
		// click's message, or an older one if the click showed none.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a row of the fault-type list the way a tap does, and returns what the tap started. */
	private static Intent pickType(Activity typeScreen, int row) {
		ListView list = (ListView) typeScreen.findViewById(R.id.listView1);
		idleUntil("the fault types", () -> list.getAdapter().getCount() > 0);
		// Clicking a row view built by getView runs the row's own click listener rather than the
		// list's item listener; this view is a fresh one, not the one on screen.
		list.getAdapter().getView(row, null, list).performClick();
		return shadowOf(typeScreen).getNextStartedActivity();
	}

	@Test
	public void fileAComplaintInThreeSteps() {
		TestLogin.login("13900000601");
		Activity home = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		home.findViewById(R.id.layoutComplain).performClick();
		ActivityController<UserComplainActivity> c1 = Robolectric.buildActivity(UserComplainActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		UserComplainActivity step1 = c1.get();
		// The hint dialog shown on opening is dismissed through layout1 before the form is used.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.layout1).performClick();

		// the car: the car screens are opened, and the model screen answers as it does
		step1.findViewById(R.id.layoutCar).performClick();
		// The car screens are not run: the test checks the to target and then delivers a ready car
		// with carinfo set, as the model screen would.
		Intent brands = shadowOf(step1).getNextStartedActivity();
		assertEquals(UserComplainActivity.class.getName(), brands.getStringExtra("to"));
		UserCar car = new UserCar();
		car.setBrand("奥迪");
		car.setBrandid("1");
		car.setModel("A4L");
		car.setModelid("101");
		c1.newIntent(new Intent().setClassName(step1, brands.getStringExtra("to")).putExtra("carinfo", true)
				.putExtra("car", car));
		// The car text is the brand and model joined by a space.
		assertEquals("奥迪 A4L", text(step1, R.id.textCar));
		step1.findViewById(R.id.layoutTime).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date on through its handler
		// Any date is accepted, so only the yyyy-MM-dd shape is checked.
		assertTrue(text(step1, R.id.textTime).matches("\\d{4}-\\d{2}-\\d{2}"));
		((EditText) step1.findViewById(R.id.editShop)).setText("城南汽修");
		((EditText) step1.findViewById(R.id.editCarNo)).setText("A12345");
		// Only letters and digits go into the plate field; the filed carNo below also carries a
		// province character that the form supplies.
		step1.findViewById(R.id.textSend).performClick();
		Intent toStep2 = shadowOf(step1).getNextStartedActivity();

		ActivityController<UserComplainImgActivity> c2 = Robolectric.buildActivity(UserComplainImgActivity.class, toStep2)
				.setup();
		UserComplainImgActivity step2 = c2.get();
		// no type chosen yet
		step2.findViewById(R.id.textSend).performClick();
		assertEquals("请选择问题类型", toast());
		// Sending without a type shows the toast and starts nothing.
		assertNull(shadowOf(step2).getNextStartedActivity());

		// the type: a top type, then one of its sub-types, sent back to this screen
		step2.findViewById(R.id.layout1).performClick();
		Activity top = next(step2);
		// Row 1 of the top types leads to the sub-type screen, which is built straight from the
		// recorded intent.
		Activity sub = launch(ComplainAskTypeActivity.class, pickType(top, 1));
		Intent back = pickType(sub, 0);
		Parcel p = Parcel.obtain();
		back.writeToParcel(p, 0);
		p.setDataPosition(0);
		// The intent is written to a Parcel and read back, as across a real activity boundary, so
		// its extras must survive parceling.
		back = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		assertEquals(UserComplainImgActivity.class.getName(), back.getComponent().getClassName());
		// Pausing, delivering newIntent and resuming is the order a running activity goes through
		// when it receives a new intent.
		c2.pause().newIntent(back).resume();
		assertEquals("接待人员态度差", text(step2, R.id.textAskType));

		// a photo from the gallery: the grid's add cell, the picture menu, the picker
		TestGallery.holdOnePicture();
		EditText title = (EditText) step2.findViewById(R.id.editTitle);
		// The title is focused so the later calls see a focused view.
		title.requestFocus();
		shadowOf(step2).setCurrentFocus(title); // the host does not track the focused view itself
		((GridView) step2.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.album).performClick();
		TestPicActivity pic = (TestPicActivity) next(step2);
		((GridView) pic.findViewById(R.id.select_pic_grid)).performItemClick(null, 0, 0);
		// The picker's first cell is chosen and confirmed; the pause and resume afterwards let
		// step 2 refresh, after which Bimp.bmp holds one picture.
		pic.findViewById(R.id.select_pic_done).performClick();
		c2.pause().resume();
		assertEquals(1, Bimp.bmp.size());

		// an empty text is refused, then the next step
		step2.findViewById(R.id.textSend).performClick();
		// The title is still empty here, so the description check is the one that fails.
		assertEquals("请输入简要描述", toast());
		((EditText) step2.findViewById(R.id.editTitle)).setText("等了三个小时");
		((EditText) step2.findViewById(R.id.editContent)).setText("约好十点交车，一点才交。");
		step2.findViewById(R.id.textSend).performClick();
		UserComplainSendActivity step3 = (UserComplainSendActivity) next(step2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the default gender is set after 10 ms

		((EditText) step3.findViewById(R.id.editName)).setText("赵先生");
		((EditText) step3.findViewById(R.id.editPhone)).setText("1390000060");
		((EditText) step3.findViewById(R.id.editCity)).setText("郑州");
		step3.findViewById(R.id.textSend).performClick();
		// A 10-digit phone is refused with a length toast; the 11-digit number passes and opens
		// the confirm dialog.
		assertEquals("手机号必须11位", toast());
		((EditText) step3.findViewById(R.id.editPhone)).setText("13900000601");
		step3.findViewById(R.id.textSend).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.textConfirm).performClick();
		// Filing is asynchronous; peeking waits for the finish screen's intent without removing
		// it.
		idleUntil("the complaint", () -> shadowOf(step3).peekNextStartedActivity() != null);
		assertEquals(UserComplaninFinishActivity.class.getName(),
				shadowOf(step3).getNextStartedActivity().getComponent().getClassName());

		JsonObject filed;
		synchronized (server.store) {
			filed = server.store.find("complaints", "title", "等了三个小时");
		}
		// faultId 21 is the sub-type picked at row 0 under top row 1, and sex 1 is the default
		// gender set after the delay.
		assertEquals(21, filed.get("faultId").getAsLong());
		assertEquals("A4L", filed.get("model").getAsString());
		assertEquals("京A12345", filed.get("carNo").getAsString());
		assertEquals(1, filed.get("sex").getAsInt());
		// A non-empty images field shows that the picked photo was sent with the complaint.
		assertFalse(filed.get("images").getAsString().isEmpty());

		// "my complaints" on the Mine page lists it
		home.findViewById(R.id.menu_item3).performClick();
		Activity zone = next(home);
		zone.findViewById(R.id.layoutMyComplain).performClick();
		ComplainListActivity mine = (ComplainListActivity) next(zone);
		assertEquals("我的投诉", text(mine, R.id.bar_title));
		Adapter a = data(mine.findViewById(R.id.listview));
		// Exactly one complaint is expected because this user filed only this one.
		idleUntil("my complaints", () -> a.getCount() == 1);
		assertEquals("等了三个小时", ((UserComplainModel) a.getItem(0)).title);
	}

	@Test
	public void readAHotComplaintCommentAndReply() {
		TestLogin.login("13900000602");
		Activity home = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		home.findViewById(R.id.menu_item8).performClick();
		ComplainListActivity hot = (ComplainListActivity) next(home);
		assertEquals("热点投诉", text(hot, R.id.bar_title));
		ListView list = (ListView) hot.findViewById(R.id.listview);
		// At least two rows are awaited so the order can be checked: the most commented complaint,
		// id 501, comes first.
		idleUntil("hot complaints", () -> data(list).getCount() >= 2);
		// the most commented first
		UserComplainModel first = (UserComplainModel) data(list).getItem(0);
		assertEquals(501, first.id);
		data(list).getView(0, null, list).findViewById(R.id.layout1).performClick();
		ComplainDetailActivity detail = (ComplainDetailActivity) next(hot);
		idleUntil("the complaint", () -> text(detail, R.id.textTitle).equals("[奥迪-A4L]保养多收了工时费"));
		// The comment button label carries the count, and stripping non-digits reads it: a label
		// of 评论(3) gives 3, so after posting the label must read 评论(4).
		int comments = Integer.parseInt(text(detail, R.id.right_nav_btn).replaceAll("\\D", ""));

		// its progress: the steps reached are coloured
		detail.findViewById(R.id.textShowDialog).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		idleUntil("the progress", () -> ((TextView) progress.findViewById(R.id.text1)).getText().toString()
				.equals("提交投诉"));
		// Reached steps are coloured 0xff487ACE: text3 is reached and text4 is not.
		assertEquals(0xff487ACE, ((TextView) progress.findViewById(R.id.text3)).getCurrentTextColor());
		assertTrue(((TextView) progress.findViewById(R.id.text4)).getCurrentTextColor() != 0xff487ACE);
		progress.dismiss();

		// a comment
		((EditText) detail.findViewById(R.id.editText)).setText("门店后来退钱了吗？");
		detail.findViewById(R.id.textSend).performClick();
		idleUntil("the comment", () -> text(detail, R.id.right_nav_btn).equals("评论(" + (comments + 1) + ")"));

		// the comment list, newest first; a tap replies to that comment
		detail.findViewById(R.id.right_nav_btn).performClick();
		ComplainCommentListActivity comments1 = (ComplainCommentListActivity) next(detail);
		ListView clist = (ListView) comments1.findViewById(R.id.listview);
		// Counts are over data rows only, and newest first puts the new comment at row 0.
		idleUntil("the comments", () -> data(clist).getCount() == comments + 1);
		View row = data(clist).getView(0, null, clist);
		assertEquals("门店后来退钱了吗？", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
		// The click position must include the header views, while the id comes from the data
		// adapter.
		clist.performItemClick(row, clist.getHeaderViewsCount(), data(clist).getItemId(0));
		ComplainReplyActivity reply = (ComplainReplyActivity) next(comments1);
		((EditText) reply.findViewById(R.id.question)).setText("退了");
		reply.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the reply", () -> "回复成功".equals(toast()));

		// a fresh list shows the reply under the comment
		comments1.onLoadSuccess();
		idleUntil("the reply listed", () -> data(clist).getCount() == comments + 2);
		synchronized (server.store) {
			JsonObject asked = server.store.find("complainComments", "content", "门店后来退钱了吗？");
			JsonObject answer = server.store.find("complainComments", "content", "退了");
			assertEquals(asked.get("id").getAsLong(), answer.get("parentid").getAsLong());
		}
	}
}
