/*
 * Robolectric tests for the brand screens on the stub's data: the paged brand list with its type
 * filter and search, the brand page with its links and following, the brand's discounts by
 * district, and its shops with call and map actions. The helpers open each screen with the same
 * extras its caller in the app passes, then poll with Ui.pump until the data has loaded. names and
 * background turn a list and a button's look into values that can be compared. The follow test
 * depends on the stub keeping the follower count between page openings. One test redirects the
 * HTTP proxy port to a socket that never answers, so loads fail after their screens are closed.
 */
package com.zendalin.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zendalin.product.Ui.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendalin.product.Device;
import com.zendalin.product.LoadingAc;
import com.zendalin.product.R;
import com.zendalin.product.Util.BrandImageAndText;
import com.zendalin.product.Ui;
import com.zendalin.product.net.MyCache;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** All brands, brand page, brand discounts and brand shops on the stub's data. */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {

	/**
	 * The application, whose login fields the follow tests set directly.
	 */
	MyCache app;

	@Before
	public void setUp() {
		Device.connect();
		app = (MyCache) RuntimeEnvironment.getApplication();
	}

	/** The brand page as BrandListActivity's row click opens it. */
	BrandInfoActivity brandPage(String id) {
		// The nested bundle with an empty "before" is passed under the key "bundle", beside the
		// brand id, as the list's row click passes it.
		Bundle bundle = new Bundle();
		bundle.putString("before", "");
		Bundle b = new Bundle();
		b.putString("discountid", id);
		b.putBundle("bundle", bundle);
		BrandInfoActivity a = (BrandInfoActivity) Ui.open(new Intent(app, BrandInfoActivity.class).putExtras(b));
		// The page's content becomes visible once its data has loaded, so this wait marks the page
		// as ready.
		assertTrue(Ui.pump(() -> a.findViewById(R.id.brandinfoall).getVisibility() == View.VISIBLE));
		return a;
	}

	/** The brand names the list holds, in order. */
	static String names(ListView list) {
		// Joins with single spaces the names of the items that are BrandImageAndText, in list
		// order; items of other types add nothing.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof BrandImageAndText)
				b.append(b.length() == 0 ? "" : " ").append(((BrandImageAndText) list.getItemAtPosition(i)).getbrandName());
		return b.toString();
	}

	/**
	 * Returns the resource id the view's background was created from, so tests can compare it with
	 * R.drawable values.
	 */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void allBrandsPagedByTypeAndSearch() throws Exception {
		// LoadingAc runs first and must start MainActivity before the brand list is opened.
		Robolectric.buildActivity(LoadingAc.class).setup();
		Ui.opens(MainActivity.class, Ui.nextStarted());
		// as the home screen opens it
		Intent home = new Intent(app, BrandListActivity.class).putExtra("tag", "brand").putExtra("url", app.getBrandlistUrl());
		// Only create is run, so the scroll listener can be touched before the first page's load
		// completes.
		ActivityController<BrandListActivity> c = Robolectric.buildActivity(BrandListActivity.class, home).create();
		BrandListActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.malllist);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// touched while the first page is still on its way (its loading dialog is cancelable)
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		c.start().postCreate(null).resume().visible();
		// The wait needs four child views while the first page holds three brands.
		assertTrue(Ui.pump(() -> list.getAdapter() != null && list.getChildCount() == 4));
		// first page (3 rows); the account bound to the SIM follows 雅诗兰黛
		assertEquals("雅诗兰黛", ((TextView) list.getChildAt(0).findViewById(R.id.brandname)).getText());
		assertEquals("2条", ((TextView) list.getChildAt(0).findViewById(R.id.branddisnum)).getText());
		// The follow marker shows only on the brand that the SIM's account follows.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.mentioniv).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.mentioniv).getVisibility());
		// scrolled to the end: the next page is added
		Ui.scrollToEnd(list);
		assertTrue(Ui.pump(() -> names(list).equals("雅诗兰黛 ONLY 杰克琼斯 百丽 耐克 施华洛世奇")));
		// type spinner: 运动户外 (row 0 is the parser's 选择类型)
		((Spinner) a.findViewById(R.id.mallspinner)).setSelection(6);
		assertTrue(Ui.pump(() -> names(list).equals("耐克 阿迪达斯&三叶草")));
		// search for a brand
		a.findViewById(R.id.searchButton).performClick();
		// The search popup is a private field, read by reflection to reach its input and button.
		PopupWindow pw = ReflectionHelpers.getField(a, "pw");
		Thread.sleep(300); // the popup's 200 ms timer sets up the input manager its buttons use
		((EditText) pw.getContentView().findViewById(R.id.searchEdit)).setText("施华");
		pw.getContentView().findViewById(R.id.findbrand).performClick();
		assertTrue(Ui.pump(() -> names(list).equals("施华洛世奇") && list.getChildCount() > 0));
		// row -> brand page
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent next = Ui.nextStarted();
		Ui.opens(BrandInfoActivity.class, next);
		assertEquals("6", next.getStringExtra("discountid"));
	}

	/** The next page arrives while the list is laid out again, as when a finger still moves. */
	@Test
	public void allBrandsNextPageJoinsOnTheUiThread() throws Exception {
		// LoadingAc runs first, as it does in the app before this list is used.
		Robolectric.buildActivity(LoadingAc.class).setup();
		BrandListActivity a = (BrandListActivity) Ui.open(new Intent(app, BrandListActivity.class).putExtra("tag", "brand")
				.putExtra("url", app.getBrandlistUrl()));
		ListView list = (ListView) a.findViewById(R.id.malllist);
		assertTrue(Ui.pump(() -> list.getAdapter() != null && list.getChildCount() == 4));
		Ui.scrollToEnd(list);
		// The list is laid out again before the second page's result is handled; the names must
		// still join in order.
		Ui.laidOutBeforeHandled(a, 3, list);
		assertTrue(Ui.pump(() -> names(list).equals("雅诗兰黛 ONLY 杰克琼斯 百丽 耐克 施华洛世奇")));
	}

	@Test
	public void brandPageShowsTopDiscountsCommentAndLinks() {
		// Brand 2 is ONLY, which has three top discounts and one comment.
		BrandInfoActivity a = brandPage("2");
		assertEquals("ONLY", text(a, R.id.title_change));
		assertEquals("3条", text(a, R.id.brand_discount_num));
		assertEquals("女装", text(a, R.id.brand_info_type));
		assertEquals("北京2家店铺", text(a, R.id.brand_info_mall));
		assertEquals("demo", text(a, R.id.comment_user));
		assertEquals("新款好看 & 尺码齐全。", text(a, R.id.comment_content));
		ListView top = (ListView) a.findViewById(R.id.branddislist);
		assertEquals(3, top.getAdapter().getCount());
		// nearest first: the two at 王府井百货, then 金源燕莎
		View row = top.getAdapter().getView(2, null, top);
		assertEquals("ONLY满299减80&包邮", ((TextView) row.findViewById(R.id.brand_info_tx1)).getText());
		assertEquals("金源燕莎", ((TextView) row.findViewById(R.id.brand_info_tx2)).getText());
		// Tapping the third row opens the detail of discount 13.
		top.performItemClick(row, 2, 2);
		Intent i = Ui.nextStarted();
		Ui.opens(DiscountDetailActivity.class, i);
		assertEquals("13", i.getStringExtra("discoutId"));
		// The comments link passes the brand name as the keyword.
		a.findViewById(R.id.discuss_onclick).performClick();
		i = Ui.nextStarted();
		Ui.opens(CommentActivity.class, i);
		assertEquals("ONLY", i.getStringExtra("keyname"));
		// The "more" link opens the brand's discounts with tag brandinfo, the brand id under
		// mallId and its name.
		a.findViewById(R.id.brand_info_more).performClick();
		i = Ui.nextStarted();
		Ui.opens(BrandBrandListActivity.class, i);
		assertEquals("brandinfo", i.getStringExtra("tag"));
		assertEquals("2", i.getStringExtra("mallId"));
		assertEquals("ONLY", i.getStringExtra("brandname"));
		// The shops link passes only the brand id.
		a.findViewById(R.id.linear_brandmall).performClick();
		i = Ui.nextStarted();
		Ui.opens(BrandShopActivity.class, i);
		assertEquals("2", i.getStringExtra("brandid"));
	}

	@Test
	public void brandWithoutCommentsSaysSo() {
		BrandInfoActivity a = brandPage("4");
		assertEquals("百丽", text(a, R.id.title_change));
		// With no comment, the user field shows 暂无评论 instead of a name.
		assertEquals("暂无评论", text(a, R.id.comment_user));
	}

	@Test
	public void followAndUnfollowAreKeptByTheStub() {
		// logged in as LoginActivity leaves it
		app.setUsername("demo@shop.example");
		app.setPassword("123456");
		app.setIslogin(true);
		BrandInfoActivity a = brandPage("2");
		// Before following, the count is 1 and the button shows the follow drawable.
		assertEquals("1", text(a, R.id.brand_attention_num));
		Button follow = (Button) a.findViewById(R.id.brand_info_attention);
		assertEquals(R.drawable.attention, background(follow));
		follow.performClick();
		// After a successful follow, the button switches to the cancel drawable.
		assertTrue(Ui.pump(() -> background(follow) == R.drawable.cancel));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// Reopening the page shows a count of 2, which is only possible if the stub kept the
		// follow; unfollowing brings it back to 1.
		BrandInfoActivity again = brandPage("2");
		assertEquals("2", text(again, R.id.brand_attention_num));
		Button unfollow = (Button) again.findViewById(R.id.brand_info_attention);
		assertEquals(R.drawable.cancel, background(unfollow));
		unfollow.performClick();
		assertTrue(Ui.pump(() -> background(unfollow) == R.drawable.attention));
		assertEquals("1", text(brandPage("2"), R.id.brand_attention_num));
	}

	@Test
	public void followRefusedByTheServerChangesNothing() {
		app.setUsername("demo@shop.example");
		// The stub refuses this password, so the follow must fail with a toast and leave the
		// button unchanged.
		app.setPassword("stale");
		app.setIslogin(true);
		BrandInfoActivity a = brandPage("2");
		Button follow = (Button) a.findViewById(R.id.brand_info_attention);
		follow.performClick();
		assertTrue(Ui.pump(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.attention, background(follow));
	}

	/**
	 * Returns the screen and hands its list back in the one-element array, as a method can return
	 * only one value.
	 */
	BrandBrandListActivity brandDiscounts(ListView[] list) {
		// as the brand page's "more" opens it
		Intent i = new Intent(app, BrandBrandListActivity.class).putExtra("tag", "brandinfo").putExtra("mallId", "2")
				.putExtra("brandname", "ONLY").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		BrandBrandListActivity a = (BrandBrandListActivity) Ui.open(i);
		list[0] = (ListView) a.findViewById(R.id.mallbrand_listview);
		// The wait ends once the first three discounts are laid out as rows.
		assertTrue(Ui.pump(() -> list[0].getAdapter() != null && list[0].getChildCount() == 3));
		return a;
	}

	@Test
	public void brandDiscountsByDistrict() {
		ListView[] l = new ListView[1];
		BrandBrandListActivity a = brandDiscounts(l);
		ListView list = l[0];
		assertEquals("ONLY", text(a, R.id.title_change));
		View first = list.getChildAt(0);
		assertEquals("王府井百货换季特卖会全场5折起", ((TextView) first.findViewById(R.id.mallbrand_text1)).getText());
		// The mall name in each row is followed by its distance.
		assertEquals("王府井百货(1.0公里)", ((TextView) first.findViewById(R.id.mallbrand_text3)).getText());
		// district 世纪城 (row 0 is the parser's 选择商圈)
		((Spinner) a.findViewById(R.id.mallbrandlistspinner)).setSelection(5);
		// Only one ONLY discount is in 世纪城, and it is discount 13.
		assertTrue(Ui.pump(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
		assertEquals("ONLY满299减80&包邮", ((TextView) list.getChildAt(0).findViewById(R.id.mallbrand_text1)).getText());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent i = Ui.nextStarted();
		Ui.opens(DiscountDetailActivity.class, i);
		assertEquals("13", i.getStringExtra("discoutId"));
	}

	@Test
	public void districtWithoutDiscountsSaysNothingFound() {
		ListView[] l = new ListView[1];
		BrandBrandListActivity a = brandDiscounts(l);
		((Spinner) a.findViewById(R.id.mallbrandlistspinner)).setSelection(3); // 国贸: no ONLY discount
		// An empty result must clear the list and show an alert.
		assertTrue(Ui.pump(() -> l[0].getAdapter().getCount() == 0 && Ui.dialog() instanceof AlertDialog));
		AlertDialog d = (AlertDialog) Ui.dialog();
		assertEquals("按您的条件无相符的结果", shadowOf(d).getMessage().toString());
	}

	/** The user leaves two screens while they load, then the network drops: no dialog on a screen that is gone. */
	@Test
	public void failedLoadAfterLeavingShowsNoDialog() throws Exception {
		Robolectric.buildActivity(LoadingAc.class).setup(); // menus loaded: the screens ask nothing on the UI thread
		BrandBrandListActivity discounts = brandDiscounts(new ListView[1]);
		// The proxy port is saved so the finally block can restore it for later tests.
		String port = System.getProperty("http.proxyPort");
		// Port 0 takes any free port.
		try (ServerSocket dropping = new ServerSocket(0)) { // takes the connections, never answers
			// With the port changed, the loads started next go to this socket, which never
			// answers, instead of the stub.
			System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
			((Spinner) discounts.findViewById(R.id.mallbrandlistspinner)).setSelection(5);
			BrandShopActivity shops = (BrandShopActivity) Ui.open(new Intent(app, BrandShopActivity.class).putExtra("brandid", "2"));
			discounts.finish();
			shops.finish();
			// Closing the socket makes both pending loads fail after their screens are finished.
			dropping.close();
			// The wait ends once both screens' worker threads, read from their private thread
			// fields, have ended.
			assertTrue(Ui.pump(() -> !((Thread) Ui.field(discounts, "thread")).isAlive() && !((Thread) Ui.field(shops, "thread")).isAlive()));
			Ui.pump(() -> true); // the messages their threads left
			assertNull(Ui.dialog());
		} finally {
			// The port is restored even if an assertion fails.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void brandShopsWithCallAndMap() {
		BrandShopActivity a = (BrandShopActivity) Ui.open(new Intent(app, BrandShopActivity.class).putExtra("brandid", "2"));
		ListView list = (ListView) a.findViewById(R.id.brandshop_listivew);
		// The stub has two shops for brand 2.
		assertTrue(Ui.pump(() -> list.getAdapter() != null && list.getChildCount() == 2));
		assertEquals("店铺列表", text(a, R.id.title_change));
		View row = list.getChildAt(0);
		assertEquals("ONLY 王府井百货店  (3层)", ((TextView) row.findViewById(R.id.brandshop_mallname)).getText().toString());
		assertEquals("  地图：王府井百货3层女装区", ((TextView) row.findViewById(R.id.brandshop_mallmap)).getText().toString());
		// The phone link asks for confirmation before calling.
		row.findViewById(R.id.brandshop_mallphone).performClick();
		AlertDialog d = (AlertDialog) Ui.dialog();
		assertEquals("是否拨打：010-65126602", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认
		Intent call = Ui.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65126602", call.getDataString());
		// The map link opens a map view whose URL carries the shop's coordinates and name.
		row.findViewById(R.id.brandshop_mallmap).performClick();
		Intent map = Ui.nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.cn/maps?hl=zh&mrt=loc&q=39.9144,116.4106(ONLY 王府井百货店)", map.getDataString());
	}
}
