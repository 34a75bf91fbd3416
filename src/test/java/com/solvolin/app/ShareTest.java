/*
 * Robolectric tests for community shares against the stub server's store, whose "shares" and
 * "shareDiscuss" tables they read and compare with the screens. Screens are reached by clicking
 * through from the home screen (launch and next) or built from an intent that carries the share as
 * JSON. idleUntil then waits for the asynchronous loads. Counts are read from the store just
 * before an action and compared after it, because other tests also change shares 701 and 702.
 * WeChat and QQ sends are recorded in static lists kept by the test's WXAPIFactory and Tencent,
 * which are read at the index their size had before the send.
 */
package com.solvolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvolin.app.activity.ShareActivity;
import com.solvolin.app.model.ShareMode;
import com.solvolin.libs.selectimgpic.Bimp;
import com.solvolin.libs.selectimgpic.TestPicActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Community shares: the feed and praise, posting, a share's page with comments and replies, sharing out. */
public class ShareTest extends AppTestBase {

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** The data adapter behind a list (BaseListView wraps it with its refresh header). */
	private static Adapter data(View list) {
		Adapter a = ((ListView) list).getAdapter();
		// Unwraps only when the list has header or footer views; otherwise the adapter itself is
		// the data adapter.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row of the feed that shows this share, bound as the list binds it. */
	private static View row(Activity feed, long shareId) {
		// Found by id rather than by position, because the feed's order depends on shares other
		// tests may have posted.
		Adapter a = data(feed.findViewById(R.id.listview));
		for (int i = 0; i < a.getCount(); i++) {
			if (((ShareMode) a.getItem(i)).id == shareId) {
				return a.getView(i, null, (ListView) feed.findViewById(R.id.listview));
			}
		}
		throw new AssertionError("share " + shareId + " is not in the feed");
	}

	private static JsonObject share(long id) {
		synchronized (server.store) {
			return server.store.find("shares", "id", String.valueOf(id));
		}
	}

	private static PopupWindow popup() {
		// The application's most recent popup, or null when none has been shown yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedListsNewestFirstAndPraiseCountsOnce() {
		TestLogin.login("13900000501");
		// from the home screen's drawer
		Activity home = launch(com.solvolin.app.activity.MainActivity.class,
				intent(com.solvolin.app.activity.MainActivity.class));
		// The drawer's second item opens the share feed.
		home.findViewById(R.id.menu_item2).performClick();
		ShareActivity feed = (ShareActivity) next(home);
		Adapter a = data(feed.findViewById(R.id.listview));
		idleUntil("the feed", () -> a.getCount() >= 2);
		// The two top rows have descending ids, so the newest share comes first.
		assertTrue(((ShareMode) a.getItem(0)).id > ((ShareMode) a.getItem(1)).id);

		int before = share(701).get("praise_num").getAsInt();
		TextView praise = (TextView) row(feed, 701).findViewById(R.id.textPraise);
		praise.performClick();
		// The button is disabled as soon as it is clicked, before the server answers, so a double
		// tap sends only one praise.
		assertFalse(praise.isEnabled());
		idleUntil("the praise", () -> "点赞成功".equals(toast()));
		assertEquals(before + 1, share(701).get("praise_num").getAsInt());
		// The row's label is updated in place to the new count, for example 5 becomes 6.
		assertEquals(String.valueOf(before + 1), praise.getText().toString());

		// bound again, the row keeps the praise and offers no second one
		assertFalse(row(feed, 701).findViewById(R.id.textPraise).isEnabled());
	}

	@Test
	public void postAShareWithAPhotoThenTheFeedShowsIt() {
		Bimp.cleanBitmap(); // a fresh start: no pictures left picked by another test
		TestLogin.login("13900000502");
		ActivityController<ShareActivity> fc = Robolectric.buildActivity(ShareActivity.class, intent(ShareActivity.class))
				.setup();
		ShareActivity feed = fc.get();
		idleUntil("the feed", () -> data(feed.findViewById(R.id.listview)).getCount() >= 2);
		feed.findViewById(R.id.textAddShare).performClick();
		ActivityController<IssueShareActivity> ic = Robolectric.buildActivity(IssueShareActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup();
		IssueShareActivity issue = ic.get();

		// checks before anything is sent: a picture is required, and no filtered word
		EditText content = (EditText) issue.findViewById(R.id.content);
		content.setText("周末去洗车");
		issue.findViewById(R.id.right_nav_btn).performClick();
		// Text without a picture is refused with the picture toast before anything is sent.
		assertEquals("您至少上传一张图片", toast());
		content.setText("这里有赌博广告");
		issue.findViewById(R.id.right_nav_btn).performClick();
		// Filtered text is refused with the filter message even without a picture, so this check
		// comes before the picture check.
		assertEquals(issue.getString(R.string.colate_text_show), toast());

		// a photo from the gallery, through the picture menu and the picker
		TestGallery.holdOnePicture();
		content.requestFocus();
		shadowOf(issue).setCurrentFocus(content); // the host does not track the focused view itself
		issue.findViewById(R.id.textAddImg).performClick();
		// The picture menu is a popup; its album item opens the picker.
		popup().getContentView().findViewById(R.id.album).performClick();
		TestPicActivity pic = (TestPicActivity) next(issue);
		((GridView) pic.findViewById(R.id.select_pic_grid)).performItemClick(null, 0, 0);
		pic.findViewById(R.id.select_pic_done).performClick();
		// IssueShareActivity reloads the picked pictures from Bimp when it resumes.
		ic.pause().resume();
		assertEquals(1, Bimp.bmp.size());

		content.setText("周末去洗车，水蜡效果不错");
		issue.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the post", issue::isFinishing);
		assertEquals("分享成功", toast());
		// A successful post empties Bimp.drr, so the next picker starts with nothing picked.
		assertEquals(0, Bimp.drr.size());

		// back on the feed, it reloads and shows the new share on top
		fc.pause().resume();
		Adapter a = data(feed.findViewById(R.id.listview));
		idleUntil("the new share", () -> a.getCount() > 0
				&& "周末去洗车，水蜡效果不错".equals(((ShareMode) a.getItem(0)).getContent()));
		ShareMode mine = (ShareMode) a.getItem(0);
		// A posted picture gives one full-size URL and one thumbnail URL.
		assertEquals(1, mine.getImgUrlList().size());
		assertEquals(1, mine.getImgMinUrlList().size());
	}

	@Test
	public void commentOnAShareAndReplyToAComment() {
		TestLogin.login("13900000503");
		// The store row goes through ShareMode and back to JSON, the form in which the detail
		// screen takes the share from its extras.
		ShareMode mode = new Gson().fromJson(share(701).toString(), ShareMode.class);
		Intent i = intent(ShareDetailActivity.class).putExtra("shareMode", new Gson().toJson(mode));
		ActivityController<ShareDetailActivity> dc = Robolectric.buildActivity(ShareDetailActivity.class, i).setup();
		ShareDetailActivity detail = dc.get();
		View list = detail.findViewById(R.id.listview);
		// Top-level comments have pid 0; a reply stores the id of its comment as pid, as the last
		// check shows.
		int comments = (int) server.store.where("shareDiscuss", "share_id", "701").stream()
				.filter(c -> c.get("pid").getAsLong() == 0).count();
		// one row per comment (its replies go under it) plus the adapter's filler row
		idleUntil("the comments", () -> data(list).getCount() == comments + 1);

		// the share's head: its picture opens the picture viewer, and it can be praised
		View head = ((ListView) list).getAdapter().getView(((ListView) list).getHeaderViewsCount() - 1, null,
				(ListView) list);
		// Tapping this view in the head starts PhotoMoreActivity.
		head.findViewById(101).performClick();
		assertEquals(PhotoMoreActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		int praises = share(701).get("praise_num").getAsInt();
		head.findViewById(R.id.textPraise).performClick();
		idleUntil("the praise", () -> "点赞成功".equals(toast()));
		assertEquals(praises + 1, share(701).get("praise_num").getAsInt());

		// empty text is not sent
		detail.findViewById(R.id.buttSend).performClick();
		assertEquals("请输入内容", toast());
		((EditText) detail.findViewById(R.id.editReview)).setText("换滤芯要多少钱？");
		detail.findViewById(R.id.buttSend).performClick();
		// A sent comment adds one row and clears the input box.
		idleUntil("the new comment", () -> data(list).getCount() == comments + 2);
		assertEquals("", ((EditText) detail.findViewById(R.id.editReview)).getText().toString());

		// reply to the newest comment (the first row) through the comment screen
		View first = data(list).getView(0, null, (ListView) list);
		assertEquals("换滤芯要多少钱？", ((TextView) first.findViewById(R.id.content)).getText().toString());
		first.findViewById(R.id.textReview).performClick();
		ShareReviewActivity review = (ShareReviewActivity) next(detail);
		review.findViewById(R.id.right_nav_btn).performClick();
		// An empty reply is refused with the same toast as an empty comment.
		assertEquals("请输入内容", toast());
		((EditText) review.findViewById(R.id.content)).setText("一百块左右");
		review.findViewById(R.id.right_nav_btn).performClick();
		idleUntil("the reply", review::isFinishing);

		// back on the page, the reply is listed under the comment it answers
		dc.pause().resume();
		idleUntil("the reply listed", () -> {
			View row = data(list).getView(0, null, (ListView) list);
			return ((TextView) row.findViewById(R.id.replay_items)).getText().toString().contains("一百块左右");
		});
		assertEquals(comments + 2, data(list).getCount());
		synchronized (server.store) {
			JsonObject asked = server.store.find("shareDiscuss", "content", "换滤芯要多少钱？");
			JsonObject reply = server.store.find("shareDiscuss", "content", "一百块左右");
			assertEquals(asked.get("id").getAsLong(), reply.get("pid").getAsLong());
		}
	}

	@Test
	public void shareOutToWeChatAndQQ() {
		ShareMode mode = new Gson().fromJson(share(702).toString(), ShareMode.class);
		Intent i = intent(ShareDetailActivity.class).putExtra("shareMode", new Gson().toJson(mode));
		ShareDetailActivity detail = launch(ShareDetailActivity.class, i);
		View imgShare = detail.findViewById(R.id.imgShare);
		// the menu opens only once the share's picture has been made
		idleUntil("the share data", () -> {
			imgShare.performClick();
			PopupWindow p = popup();
			return p != null && p.isShowing();
		});
		PopupWindow menu = popup();
		int sent = WXAPIFactory.sentRequests.size();
		menu.getContentView().findViewById(R.id.textShareToWeixin).performClick();
		// Choosing an item closes the menu; a WeChat share is sent to the timeline with the
		// share's content as its title.
		assertFalse(menu.isShowing());
		SendMessageToWX.Req req = WXAPIFactory.sentRequests.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(mode.getContent(), req.message.title);

		imgShare.performClick();
		int qq = Tencent.sharedToQQ.size();
		popup().getContentView().findViewById(R.id.textShareToQQ)
				.performClick();
		// QQ receives a page link that ends with the share's id, 702.
		assertEquals("http://www.carservice.example/CarPort/Share/view/id/702",
				Tencent.sharedToQQ.get(qq).getString("targetUrl"));
	}
}
