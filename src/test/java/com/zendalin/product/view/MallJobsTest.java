/*
 * Drives the mall screens under Robolectric against the stub: nearby malls by distance, the
 * all-malls list with districts and paging, a mall's page with its follow button, and the mall's
 * discounts and sales. Each test opens its screen straight from an intent with the extras its
 * caller sends, and it compares with fixed names and ids the stub returns. loaded() waits for an
 * adapter other than the one passed in, so after a spinner change or a search, each check sees the
 * new list and not the old one. login() puts credentials into MyCache as a signed-in user has
 * them.
 */
package com.zendalin.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zendalin.product.Ui.field;
import static com.zendalin.product.Ui.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.zendalin.product.Device;
import com.zendalin.product.R;
import com.zendalin.product.Ui;
import com.zendalin.product.Util.MallImageAndText;
import com.zendalin.product.net.MyCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby malls, all malls, mall page, mall discounts and mall sales on the stub's data. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	@Before
	public void setUp() {
		// No shared screen; each test opens its own after this.
		Device.connect();
	}

	// ---- nearby malls (MainActivity starts it without extras)

	@Test
	public void nearbyMallsByDistanceAndSpinner() {
		Activity a = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NearActivity.class));
		ListView list = (ListView) a.findViewById(R.id.nearlistview);
		// At the default distance, two malls; the first row shows its distance as (1.0公里).
		assertEquals(List.of("王府井百货", "东方新天地"), names(loaded(list, null)));
		assertEquals("王府井商圈附近", text(a, R.id.locationtext));
		assertEquals("(1.0公里)", text(list.getChildAt(0), R.id.distance));
		// Kept so that loaded() waits for the adapter that replaces it.
		ListAdapter before = list.getAdapter();
		((Spinner) a.findViewById(R.id.farspinner)).setSelection(3); // 3000米
		// The wider distance adds 西单大悦城 as a third mall.
		assertEquals(List.of("王府井百货", "东方新天地", "西单大悦城"), names(loaded(list, before)));
		assertEquals("您附近3000米的商场", text(a, R.id.fartext));
		// Row 2 is the third mall, whose id is 3.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent next = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, next);
		assertEquals("3", next.getStringExtra("id"));
	}

	@Test
	public void nearbyNoneWithinDistanceShowsDialog() {
		Activity a = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NearActivity.class));
		ListView list = (ListView) a.findViewById(R.id.nearlistview);
		ListAdapter before = loaded(list, null);
		((Spinner) a.findViewById(R.id.farspinner)).setSelection(0); // 500米: the nearest mall is 1041 m away
		// No rows, and a dialog naming the chosen distance.
		assertEquals(0, loaded(list, before).getCount());
		assertEquals("在附近500米内没有商场有活动", shadowOf((AlertDialog) Ui.dialog()).getMessage().toString());
	}

	@Test
	public void nearbySearchInResultsTakesTheNewKeyword() {
		Activity a = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NearActivity.class));
		ListView list = (ListView) a.findViewById(R.id.nearlistview);
		ListAdapter before = loaded(list, null);
		search(a, "百货", R.id.findjieguo);
		// Each search's adapter becomes the baseline for the next search.
		before = loaded(list, before);
		assertEquals(List.of("王府井百货"), names(before));
		search(a, "东方", R.id.findjieguo);
		// The second search keeps only 东方 matches, so the earlier keyword 百货 is not combined with
		// it.
		assertEquals(List.of("东方新天地"), names(loaded(list, before)));
	}

	@Test
	public void nearbySearchWithNoMatchShowsTheDistanceAlone() {
		Activity a = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NearActivity.class));
		ListView list = (ListView) a.findViewById(R.id.nearlistview);
		ListAdapter before = loaded(list, null);
		search(a, "紫", R.id.findjieguo);
		assertEquals(0, loaded(list, before).getCount());
		// The message names 2000米, the distance in force with no spinner change, and says nothing
		// of the keyword.
		assertEquals("在附近2000米内没有商场有活动", shadowOf((AlertDialog) Ui.dialog()).getMessage().toString());
	}

	/** At 东方新天地, which test follows, its row (with the mark) comes before 王府井百货 (id 1). */
	@Test
	public void followedRowDoesNotTakeAnotherRowsLogo() {
		login("test@shop.example", "abc123");
		MyCache app = (MyCache) RuntimeEnvironment.getApplication();
		// Set before the screen opens, so the list is ordered from this point.
		app.setLx("39.9087"); // the next fix, as MyCache's location listener keeps it
		app.setLy("116.4134");
		Activity a = Ui.open(new Intent(app, NearActivity.class));
		ListView list = (ListView) a.findViewById(R.id.nearlistview);
		// From this point the followed mall is nearer and comes first.
		assertEquals(List.of("东方新天地", "王府井百货"), names(loaded(list, null)));
		ImageView logo = (ImageView) list.getChildAt(1).findViewById(R.id.iv);
		// Row 1's logo must come to show its own image and not the kong placeholder, so it is
		// waited on.
		assertTrue(Ui.pump(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.kong));
		ImageView mark = (ImageView) list.getChildAt(0).findViewById(R.id.mentioniv);
		// Only row 0, the followed mall, is checked for the heart mark.
		assertEquals(R.drawable.heart, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchPopupButtonsOpenTheirScreens() {
		Activity a = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NearActivity.class));
		loaded((ListView) a.findViewById(R.id.nearlistview), null);
		search(a, "耐克", R.id.finddiscount);
		Intent next = Ui.nextStarted();
		Ui.opens(SearchOutActivity.class, next);
		assertEquals("耐克", next.getStringExtra("k"));
		// findmall opens the mall list in search mode with the keyword under key.
		search(a, "国贸", R.id.findmall);
		next = Ui.nextStarted();
		Ui.opens(MallListActivity.class, next);
		assertEquals("search", next.getStringExtra("tag"));
		assertEquals("国贸", next.getStringExtra("key"));
		search(a, "ONLY", R.id.findbrand);
		next = Ui.nextStarted();
		Ui.opens(BrandListActivity.class, next);
		assertEquals("search", next.getStringExtra("tag"));
		assertEquals("ONLY", next.getStringExtra("key"));
	}

	/** Cancel tapped as soon as a screen's search popup shows, before its keyboard timer has run. */
	@Test
	public void searchPopupCancelledAtOnce() {
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchOutActivity.class).putExtra("k", "耐克");
		Intent near = new Intent(RuntimeEnvironment.getApplication(), NearActivity.class);
		// Pairs of the intent to open and the id of that screen's search button; SearchOutActivity
		// uses discountsearchbt.
		Object[][] screens = {{near, R.id.searchButton}, {allMalls(), R.id.searchButton},
				{mallDiscounts("mallbrand"), R.id.searchButton}, {search, R.id.discountsearchbt}};
		for (Object[] screen : screens) {
			Activity a = Ui.open((Intent) screen[0]);
			a.findViewById((Integer) screen[1]).performClick();
			PopupWindow pw = (PopupWindow) field(a, "pw");
			// Pressed right after the popup shows; the popup must close even though the keyboard
			// timer has not run.
			pw.getContentView().findViewById(R.id.searchEditbutton).performClick();
			assertTrue(!pw.isShowing());
		}
	}

	// ---- all malls (MainActivity: tag "mall", mall_url)

	@Test
	public void allMallsWithDistrictSpinnerAndSearch() {
		Activity a = Ui.open(allMalls());
		ListView list = (ListView) a.findViewById(R.id.malllist);
		// Page 1 shows three malls.
		ListAdapter page = loaded(list, null);
		assertEquals(List.of("王府井百货", "东方新天地", "西单大悦城"), names(page));
		((Spinner) a.findViewById(R.id.mallspinner)).setSelection(2); // 西单 (bd 2)
		page = loaded(list, page);
		assertEquals(List.of("西单大悦城"), names(page));
		search(a, "国贸", R.id.findmall);
		assertEquals(List.of("国贸商城"), names(loaded(list, page)));
		// Position 1 opens mall 4, 国贸商城. It is the only mall row, so one item that is not a mall
		// comes before it.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent next = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, next);
		assertEquals("4", next.getStringExtra("id"));
	}

	@Test
	public void allMallsNextPageThenNoMore() throws Exception {
		Activity a = Ui.open(allMalls());
		ListView list = (ListView) a.findViewById(R.id.malllist);
		ListAdapter page = loaded(list, null);
		// Three malls plus one more adapter item.
		assertEquals(3, page.getCount() - 1);
		scrolledToEnd(list);
		// After page 2: seven items and no footer, which makes six malls plus the one other item.
		assertTrue(Ui.pump(() -> list.getAdapter().getCount() == 7 && list.getFooterViewsCount() == 0));
		// names() reads page, the adapter taken before scrolling, so page 2's rows were joined
		// into that same adapter.
		assertEquals(List.of("王府井百货", "东方新天地", "西单大悦城", "国贸商城", "三里屯太古里南区&北区", "金源燕莎"), names(page));
		scrolledToEnd(list); // page 2 of 2: nothing more is asked
		// Runs the looper for 1.5 seconds of wall time, so a late request for another page would
		// have had time to add a footer or rows.
		long until = System.currentTimeMillis() + 1500;
		Ui.pump(() -> System.currentTimeMillis() > until);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(7, list.getAdapter().getCount());
	}

	/** The next page arrives while the list is laid out again, as when a finger still moves. */
	@Test
	public void allMallsNextPageJoinsOnTheUiThread() throws Exception {
		Activity a = Ui.open(allMalls());
		ListView list = (ListView) a.findViewById(R.id.malllist);
		loaded(list, null);
		Ui.scrollToEnd(list);
		Ui.laidOutBeforeHandled(a, 3, list);
		// Seven items once page 2 has joined, as in allMallsNextPageThenNoMore.
		assertTrue(Ui.pump(() -> list.getAdapter().getCount() == 7));
	}

	@Test
	public void allMallsPageAgainAfterADistrictChange() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // 全部 writes to the row's view
		try {
			Activity a = Ui.open(allMalls());
			ListView list = (ListView) a.findViewById(R.id.malllist);
			ListAdapter page = loaded(list, null);
			scrolledToEnd(list);
			assertTrue(Ui.pump(() -> list.getAdapter().getCount() == 7 && list.getFooterViewsCount() == 0));
			Spinner district = (Spinner) a.findViewById(R.id.mallspinner);
			// A district, then back to row 0, 全部.
			district.setSelection(2);
			page = loaded(list, page);
			district.setSelection(0);
			// Back at all districts, the list starts again at page 1 with three malls.
			assertEquals(3, loaded(list, page).getCount() - 1);
			scrolledToEnd(list);
			// Paging still works after the filter change and again reaches seven items.
			assertTrue(Ui.pump(() -> list.getAdapter().getCount() == 7));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	// ---- mall page (a mall row: extra id)

	@Test
	public void mallPageDetailsAndLinks() {
		Activity a = mallPage("1");
		assertEquals("王府井百货", text(a, R.id.mallinfo_title_change));
		assertEquals("010-65126677", text(a, R.id.mall_info_phone));
		assertEquals("东城区王府井大街255号", text(a, R.id.mall_info_map));
		// The counts of mall discounts and brand discounts.
		assertEquals("1条", text(a, R.id.malldistextnum));
		assertEquals("2条", text(a, R.id.branddistextnum));
		assertEquals("王府井百货换季特卖会全场5折起", text(a, R.id.active_name));
		assertEquals("test", text(a, R.id.comment_user));
		assertEquals("停车方便，服务也好。", text(a, R.id.comment_content));

		a.findViewById(R.id.bodalinear).performClick();
		((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent call = Ui.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65126677", call.getDataString());
		a.findViewById(R.id.mallinfo_map_linear).performClick();
		// The map intent carries the mall's coordinates and name in q.
		assertTrue(Ui.nextStarted().getDataString().contains("q=39.9145,116.4107(王府井百货)"));
		a.findViewById(R.id.discuss_linear).performClick();
		Intent next = Ui.nextStarted();
		Ui.opens(CommentActivity.class, next);
		assertEquals("王府井百货", next.getStringExtra("keyname"));
		a.findViewById(R.id.mallinfo_activebody).performClick();
		next = Ui.nextStarted();
		Ui.opens(ActiveActivity.class, next);
		// The sales screen gets the mall as mallId, not id.
		assertEquals("1", next.getStringExtra("mallId"));
		a.findViewById(R.id.mall_info_temai).performClick();
		next = Ui.nextStarted();
		Ui.opens(MallBrandListActivity.class, next);
		// The two discount entries open the same screen, told apart by tag.
		assertEquals("malltemai", next.getStringExtra("tag"));
		a.findViewById(R.id.mall_info_branddis).performClick();
		next = Ui.nextStarted();
		assertEquals("mallbrand", next.getStringExtra("tag"));
		assertEquals("1", next.getStringExtra("mallId"));
		assertEquals("王府井百货", next.getStringExtra("mallname"));
	}

	@Test
	public void followThenUnfollowKeptByTheStub() {
		login("test@shop.example", "abc123");
		Activity a = mallPage("1");
		// Before following, the button shows the attention background.
		assertEquals(R.drawable.attention, background(a));
		a.findViewById(R.id.attention).performClick();
		assertTrue(Ui.pump(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.cancel, background(a));
		// A fresh page also shows cancel, so the follow state comes from the stub and not from the
		// first activity.
		Activity again = mallPage("1");
		assertEquals(R.drawable.cancel, background(again));
		again.findViewById(R.id.attention).performClick();
		// Waited on by the background, since the latest toast already reads 操作成功 from the follow.
		assertTrue(Ui.pump(() -> background(again) == R.drawable.attention));
		assertEquals(R.drawable.attention, background(mallPage("1")));
	}

	@Test
	public void followRefusedByTheServerSaysFailed() {
		// The wrong password makes the stub refuse the follow.
		login("test@shop.example", "not-the-password");
		Activity a = mallPage("1");
		a.findViewById(R.id.attention).performClick();
		assertTrue(Ui.pump(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.attention, background(a));
	}

	// ---- a mall's discounts and sales (MallInfoActivity's 品牌折扣 / 全场折扣)

	@Test
	public void mallBrandDiscountsWithTypeSpinner() {
		Activity a = Ui.open(mallDiscounts("mallbrand"));
		// The title joins 品牌折扣 with the mallname extra.
		assertEquals("品牌折扣-王府井百货", text(a, R.id.title_change));
		ListView list = (ListView) a.findViewById(R.id.mallbrand_listview);
		ListAdapter rows = loaded(list, null);
		assertEquals(2, rows.getCount());
		assertEquals("雅诗兰黛护肤满300减50", text(list.getChildAt(0), R.id.mallbrand_text1));
		assertEquals("ONLY", text(list.getChildAt(1), R.id.mallbrand_text2));
		((Spinner) a.findViewById(R.id.mallbrandlistspinner)).setSelection(2); // 女装
		assertEquals(1, loaded(list, rows).getCount());
		assertEquals("ONLY当季新品8折", text(list.getChildAt(0), R.id.mallbrand_text1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = Ui.nextStarted();
		Ui.opens(DiscountDetailActivity.class, next);
		// The first row after the 女装 filter opens discount 3.
		assertEquals("3", next.getStringExtra("discoutId"));

		// The tag malltemai on the same screen lists the mall's sales instead.
		Activity sales = Ui.open(mallDiscounts("malltemai"));
		ListView salelist = (ListView) sales.findViewById(R.id.mallbrand_listview);
		assertEquals(1, loaded(salelist, null).getCount());
		assertEquals("王府井百货换季特卖会全场5折起", text(salelist.getChildAt(0), R.id.mallbrand_text1));
	}

	/** The network fails as the list loads: the wait dialog goes with the retry dialog, and retry loads the list. */
	@Test
	public void mallDiscountsNetworkFailureThenRetry() throws Exception {
		Runnable up = Device.networkDown();
		Activity a;
		try {
			a = Ui.open(mallDiscounts("mallbrand"));
			assertTrue(Ui.pump(() -> Ui.dialog() != null && "网络不给力！请选择操作！".equals(shadowOf((AlertDialog) Ui.dialog()).getMessage())));
		} finally {
			up.run();
		}
		// Found by its field name, the wait dialog is no longer showing once the retry dialog is
		// up.
		assertTrue(!((Dialog) field(a, "mProgressDialog")).isShowing());
		((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With null as the baseline, loaded() accepts the first adapter the list gets after the
		// retry.
		assertEquals(2, loaded((ListView) a.findViewById(R.id.mallbrand_listview), null).getCount());
	}

	// ---- the mall's sales (MallInfoActivity's sales: extra mallId)

	@Test
	public void mallSalesWithPosterCallMallAndBrand() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class);
		in.putExtra("mallId", "1");
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Activity a = Ui.open(in);
		ListView list = (ListView) a.findViewById(R.id.activelistview);
		loaded(list, null);
		assertEquals("王府井百货换季特卖会全场5折起", text(a, R.id.title_change));
		View row = list.getChildAt(0);
		assertEquals("ONLY", text(row, R.id.active_brand_tx));
		assertEquals("王府井", text(row, R.id.active_business_tx));
		assertEquals("查看大图", text(row, R.id.active_poster_tx));

		row.findViewById(R.id.active_item_poster).performClick();
		PopupWindow pw = (PopupWindow) field(a, "pw");
		assertTrue(pw.isShowing());
		// The big image view's tag holds the image URL on the port given by the system property
		// stub.port.
		assertEquals("http://localhost:" + System.getProperty("stub.port") + "/img/big-1.png",
				pw.getContentView().findViewById(R.id.bigimageview).getTag());
		// A tap on the popup's content closes it.
		pw.getContentView().performClick();
		assertTrue(!pw.isShowing());

		row.findViewById(R.id.active_item_phone).performClick();
		((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("tel:010-65126677", Ui.nextStarted().getDataString());
		row.findViewById(R.id.active_item_mall).performClick();
		Intent next = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, next);
		assertEquals("1", next.getStringExtra("id"));
		// The brand text opens BrandInfoActivity with discountid 2.
		row.findViewById(R.id.active_brand_tx).performClick();
		next = Ui.nextStarted();
		Ui.opens(BrandInfoActivity.class, next);
		assertEquals("2", next.getStringExtra("discountid"));
	}

	// ---- helpers

	static Intent allMalls() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class);
		// tag mall with mall_url are the extras for the whole mall list;
		// allMallsNextPageThenNoMore shows it pages.
		in.putExtra("tag", "mall");
		in.putExtra("mall_url", "http://www.shop.example/api/d/allmall");
		return in;
	}

	static Activity mallPage(String id) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MallInfoActivity.class);
		in.putExtra("id", id);
		Activity a = Ui.open(in);
		// The page counts as loaded once mallinfoall is visible.
		assertTrue(Ui.pump(() -> a.findViewById(R.id.mallinfoall).getVisibility() == View.VISIBLE));
		return a;
	}

	static Intent mallDiscounts(String tag) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MallBrandListActivity.class);
		in.putExtra("tag", tag);
		in.putExtra("mallId", "1");
		in.putExtra("mallname", "王府井百货");
		return in;
	}

	/** As LoginActivity leaves the app after a login. */
	static void login(String email, String password) {
		// The password is stored as given, so followRefusedByTheServerSaysFailed can pass a wrong
		// one.
		MyCache app = (MyCache) RuntimeEnvironment.getApplication();
		app.setUsername(email);
		app.setPassword(password);
		app.setIslogin(true);
	}

	/** Waits for the list's next adapter (other than before) and its rows laid out. */
	static ListAdapter loaded(ListView list, ListAdapter before) {
		// Ready when a new adapter is set and either it holds only headers or some rows are laid
		// out. For example, an empty result with no header, 0 items equal to 0 headers, counts as
		// loaded.
		assertTrue(Ui.pump(() -> list.getAdapter() != null && list.getAdapter() != before
				&& (list.getAdapter().getCount() == list.getHeaderViewsCount() || list.getChildCount() > 0)));
		return list.getAdapter();
	}

	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		// Items that are not MallImageAndText, such as headers and footers, are skipped.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof MallImageAndText)
				names.add(((MallImageAndText) adapter.getItem(i)).getmallname());
		return names;
	}

	/** Opens the search popup with the screen's search button, types a key and presses one of its buttons. */
	static void search(Activity a, String key, int button) {
		a.findViewById(R.id.searchButton).performClick();
		// Unlike DiscountJobsTest.search, this opens the popup itself and asserts that
		// adviseInputMethod is set before typing.
		assertTrue(Ui.pump(() -> field(a, "adviseInputMethod") != null));
		View pop = ((PopupWindow) field(a, "pw")).getContentView();
		((EditText) pop.findViewById(R.id.searchEdit)).setText(key);
		pop.findViewById(button).performClick();
	}

	/** The list's own scroll listener told that the last row is shown and scrolling stopped. */
	static void scrolledToEnd(ListView list) throws Exception {
		Ui.scrollToEnd(list);
		shadowOf(Looper.getMainLooper()).idle(); // the layout it asks for, as a device's next frame runs it
	}


	static int background(Activity a) {
		// The resource id of the follow button's background, attention or cancel, which tells the
		// follow state.
		return shadowOf(a.findViewById(R.id.attention).getBackground()).getCreatedFromResId();
	}
}
