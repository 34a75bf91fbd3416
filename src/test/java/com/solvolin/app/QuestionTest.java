/*
 * Robolectric tests of questions to technicians: asking with pictures and a car, acting on a
 * question and its replies, replying, the question lists and the push that opens a question.
 * Screens are built with Robolectric controllers from the intents the app itself started, which
 * started() takes from the application's queue; asynchronous server calls are awaited with
 * idleUntil. Technician replies are written straight into the stub server's store with
 * QuestionApi.answer, and results are checked both on screen and in the store's rows. Picture
 * choices live in Bimp's static state, so setUp clears it and stocks a three-picture gallery
 * before each test.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvolin.app.activity.MyMessageActivity;
import com.solvolin.app.model.PushDataModel;
import com.solvolin.app.network.BaseClient;
import com.solvolin.app.network.question.AskRequest;
import com.solvolin.app.utils.Preferences;
import com.solvolin.app.utils.UserCar;
import com.linj.FileOperateUtil;
import com.solvolin.libs.activity.CameraActivity;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.PhotoActivity;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;


import pushstub.PushService;
import stubserver.QuestionApi;

/** Questions to technicians: ask (with the picture pickers), read and act on replies, reply, the lists, the push. */
public class QuestionTest extends AppTestBase {
	private Application app;
	/** The pictures the device's gallery (MediaStore) holds. */
	private List<String> gallery;

	@Before
	public void setUp() throws Exception {
		// Bimp is static and would otherwise carry picks over from an earlier test; hold(3)
		// returns the gallery's paths in order, so selections can be compared with subList.
		app = RuntimeEnvironment.getApplication();
		Bimp.cleanBitmap();
		gallery = TestGallery.hold(3);
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static UserCar audi() {
		// A fixed car; its model id "101" is what the ask test expects to see stored as the
		// question's car type.
		UserCar car = new UserCar();
		car.setBrand("奥迪");
		car.setBrandid("1");
		car.setModel("A4L");
		car.setModelid("101");
		car.setCarLogo("");
		return car;
	}

	/** The intent the car screens hand back to the screen that asked for a car (CarModelActivity). */
	private static Intent carChosen() {
		// Handed to AskActivity with newIntent, the way the car screens return a chosen car.
		return new Intent().putExtra("carinfo", true).putExtra("car", audi()).putExtra("modeldetailid", "101");
	}

	/** The last activity started (anywhere) of this class; the others started till now are dropped. */
	private Intent started(Class<?> cls) {
		// Drains the application's whole started-activity queue and keeps the last intent for cls,
		// so intents of other classes are lost to later calls; fails if none matched. For a queue
		// of Login, Ask, Login and cls Ask, it returns the Ask intent and leaves the queue empty.
		Intent last = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (cls.getName().equals(i.getComponent().getClassName())) {
				last = i;
			}
		}
		assertNotNull("no " + cls.getSimpleName() + " started", last);
		return last;
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		// Fails early if the intent targets a different class than the one asked for; setup() runs
		// the activity through create, start and resume.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks through the app's own request, as AskActivity sends it; returns the new question's id. */
	private static long postQuestion(String text) {
		// A default car is set first, since asking without one is refused.
		Preferences.setDefaultCar(audi());
		// 0 means still pending: success stores the server's id and a server error stores -1, so
		// the wait ends either way and a failure returns -1.
		final long[] id = { 0 };
		new AskRequest(text, null).newRequest(new BaseClient.SimpleRequestHandler() {
			@Override
			public void onSuccess(Object obj) {
				id[0] = ((AskRequest.AskResult) obj).id;
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onServerError(int statusCode, Header[] headers, byte[] body, Throwable error) {
				id[0] = -1;
			}
		});
		idleUntil("the question to be stored", () -> id[0] != 0);
		return id[0];
	}

	private static JsonObject row(String table, long id) {
		synchronized (server.store) {
			// Looks the row up by its id written as a string, under the store's monitor.
			return server.store.find(table, "id", String.valueOf(id));
		}
	}

	private static Adapter wrapped(ListView list) {
		// Unwraps the adapter a list uses once it has header views, so index 0 is the first data
		// row; the cast fails on a list with no header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The question's header in the detail list (after the list's own refresh header). */
	private static View header(Activity detail) {
		ListView list = (ListView) detail.findViewById(R.id.listview);
		// Position 1 of the outer adapter, because position 0 is the refresh header; each check
		// asks the adapter for the view again.
		return list.getAdapter().getView(1, null, list);
	}

	private static View replyRow(Activity detail, int i) {
		ListView list = (ListView) detail.findViewById(R.id.listview);
		return wrapped(list).getView(i, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private ActivityController<QuestionDetailActivity> openDetail(long id, boolean isPublic) {
		// "phoneStr" is blank and "scrollToFirst" false for the asker's own view of the question.
		Intent i = new Intent(app, QuestionDetailActivity.class).putExtra("id", id).putExtra("isPublic", isPublic)
				.putExtra("phoneStr", "").putExtra("scrollToFirst", false);
		ActivityController<QuestionDetailActivity> c = build(QuestionDetailActivity.class, i);
		QuestionDetailActivity d = c.get();
		// Also waits for at least one reply, so this helper only suits questions that already have
		// replies.
		idleUntil("the question and its replies", () -> text(header(d), R.id.content).length() > 0
				&& wrapped((ListView) d.findViewById(R.id.listview)).getCount() > 0);
		return c;
	}

	/** Picks the first n pictures of the gallery in the picker a screen has just opened. */
	private TestPicActivity pick(int n) {
		// Builds the picker from the intent the calling screen started, taps the first n cells and
		// confirms.
		TestPicActivity pic = build(TestPicActivity.class, started(TestPicActivity.class)).get();
		GridView grid = (GridView) pic.findViewById(R.id.select_pic_grid);
		for (int i = 0; i < n; i++) {
			grid.performItemClick(null, i, i);
		}
		pic.findViewById(R.id.select_pic_done).performClick();
		return pic;
	}

	// ---- 1. ask ---------------------------------------------------------------------------------

	@Test
	public void askFromHomeWithAPictureOpensTheNewQuestion() {
		App.setIsLogin(false); // a fresh start (the flag is static, other tests log in)
		Activity home = launch(com.solvolin.app.activity.MainActivity.class,
				new Intent(app, com.solvolin.app.activity.MainActivity.class));
		// Logged out, asking opens LoginActivity; started() takes that intent off the queue.
		home.findViewById(R.id.layoutAsk).performClick();
		started(LoginActivity.class);
		TestLogin.login("13700000601");
		// After logging in, the same click opens AskActivity.
		home.findViewById(R.id.layoutAsk).performClick();
		ActivityController<AskActivity> c = build(AskActivity.class, started(AskActivity.class));
		AskActivity ask = c.get();
		// Delivers the car as the car screens would; the screen then shows brand and model
		// together.
		c.newIntent(carChosen());
		assertEquals("奥迪 A4L", text(ask, R.id.type));

		EditText question = (EditText) ask.findViewById(R.id.question);
		question.setText("仪表盘上发动机故障灯亮了");
		// the picture menu's "album" item (its popup needs a focused view, which this host does not report)
		ask.onItemClick(1);
		TestPicActivity pic = pick(1);
		// The picker confirms with its request code as the result code.
		assertEquals(TestPicActivity.REQUEST_CODE, shadowOf(pic).getResultCode());
		// Pausing and resuming makes the screen pick up Bimp's new contents: one picture plus the
		// add cell gives two cells.
		c.pause().resume();
		assertEquals(1, Bimp.bmp.size());
		assertEquals(2, ((GridView) ask.findViewById(R.id.gridShowImg)).getAdapter().getCount());

		ask.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the question to be sent", ask::isFinishing);
		Intent toDetail = started(QuestionDetailActivity.class);
		// The new question's id travels in the intent that opens its detail.
		long id = toDetail.getLongExtra("id", 0);
		JsonObject stored = row("questions", id);
		assertEquals("仪表盘上发动机故障灯亮了", stored.get("content").getAsString());
		// The car type stored is the model id of audi().
		assertEquals("101", stored.get("carTypeId").getAsString());

		QuestionDetailActivity detail = build(QuestionDetailActivity.class, toDetail).get();
		idleUntil("the new question", () -> text(header(detail), R.id.content).equals("仪表盘上发动机故障灯亮了"));
		View head = header(detail);
		assertEquals(1, ((GridView) head.findViewById(R.id.imageGridView)).getAdapter().getCount());
		// A question with no replies offers deletion rather than closing.
		assertEquals("删除问题", text(head, R.id.close_question));
		((GridView) head.findViewById(R.id.imageGridView)).performItemClick(null, 0, 0);
		PhotoMoreActivity pictures = build(PhotoMoreActivity.class, started(PhotoMoreActivity.class)).get();
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.photo_more_pager)).getAdapter().getCount());
		assertEquals("1/1", text(pictures, R.id.photo_more_index));
	}

	@Test
	public void askRefusesEmptyTextFilteredWordsAndAMissingCar() {
		TestLogin.login("13700000602");
		ActivityController<AskActivity> c = build(AskActivity.class, new Intent(app, AskActivity.class));
		AskActivity ask = c.get();
		// Counted before the attempts, so any question stored by them shows up in the final
		// comparison.
		int before = server.store.table("questions").size();
		View send = ask.findViewById(R.id.right_nav_btn);
		EditText question = (EditText) ask.findViewById(R.id.question);

		// Whitespace only counts as empty.
		question.setText("   ");
		send.performClick();
		assertEquals("请输入内容", toast());

		// Text holding a filtered word is refused with the app's own string for it.
		question.setText("有人买六合彩吗");
		send.performClick();
		assertEquals(ask.getString(R.string.colate_text_show), toast());

		// Without a default car the ask is refused and the car-brand screen opens.
		question.setText("刹车有异响");
		send.performClick();
		assertEquals("请添加你的爱车", toast());
		started(CarBrandActivity.class);
		// Runs any queued work so that a request started by mistake would have stored a question
		// before the count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, server.store.table("questions").size());
		assertFalse(ask.isFinishing());
	}

	@Test
	public void pickersKeepToTheLimitAndAPictureCanBeTakenOut() {
		TestLogin.login("13700000603");
		ActivityController<AskActivity> c = build(AskActivity.class, new Intent(app, AskActivity.class));
		AskActivity ask = c.get();
		// the gallery: 3 pictures, AskActivity allows 2
		TestPicActivity.open(ask, 2);
		TestPicActivity pic = build(TestPicActivity.class, started(TestPicActivity.class)).get();
		GridView grid = (GridView) pic.findViewById(R.id.select_pic_grid);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// The third tap goes over the limit and is refused with a toast that names the limit.
		grid.performItemClick(null, 2, 2);
		assertEquals(pic.getString(R.string.select_pic_max, 2), toast());
		pic.findViewById(R.id.select_pic_done).performClick();
		// Bimp.drr holds the first two gallery paths, in tap order.
		assertEquals(gallery.subList(0, 2), Bimp.drr);
		c.pause().resume();
		GridView shown = (GridView) ask.findViewById(R.id.gridShowImg);
		// At the limit the grid drops its add cell and the add button is disabled.
		assertEquals(2, shown.getAdapter().getCount()); // two pictures, no add cell
		assertFalse(ask.findViewById(R.id.textAddImg).isEnabled());

		// Tapping a chosen picture opens PhotoActivity, whose delete removes it from Bimp.drr and
		// leaves only the second path.
		shown.performItemClick(null, 0, 0);
		PhotoActivity photo = build(PhotoActivity.class, started(PhotoActivity.class)).get();
		photo.findViewById(R.id.photo_delete).performClick();
		assertEquals(Collections.singletonList(gallery.get(1)), Bimp.drr);
		c.pause().resume();
		// Below the limit again, the add cell and the add button come back.
		assertEquals(2, shown.getAdapter().getCount()); // one picture and the add cell
		assertTrue(ask.findViewById(R.id.textAddImg).isEnabled());
	}

	@Test
	public void theCameraSavesItsPhotoWhereItsCallersLookForIt() {
		Activity ask = build(AskActivity.class, new Intent(app, AskActivity.class)).get();
		CameraActivity.open(ask, true);
		CameraActivity camera = build(CameraActivity.class, started(CameraActivity.class)).get();
		// The shutter finishes the camera with RESULT_CODE and the saved image's name in
		// "imgName"; the file must exist at the path the caller builds from that name.
		camera.findViewById(R.id.camera_shutter).performClick();
		assertTrue(camera.isFinishing());
		assertEquals(CameraActivity.RESULT_CODE, shadowOf(camera).getResultCode());
		String name = shadowOf(camera).getResultIntent().getStringExtra("imgName");
		assertTrue(new File(FileOperateUtil.getPathOfName(ask, name)).isFile());
	}

	// ---- 2. read, praise, adopt, close, share --------------------------------------------------

	@Test
	public void readAQuestionPraiseAndAdoptAReplyShareAndClose() {
		TestLogin.login("13700000604");
		long id = postQuestion("空调不制冷");
		// answer() writes a technician's reply to the store and returns its id; two replies come
		// from two technicians.
		long reply = QuestionApi.answer(server.store, id, 2001, "先检查冷媒压力");
		QuestionApi.answer(server.store, id, 2002, "可能是压缩机离合器");
		QuestionDetailActivity detail = openDetail(id, false).get();
		assertEquals("空调不制冷", text(header(detail), R.id.content));
		assertEquals(2, wrapped((ListView) detail.findViewById(R.id.listview)).getCount());
		// With replies, the header offers closing rather than deleting.
		assertEquals("关闭问题", text(header(detail), R.id.close_question));

		View praise = replyRow(detail, 0).findViewById(R.id.btn_praise);
		praise.performClick();
		// A sent praise disables its button; the server's count for the reply goes to 1.
		idleUntil("the praise", () -> !praise.isEnabled());
		assertEquals(1, row("questionReplies", reply).get("amassNum").getAsInt());

		// Adopting shows the adopted mark, stores 2 in the reply's "ado" field and disables
		// adopting on the other reply.
		replyRow(detail, 0).findViewById(R.id.textAdopt).performClick();
		idleUntil("the adopted reply", () -> replyRow(detail, 0).findViewById(R.id.imgAdopt).getVisibility() == View.VISIBLE);
		assertEquals(2, row("questionReplies", reply).get("ado").getAsInt());
		assertFalse(replyRow(detail, 1).findViewById(R.id.textAdopt).isEnabled());

		// sentRequests is a static list of what was sent to WeChat, so it is cleared before the
		// share.
		WXAPIFactory.sentRequests.clear();
		detail.findViewById(R.id.imgAskShare).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textShareToWeixin)
				.performClick();
		SendMessageToWX.Req sent = WXAPIFactory.sentRequests.get(0);
		// Sharing goes to the timeline scene with the question's text as the description.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
		assertEquals("空调不制冷", sent.message.description);

		header(detail).findViewById(R.id.close_question).performClick();
		// Closing must be confirmed from the menu the header button opens; the question's status
		// becomes 2.
		detail.findViewById(R.id.album).performClick();
		idleUntil("the question to be closed", () -> text(header(detail), R.id.close_question).equals("问题已关闭"));
		assertEquals("关闭成功", toast());
		assertEquals(2, row("questions", id).get("employstatus").getAsInt());
	}

	@Test
	public void aQuestionWithoutRepliesIsDeletedAndAPraiseCountsOnce() {
		TestLogin.login("13700000605");
		long id = postQuestion("轮胎偏磨");
		long reply = QuestionApi.answer(server.store, id, 2003, "做个四轮定位");
		QuestionDetailActivity detail = openDetail(id, false).get();
		replyRow(detail, 0).findViewById(R.id.btn_praise).performClick();
		// Waits on the server's praise flag for the reply rather than on the button.
		idleUntil("the praise", () -> row("questionReplies", reply).get("hasAmass").getAsInt() == 1);
		// a second screen on the same reply: the server counts the praise once and says why
		ActivityController<QuestionDetailActivity> again = openDetail(id, false);
		View praise = replyRow(again.get(), 0).findViewById(R.id.btn_praise);
		assertFalse(praise.isEnabled());
		again.get().onPraise(reply, praise);
		idleUntil("the refusal", () -> "已经赞过了".equals(toast()));
		assertEquals(1, row("questionReplies", reply).get("amassNum").getAsInt());

		// Built without openDetail, which would wait forever for replies this question never gets.
		long empty = postQuestion("雨刮器不回位");
		QuestionDetailActivity lone = build(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class)
				.putExtra("id", empty).putExtra("isPublic", false)).get();
		idleUntil("the question", () -> text(header(lone), R.id.close_question).equals("删除问题"));
		header(lone).findViewById(R.id.close_question).performClick();
		lone.findViewById(R.id.album).performClick();
		idleUntil("the question to be deleted", lone::isFinishing);
		// Deleting a question with no replies stores status 3, unlike the 2 stored by closing.
		assertEquals(3, row("questions", empty).get("employstatus").getAsInt());
	}

	// ---- 3. reply -------------------------------------------------------------------------------

	@Test
	public void replyToATechnicianShowsInTheThreadButNotOnAClosedQuestion() {
		TestLogin.login("13700000606");
		long id = postQuestion("换挡顿挫");
		QuestionApi.answer(server.store, id, 2001, "变速箱油该换了");
		QuestionDetailActivity detail = openDetail(id, false).get();
		// The reply button opens ReplyActivity with a hint naming the technician who answered.
		replyRow(detail, 0).findViewById(R.id.btn_reply).performClick();
		Intent toReply = started(ReplyActivity.class);
		ReplyActivity reply = build(ReplyActivity.class, toReply).get();
		assertEquals("回复@王建国:", ((EditText) reply.findViewById(R.id.content)).getHint().toString());
		((EditText) reply.findViewById(R.id.content)).setText("多少公里换一次？");
		reply.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the reply to be sent", reply::isFinishing);
		// A sent reply finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

		// The reply's result is passed back to the detail screen by hand; the reply joins the
		// technician's thread, so there is still one row.
		shadowOf(detail).receiveResult(toReply, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		idleUntil("the reply in its thread", () -> text(replyRow(detail, 0), R.id.replay_items).contains("多少公里换一次？"));
		assertEquals(1, wrapped((ListView) detail.findViewById(R.id.listview)).getCount());

		// seen by others, the technician's next reply puts his first one in the thread, answering the asker
		QuestionApi.answer(server.store, id, 2001, "四万公里");
		synchronized (server.store) {
			server.store.find("users", "number", "13700000606").addProperty("userName", "李先生");
		}
		QuestionDetailActivity seen = build(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class)
				.putExtra("id", id).putExtra("isPublic", true).putExtra("phoneStr", "李先生")).get();
		idleUntil("the public thread", () -> wrapped((ListView) seen.findViewById(R.id.listview)).getCount() > 0);
		// Reads the first matching view in the window, which is the row on screen.
		assertTrue(text(seen, R.id.replay_items).startsWith("王建国回复李先生变速箱油该换了")); // the row on screen

		// The question is closed directly in the store, as if from elsewhere.
		row("questions", id).addProperty("employstatus", 2); // closed meanwhile
		// A second reply screen built from the same intent is refused on the closed question and
		// stays open.
		ReplyActivity late = build(ReplyActivity.class, toReply).get();
		((EditText) late.findViewById(R.id.content)).setText("还在吗");
		late.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the refusal", () -> "回复失败,请重试".equals(toast()));
		assertFalse(late.isFinishing());
	}

	// ---- 4. lists -------------------------------------------------------------------------------

	@Test
	public void myQuestionsAndEveryonesQuestionsOpenTheirDetail() {
		TestLogin.login("13700000607");
		long mine = postQuestion("发动机抖动");
		postQuestion("油耗变高");

		QuestionListActivity list = build(QuestionListActivity.class, new Intent(app, QuestionListActivity.class)).get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Exactly the two questions posted here, with the count shown as "2".
		idleUntil("my questions", () -> wrapped(rows).getCount() == 2);
		assertEquals("2", text(list, R.id.questionnum));
		// The question posted first is at row 1, behind the newer one.
		wrapped(rows).getView(1, null, rows).performClick();
		Intent open = started(QuestionDetailActivity.class);
		assertEquals(mine, open.getLongExtra("id", 0));
		// A question opened from the asker's own list is not public.
		assertFalse(open.getBooleanExtra("isPublic", true));

		MyMessageActivity messages = build(MyMessageActivity.class, new Intent(app, MyMessageActivity.class)).get();
		// Advances the main looper 20 ms so the screen's delayed work runs; the lambda also allows
		// for the list view not existing yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		idleUntil("my questions in the message centre", () -> {
			ListView asked = (ListView) messages.findViewById(R.id.listview);
			return asked != null && wrapped(asked).getCount() == 2;
		});

		AskAllActivity all = build(AskAllActivity.class, new Intent(app, AskAllActivity.class)).get();
		ListView everyone = (ListView) all.findViewById(R.id.listview);
		idleUntil("everyone's questions", () -> wrapped(everyone).getCount() > 0);
		int seeded = -1;
		// Every row must be a question of type 1; the loop also finds the row of the seeded public
		// question 5001.
		for (int i = 0; i < wrapped(everyone).getCount(); i++) {
			com.solvolin.app.model.QuestionDetails q = (com.solvolin.app.model.QuestionDetails) wrapped(everyone).getItem(i);
			assertEquals(1, q.type); // the link rows are left out
			if (q.id == 5001) {
				seeded = i;
			}
		}
		wrapped(everyone).getView(seeded, null, everyone).performClick();
		Intent pub = started(QuestionDetailActivity.class);
		assertEquals(5001, pub.getLongExtra("id", 0));
		QuestionDetailActivity detail = build(QuestionDetailActivity.class, pub).get();
		idleUntil("the public question", () -> text(header(detail), R.id.content).startsWith("刹车时方向盘发抖"));
		// The public view's header names the asker.
		assertEquals("用户：张先生", text(header(detail), R.id.user_title));
	}

	// ---- 5. push --------------------------------------------------------------------------------

	static PushDataModel push(long questionId) {
		PushDataModel m = new PushDataModel();
		m.custom_content = new PushDataModel.CustomContent();
		m.custom_content.type = PushDataModel.PUSH_TYPE_NEW_REPLY;
		m.custom_content.questionId = questionId;
		return m;
	}

	@Test
	public void aPushOpensItsQuestionOnTheOlderHome() {
		TestLogin.login("13700000608");
		long id = postQuestion("刹车片多久换");

		// not running: the app starts on the older home, which opens the question
		PushService.deliver(app, push(id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = started(MainActivity.class);
		assertTrue(start.getBooleanExtra("PUSH", false));
		build(MainActivity.class, start);
		assertEquals(id, started(QuestionDetailActivity.class).getLongExtra("id", 0));

		// running: the home is brought back to the front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, com.solvolin.app.activity.MainActivity.class);
		task.baseActivity = task.topActivity;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		PushService.deliver(app, push(id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = started(com.solvolin.app.activity.MainActivity.class);
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
