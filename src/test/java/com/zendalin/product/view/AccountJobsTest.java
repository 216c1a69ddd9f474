/*
 * Robolectric tests that drive the account screens against the stub server: logging in and
 * registering through LoginActivity, reading and posting comments in CommentActivity, and
 * following places and publishing a discount from MyAttentionActivity. Every test shares the
 * MyCache application, whose login fields the screens read and the tests set or check directly.
 * Screens load in the background, so each step that waits on data polls with Ui.pump, and the
 * screen a click starts is read back with Ui.nextStarted. New accounts take a System.nanoTime
 * suffix, so a run never registers a name that an earlier test or run already used.
 */
package com.zendalin.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zendalin.product.Ui.text;
import static com.zendalin.product.view.MallJobsTest.mallPage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendalin.product.Device;
import com.zendalin.product.LoadingAc;
import com.zendalin.product.R;
import com.zendalin.product.Ui;
import com.zendalin.product.Util.BrandImageAndText;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.MallImageAndText;
import com.zendalin.product.net.MyCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** On the stub: login and register, comments, my follows and publishing a discount. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The running application, cast so tests can read and reset the login state (flag, user name,
	 * password) that the screens share.
	 */
	private MyCache app;

	@Before
	public void setUp() {
		Device.connect();
		app = (MyCache) RuntimeEnvironment.getApplication();
	}

	// ------------------------------------------------------------ login / register

	@Test
	public void loginWithStubUserOpensMyFollows() {
		// Both boxes are left unchecked, so this login stores nothing for a later start.
		Intent next = login("demo@shop.example", "123456", false, false);
		Ui.opens(MyAttentionActivity.class, next);
		assertTrue(app.isIslogin());
		assertEquals("demo@shop.example", app.getUsername());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsRefused() {
		// A refused login leaves LoginActivity open, so the helper returns null instead of the
		// next screen.
		assertNull(login("demo@shop.example", "wrong", false, false));
		assertFalse(app.isIslogin());
		assertEquals("登录失败，请重新输入用户名密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyUsernameAsksForIt() {
		assertNull(login("", "123456", false, false));
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedAndAutoLoggedInAfterRestart() {
		// Checking both boxes makes the login remembered, which is what the restart below relies
		// on.
		assertNotNull(login("test@shop.example", "abc123", true, true));
		// the process ends: the app forgets who is logged in, the prefs stay
		app.setIslogin(false);
		app.setUsername(null);
		app.setPassword(null);
		// LoadingAc has to log in on its own from what was remembered; the pump waits until the
		// flag turns true.
		Robolectric.buildActivity(LoadingAc.class).setup();
		assertTrue(Ui.pump(() -> app.isIslogin()));
		assertEquals("test@shop.example", app.getUsername());
		assertEquals("abc123", app.getPassword());
		// A fresh login screen must show the remembered credentials and both boxes still checked.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("test@shop.example", text(login, R.id.username_et));
		assertEquals("abc123", text(login, R.id.password_et));
		assertTrue(((CheckBox) login.findViewById(R.id.re_password)).isChecked());
		assertTrue(((CheckBox) login.findViewById(R.id.auto_login)).isChecked());
	}

	@Test
	public void unknownSimGetsItsOwnAccountThatFollows() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The id is the prefix 46002 followed by ten zero-padded digits from the clock, giving
		// fifteen digits; for example, a remainder of 42 gives 460020000000042, an id the stub has
		// not seen before.
		shadowOf(tm).setSubscriberId(String.format("46002%010d", System.nanoTime() % 10000000000L));
		Robolectric.buildActivity(LoadingAc.class).setup();
		assertNotNull(Ui.nextStarted()); // home, after oauth
		// Following mall 6 succeeds only if the account made for this SIM is logged in, since no
		// login screen was used.
		mallPage("6").findViewById(R.id.attention).performClick();
		assertTrue(Ui.pump(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void registerNewUserOpensMyFollows() {
		String email = "new" + System.nanoTime() + "@shop.example";
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register button switches the screen to its registration fields, which are filled
		// before submitting with sure_button.
		login.findViewById(R.id.register_bt).performClick();
		((EditText) login.findViewById(R.id.register_email)).setText(email);
		((EditText) login.findViewById(R.id.register_password)).setText("pw1");
		login.findViewById(R.id.sure_button).performClick();
		Intent next = Ui.nextStarted();
		Ui.opens(MyAttentionActivity.class, next);
		// A successful registration also leaves the app logged in as the new user.
		assertEquals(email, app.getUsername());
		assertTrue(app.isIslogin());
		// the new account logs in
		app.setIslogin(false);
		// Logging in again through the screen shows that the stub kept the new password.
		assertNotNull(login(email, "pw1", false, false));
	}

	// ------------------------------------------------------------ comments

	@Test
	public void commentsListedForMallKeyword() {
		// the mall page's first comment opens the comments with its keyword
		mallPage("1").findViewById(R.id.discuss_linear).performClick();
		// The intent carries the mall's name as the keyword that CommentActivity lists comments
		// for.
		Intent next = Ui.nextStarted();
		assertEquals("王府井百货", next.getStringExtra("keyname"));
		Activity ac = Ui.open(next);
		ListView list = (ListView) ac.findViewById(R.id.comment_listview);
		assertTrue(Ui.pump(() -> list.getAdapter() != null));
		List<String> texts = rows(ac);
		// Passing the whole list as the message shows every row if the expected comment is
		// missing.
		assertTrue(texts.toString(), texts.contains("周末人很多，折扣力度不错。"));
		assertTrue(texts.toString(), texts.contains("停车方便，服务也好。"));
	}

	@Test
	public void newCommentPostedThenListed() {
		loggedIn("demo@shop.example", "123456");
		Activity ac = comments("雅诗兰黛");
		// The count before posting lets the wait below tell when exactly one new row has arrived.
		int before = rows(ac).size();
		ac.findViewById(R.id.post_comment).performClick();
		String text = "新评论" + System.nanoTime();
		((EditText) ac.findViewById(R.id.com_post_content)).setText(text);
		ac.findViewById(R.id.comment_post_now).performClick();
		ListView list = (ListView) ac.findViewById(R.id.comment_listview);
		// The list is rebuilt after the post, so the wait needs a new adapter whose count is one
		// higher.
		assertTrue(Ui.pump(() -> list.getAdapter() != null && list.getAdapter().getCount() == before + 1));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The newest comment comes first in the list.
		assertEquals(text, rows(ac).get(0));
	}

	@Test
	public void simAccountWithPlusInEmailPostsComment() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The account's email holds a '+', and the comment text below holds '&'; both have a
		// special meaning in a URL query, so reading the text back checks that neither is lost.
		shadowOf(tm).setSubscriberId("460007777777777"); // the stub's li+shop@shop.example
		Robolectric.buildActivity(LoadingAc.class).setup();
		assertNotNull(Ui.nextStarted()); // home, after oauth
		Activity ac = comments("雅诗兰黛");
		int before = rows(ac).size();
		ac.findViewById(R.id.post_comment).performClick();
		((EditText) ac.findViewById(R.id.com_post_content)).setText("买一送一 & 满200减50");
		ac.findViewById(R.id.comment_post_now).performClick();
		ListView list = (ListView) ac.findViewById(R.id.comment_listview);
		assertTrue(Ui.pump(() -> list.getAdapter() != null && list.getAdapter().getCount() == before + 1));
		assertEquals("买一送一 & 满200减50", rows(ac).get(0));
	}

	@Test
	public void noCommentsYetOffersToPostFirst() {
		// With no comments for this keyword, the screen offers a dialog inviting the first post.
		Activity ac = comments("新秀丽");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("快点来抢沙发吧", shadowOf(d).getMessage().toString());
		// The negative button is the one that opens the post box.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Ui.pump(() -> ac.findViewById(R.id.com_post_content).getVisibility() == View.VISIBLE));
		// Posting with an empty box is refused with a toast.
		ac.findViewById(R.id.comment_post_now).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ my follows, publish a discount

	@Test
	public void followsMadeThenListed() throws Exception {
		String email = "fan" + System.nanoTime() + "@shop.example";
		get("reg?authstr=" + GetStr.getStr(app) + "&username=" + email + "&pwd=pw2");
		loggedIn(email, "pw2");
		// on the mall page, and for the rest as MallInfoActivity and BrandInfoActivity call the stub (state 2)
		mallPage("4").findViewById(R.id.attention).performClick();
		assertTrue(Ui.pump(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
		// Malls 1, 2 and 5 and brand 8 are followed through the API; each reply must report
		// brandfollowre 1.
		for (String f : new String[] { "mall&id=1", "mall&id=2", "mall&id=5", "brand&id=8" })
			assertTrue(get("attention?ftype=" + f + "&email=" + email + "&password=pw2&state=2&authstr="
					+ GetStr.getStr(app)).contains("<brandfollowre>1</brandfollowre>"));

		// The screen opens on followed brands, and the only one is brand 8.
		Activity ac = myFollows();
		ListView list = (ListView) ac.findViewById(R.id.my_attention_listview);
		assertTrue(Ui.pump(() -> list.getAdapter() != null));
		assertEquals(1, list.getAdapter().getCount());
		BrandImageAndText brand = (BrandImageAndText) list.getAdapter().getItem(0);
		assertEquals("阿迪达斯&三叶草", brand.getbrandName());
		assertEquals("1", brand.getstate());
		// Tapping the brand row opens its page, with the brand id under discountid.
		list.performItemClick(null, 0, 0);
		Intent next = Ui.nextStarted();
		Ui.opens(BrandInfoActivity.class, next);
		assertEquals("8", next.getStringExtra("discountid"));

		// Switching to the mall tab loads the followed malls.
		ac.findViewById(R.id.my_mall).performClick();
		// four malls: two pages of the stub's three
		assertTrue(Ui.pump(() -> list.getAdapter().getCount() == 4));
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 4; i++)
			ids.add(((MallImageAndText) list.getAdapter().getItem(i)).getId());
		assertEquals("[1, 2, 4, 5]", ids.toString()); // nearest first from the fix 39.91,116.40
		assertEquals("三里屯太古里南区&北区", ((MallImageAndText) list.getAdapter().getItem(3)).getmallname());
		// Position 2 in the order 1, 2, 4, 5 is mall 4, so the mall page opens with id 4.
		list.performItemClick(null, 2, 2);
		next = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, next);
		assertEquals("4", next.getStringExtra("id"));
	}

	@Test
	public void discountPublishedWithGalleryPhoto() throws Exception {
		loggedIn("demo@shop.example", "123456");
		Activity ac = myFollows();
		// The wait lets the first load finish before switching tabs; its result is not checked.
		Ui.pump(() -> ((ListView) ac.findViewById(R.id.my_attention_listview)).getAdapter() != null);
		// The discount tab swaps the list out for the publishing form.
		ac.findViewById(R.id.my_discount).performClick();
		assertEquals(View.VISIBLE, ac.findViewById(R.id.post_discount_rela).getVisibility());
		assertEquals(View.GONE, ac.findViewById(R.id.my_attention_listview).getVisibility());

		// The camera button must request an image capture for a result; the gallery button below
		// must request image content.
		ac.findViewById(R.id.take_picker).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(ac).getNextStartedActivityForResult().intent.getAction());
		ac.findViewById(R.id.xiang_ce).performClick();
		Intent pick = shadowOf(ac).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// the gallery hands back a 640x480 picture
		Uri uri = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 640 by 480 PNG is registered as the content behind the gallery URI.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(ac.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Delivering the result as if the gallery returned this URI makes the screen decode and
		// show it.
		shadowOf(ac).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		ImageView photo = (ImageView) ac.findViewById(R.id.result_imageview);
		// The preview is 320 pixels wide, half of the 640 the gallery returned.
		assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		((EditText) ac.findViewById(R.id.start_time_et)).setText("2026-05-01");
		((EditText) ac.findViewById(R.id.end_time_et)).setText("2026-05-07");
		((EditText) ac.findViewById(R.id.post_content_et)).setText("店内新品全场8折");
		// The form is sent with the photo, both dates and the text; success is shown only by the
		// toast.
		ac.findViewById(R.id.post_bt).performClick();
		assertTrue(Ui.pump(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ------------------------------------------------------------ helpers

	/** Logs in through LoginActivity; returns the screen it opens, or null. */
	private Intent login(String user, String pwd, boolean remember, boolean auto) {
		// The reset ensures a toast left by an earlier login isn't taken as this login's answer.
		ShadowToast.reset();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_et)).setText(user);
		((EditText) login.findViewById(R.id.password_et)).setText(pwd);
		((CheckBox) login.findViewById(R.id.re_password)).setChecked(remember);
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(auto);
		login.findViewById(R.id.login_bt).performClick();
		// The wait ends when the screen finishes, meaning success, or when a toast appears,
		// meaning refusal.
		Ui.pump(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing() ? Ui.nextStarted() : null;
	}

	/** The state LoginActivity leaves after a successful login. */
	private void loggedIn(String user, String pwd) {
		// The same three fields are set that a successful login sets, so screens behave as logged
		// in.
		app.setUsername(user);
		app.setPassword(pwd);
		app.setIslogin(true);
	}

	/**
	 * Opens the comment list for a keyword and returns only after its adapter is set, so callers
	 * can count rows at once.
	 */
	private Activity comments(String keyname) {
		Intent i = new Intent(app, CommentActivity.class);
		i.putExtra("keyname", keyname);
		Activity ac = Ui.open(i);
		ListView list = (ListView) ac.findViewById(R.id.comment_listview);
		assertTrue(Ui.pump(() -> list.getAdapter() != null));
		return ac;
	}

	/** As LoginActivity opens it after a login. */
	private Activity myFollows() {
		// CLEAR_TOP is set to match the intent that LoginActivity builds.
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(app, MyAttentionActivity.class);
		return Ui.open(i);
	}

	/** The comment texts the list shows, top down. */
	private static List<String> rows(Activity ac) {
		// Each row view is built from the adapter with no recycled view, and its comment text is
		// read.
		ListView list = (ListView) ac.findViewById(R.id.comment_listview);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(text(list.getAdapter().getView(i, null, list), R.id.comment_item_content_tx));
		return texts;
	}

	/**
	 * Calls the stub's API directly for test setup; the response body is returned as a string.
	 */
	private static String get(String path) throws Exception {
		return HttpConn.inStreamToByte(HttpConn.getStream1("http://api.shop.example/api/d/" + path));
	}
}
