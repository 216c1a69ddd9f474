/*
 * Drives the app's discount screens under Robolectric against the stub server and compares what
 * each list shows with the stub's own XML for the same URL. start() runs the loading screen and
 * opens the home screen. Each test then clicks through from there, or opens a screen by intent, to
 * hot sales, a category, a search or a discount detail. Expected rows come from stub(), which
 * fetches a URL directly, and field(), which pulls one child value from each matching element by
 * regular expression; rows() reads the titles the ListView holds. Paged lists are walked through
 * assertPaged, and lists are compared once the condition given to Ui.pump holds.
 */
package com.zendalin.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zendalin.product.Ui.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendalin.product.Device;
import com.zendalin.product.LoadingAc;
import com.zendalin.product.R;
import com.zendalin.product.Ui;
import com.zendalin.product.Util.DiscountImageAndText;
import com.zendalin.product.net.MyCache;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Hot sales, category discounts, search and discount detail, each on the stub's data. */
@RunWith(RobolectricTestRunner.class)
public class DiscountJobsTest {

	/**
	 * Base of every stub URL built below. Query parts are appended in the order the tests expect
	 * the screens to ask, such as hotinfo?lx=..&ly=.., so stub() fetches the answer each screen is
	 * expected to get.
	 */
	static final String API = "http://www.shop.example/api/d/";
	/**
	 * The application cast to MyCache. Its lx and ly and its filter menus, loaded by LoadingAc in
	 * start(), are read to build the expected URLs.
	 */
	MyCache app;
	/**
	 * The home screen opened by start(); category() and searchOut() click from it.
	 */
	Activity home;

	/** The app's start: LoadingAc loads the filter and home menus, then opens the home screen. */
	@Before
	public void start() {
		// spinners tell their listener the selected row's view, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Done first, since setup() on the next statement runs LoadingAc, which already loads the
		// menus.
		Device.connect();
		// setup() runs the whole create, start and resume cycle, so the menus are in the
		// application before the home intent is taken.
		Robolectric.buildActivity(LoadingAc.class).setup();
		home = Ui.open(Ui.nextStarted());
		app = (MyCache) RuntimeEnvironment.getApplication();
	}

	@After
	public void end() {
		// Cleared so the real spinner selection set in start() does not carry over into other test
		// classes run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void hotSalesTabs() {
		home.findViewById(R.id.hotsail).performClick();
		Activity a = Ui.open(Ui.nextStarted());
		ListView list = (ListView) a.findViewById(R.id.hotsaillistview);
		// One hotinfo answer holds all three tabs: hottresult, hotmresult and hotbresult each list
		// one tab's rows.
		String xml = stub(API + "hotinfo?lx=" + app.getLx() + "&ly=" + app.getLy());
		// Before any tab is clicked, the list shows the hottresult titles.
		assertTrue(Ui.pump(() -> field(xml, "hottresult", "title").equals(rows(list))));
		a.findViewById(R.id.hotmall).performClick();
		// A tab click swaps the rows at once, so plain asserts follow without pumping.
		assertEquals(field(xml, "hotmresult", "title"), rows(list));
		assertEquals("热门商场", text(a, R.id.title_change));
		// The selected tab shows its _ed drawable, while the other tabs keep their plain one, as
		// checked on temaihui.
		assertEquals(R.drawable.hot_mall_ed, drawable(a, R.id.hotmall));
		assertEquals(R.drawable.temaihui, drawable(a, R.id.temaihui));
		a.findViewById(R.id.hotbrand).performClick();
		assertEquals(field(xml, "hotbresult", "title"), rows(list));
		// The list has no header here, so position 1 is hotbresult index 1, and its id must reach
		// the detail screen.
		shadowOf(list).performItemClick(1);
		assertDetail(field(xml, "hotbresult", "id").get(1));
	}

	@Test
	public void categoryFromHome() {
		// Cell 0 of the home grid, which MainActivityTest shows opens CheckCategoryActivity named
		// 女装.
		Activity a = category(0); // 女装
		ListView list = (ListView) a.findViewById(R.id.checklist);
		String loc = "&lx=" + app.getLx() + "&ly=" + app.getLy();
		// The first load is the category's home-menu URL with bd=0 and pg=1.
		assertTrue(Ui.pump(() -> titles(app.getWomanUrl() + "&bd=0" + loc + "&pg=1").equals(rows(list))));
		Spinner type = (Spinner) a.findViewById(R.id.typespinner);
		// The type spinner is preset from the category's name.
		assertEquals("女装", type.getSelectedItem());
		// district 1 of the filter menu, with the type kept
		((Spinner) a.findViewById(R.id.mallspinner)).setSelection(1);
		// Spinner row 1 is taken as menu entry 1 of bdmenulistinfo. The kept type is taken as
		// entry 2 of btypelistinfo.
		String bd = app.getBdmenulistinfo().get(1).getBdid();
		String gt = app.getBtypelistinfo().get(2).getBtypeid();
		// After a district change, the screen asks the search URL with both gt and bd instead of
		// the home-menu URL.
		assertTrue(Ui.pump(() -> titles(API + "search?searchtype=discount&gt=" + gt + "&bd=" + bd + loc + "&pg=1").equals(rows(list))));
		// search in the results
		a.findViewById(R.id.checksearchbt).performClick();
		search(a, R.id.findjieguo, "特卖");
		// The keyword is appended as k, encoded by enc(), after the location and before pg.
		assertTrue(Ui.pump(() -> titles(API + "search?searchtype=discount&gt=" + gt + "&bd=" + bd + loc + "&k=" + enc("特卖") + "&pg=1").equals(rows(list))));
		// all types: several pages, scrolled to the end
		type.setSelection(0);
		// Type row 0 means gt=0. The pg number is left off so that assertPaged appends 1 to n.
		String all = API + "search?searchtype=discount&gt=0&bd=" + bd + loc + "&pg=";
		assertPaged(list, all);
		// Position 2 after paging maps to page 1's result index 1, one off, because position 0 is
		// the empty header row tapped in categoryScrolledEarlyAndHeaderTapped.
		shadowOf(list).performItemClick(2);
		assertDetail(field(stub(all + "1"), "result", "id").get(1));
	}

	/** With accessibility on, the type spinner tells its preset late: the list still loads once, its dialog goes. */
	@Test
	public void categoryLoadsOnce() {
		shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		// Dialogs shown earlier in the run are counted first, so only the dialogs of this screen
		// are measured.
		int before = ShadowDialog.getShownDialogs().size();
		ListView list = (ListView) category(0).findViewById(R.id.checklist);
		// Ready once rows are shown and no shown dialog is still up, so the loading dialog has
		// gone.
		assertTrue(Ui.pump(() -> rows(list).size() > 0 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
		// Exactly one new dialog: a second load started by the late selection would have shown
		// another one.
		assertEquals(1, ShadowDialog.getShownDialogs().size() - before);
	}

	/** Scrolled before the first page comes, then the empty header row tapped. */
	@Test
	public void categoryScrolledEarlyAndHeaderTapped() {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The click only queues the intent. The controller below builds the activity step by step,
		// so the scroll can come between create() and start().
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActivityController<CheckCategoryActivity> c = Robolectric.buildActivity(CheckCategoryActivity.class, Ui.nextStarted()).create();
		ListView list = (ListView) c.get().findViewById(R.id.checklist);
		// touched while the first page is still on its way (its loading dialog is cancelable)
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The remaining lifecycle steps, in the order setup() would run them.
		c.start().postCreate(null).resume().visible();
		assertTrue(Ui.pump(() -> rows(list).size() > 0));
		shadowOf(list).performItemClick(0); // the empty header row
		// The header tap starts nothing, so no intent is queued.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The next page arrives while the list is laid out again, as when a finger still moves. */
	@Test
	public void categoryNextPageJoinsOnTheUiThread() throws Exception {
		Activity a = category(0);
		ListView list = (ListView) a.findViewById(R.id.checklist);
		((Spinner) a.findViewById(R.id.typespinner)).setSelection(0); // all types: several pages
		// bd=0 because this test chooses no district.
		String all = API + "search?searchtype=discount&gt=0&bd=0&lx=" + app.getLx() + "&ly=" + app.getLy() + "&pg=";
		assertTrue(Ui.pump(() -> titles(all + "1").equals(rows(list))));
		Ui.scrollToEnd(list);
		// The scroll asked for page 2; Ui.laidOutBeforeHandled then makes a layout pass come
		// before that page is handled.
		Ui.laidOutBeforeHandled(a, 3, list);
		// Expected after joining: page 1's titles, then page 2's, each once and in order.
		List<String> two = titles(all + "1");
		two.addAll(titles(all + "2"));
		assertTrue(Ui.pump(() -> two.equals(rows(list))));
	}

	@Test
	public void searchWithMallHeader() {
		Activity a = searchOut("王府井");
		ListView list = (ListView) a.findViewById(R.id.searchlist);
		String loc = "&lx=" + app.getLx() + "&ly=" + app.getLy();
		// Search URLs put k before the location and leave pg open for assertPaged, which compares
		// resultad titles for searchtype=all.
		String all = API + "search?searchtype=all&k=" + enc("王府井") + loc + "&pg=";
		assertPaged(list, all);
		String xml = stub(all + "1");
		// 王府井 matches a mall, so the header speaks of malls and shows the first resultam name.
		assertEquals("包含王府井的商场", text(a, R.id.containtext));
		assertEquals(field(xml, "resultam", "name").get(0), text(a, R.id.searchtext1));
		a.findViewById(R.id.dislogo1).performClick();
		Intent mall = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, mall);
		// The mall screen gets the first resultam id under the extra id.
		assertEquals(field(xml, "resultam", "id").get(0), mall.getStringExtra("id"));
		// filters: a type, then a district
		((Spinner) a.findViewById(R.id.typespinner)).setSelection(1);
		String gt = app.getBtypelistinfo().get(1).getBtypeid();
		// A type filter adds gt after the location and starts again at page 1, keeping the
		// keyword.
		assertTrue(Ui.pump(() -> resultad(API + "search?searchtype=all&k=" + enc("王府井") + loc + "&gt=" + gt + "&pg=1").equals(rows(list))));
		((Spinner) a.findViewById(R.id.mallspinner)).setSelection(1);
		String bd = app.getBdmenulistinfo().get(1).getBdid();
		// The district choice sends bd without gt, so the type chosen just before is not in this
		// URL.
		assertTrue(Ui.pump(() -> resultad(API + "search?searchtype=all&k=" + enc("王府井") + loc + "&bd=" + bd + "&pg=1").equals(rows(list))));
		// a new search from the screen's own popup
		a.findViewById(R.id.discountsearchbt).performClick();
		search(a, R.id.finddiscount, "耐克");
		// The popup search starts over from the new keyword alone, with neither gt nor bd.
		assertTrue(Ui.pump(() -> resultad(API + "search?searchtype=all&k=" + enc("耐克") + loc + "&pg=1").equals(rows(list))));
		shadowOf(list).performItemClick(1);
		// Position 1 opens resultad index 0, because position 0 is the mall header.
		assertDetail(field(stub(API + "search?searchtype=all&k=" + enc("耐克") + loc + "&pg=1"), "resultad", "id").get(0));
	}

	@Test
	public void searchWithBrandHeader() {
		Activity a = searchOut("ONLY");
		String xml = stub(API + "search?searchtype=all&k=ONLY&lx=" + app.getLx() + "&ly=" + app.getLy() + "&pg=1");
		// ONLY matches a brand, so the header speaks of brands; ONLY needs no encoding in k.
		assertTrue(Ui.pump(() -> "包含ONLY的品牌".equals(text(a, R.id.containtext))));
		assertEquals(field(xml, "resultab", "name").get(0), text(a, R.id.searchtext1));
		a.findViewById(R.id.dislogo1).performClick();
		Intent brand = Ui.nextStarted();
		Ui.opens(BrandInfoActivity.class, brand);
		// BrandInfoActivity gets the brand id under the extra discountid.
		assertEquals(field(xml, "resultab", "id").get(0), brand.getExtras().getString("discountid"));
	}

	/** A word that no brand or mall holds: the header goes, and a tap opens the row that was tapped. */
	@Test
	public void searchWithoutHeaderOpensTappedRow() {
		Activity a = searchOut("满");
		ListView list = (ListView) a.findViewById(R.id.searchlist);
		String xml = stub(API + "search?searchtype=all&k=" + enc("满") + "&lx=" + app.getLx() + "&ly=" + app.getLy() + "&pg=1");
		assertTrue(Ui.pump(() -> field(xml, "resultad", "title").equals(rows(list))));
		// With no header, position 1 is resultad index 1, unlike the mall-header case, where it is
		// index 0.
		assertEquals(0, list.getHeaderViewsCount());
		shadowOf(list).performItemClick(1);
		assertDetail(field(xml, "resultad", "id").get(1));
	}

	@Test
	public void searchWithoutHeaderPages() {
		Activity a = searchOut("满");
		assertPaged((ListView) a.findViewById(R.id.searchlist),
				API + "search?searchtype=all&k=" + enc("满") + "&lx=" + app.getLx() + "&ly=" + app.getLy() + "&pg=");
	}

	/** The next page arrives while the list is laid out again, as when a finger still moves. */
	@Test
	public void searchNextPageJoinsOnTheUiThread() throws Exception {
		Activity a = searchOut("满");
		ListView list = (ListView) a.findViewById(R.id.searchlist);
		assertTrue(Ui.pump(() -> rows(list).size() > 0));
		// The size of page 1, to compare with once the next page has been joined.
		int first = rows(list).size();
		Ui.scrollToEnd(list);
		Ui.laidOutBeforeHandled(a, 4, list);
		assertTrue(Ui.pump(() -> rows(list).size() > first));
	}

	@Test
	public void headerComesBackForBrandMatches() {
		Activity a = searchOut("满");
		ListView list = (ListView) a.findViewById(R.id.searchlist);
		// 满 gives rows without a header; the next search on the same list must add the header
		// back.
		assertTrue(Ui.pump(() -> rows(list).size() > 0 && list.getHeaderViewsCount() == 0));
		a.findViewById(R.id.discountsearchbt).performClick();
		search(a, R.id.finddiscount, "ONLY");
		assertTrue(Ui.pump(() -> list.getHeaderViewsCount() == 1 && "包含ONLY的品牌".equals(text(a, R.id.containtext))));
		assertEquals("ONLY", text(a, R.id.searchtext1));
	}

	/** The network drops during a new search from the popup: the retry dialog shows, and retry runs that search. */
	@Test
	public void failedSearchRetriesThatSearch() throws Exception {
		Activity a = searchOut("王府井");
		ListView list = (ListView) a.findViewById(R.id.searchlist);
		assertTrue(Ui.pump(() -> list.getHeaderViewsCount() == 1 && rows(list).size() > 0));
		// networkDown returns the action that restores the network. The finally block runs it even
		// if the assertion fails, so later tests get their network back.
		Runnable up = Device.networkDown();
		try {
			a.findViewById(R.id.discountsearchbt).performClick();
			search(a, R.id.finddiscount, "耐克");
			assertTrue(Ui.pump(() -> Ui.dialog() instanceof AlertDialog && "网络不给力！请选择操作！".equals(message())));
		} finally {
			up.run();
		}
		((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String loc = "&lx=" + app.getLx() + "&ly=" + app.getLy();
		assertTrue(Ui.pump(() -> resultad(API + "search?searchtype=all&k=" + enc("耐克") + loc + "&pg=1").equals(rows(list))));
	}

	@Test
	public void noResultsDialogs() {
		searchOut("没有这个");
		assertTrue(Ui.pump(() -> Ui.dialog() instanceof AlertDialog && "按您的条件无相符的结果".equals(message())));
		// Dismissed before the category opens, so the next check finds the category's own dialog.
		Ui.dialog().dismiss();
		Activity c = category(2); // 化妆品
		ListView list = (ListView) c.findViewById(R.id.checklist);
		assertTrue(Ui.pump(() -> rows(list).size() > 0));
		c.findViewById(R.id.checksearchbt).performClick();
		search(c, R.id.findjieguo, "没有这个");
		// A search in results with no match gives a message of its own, not the one a fresh search
		// gives.
		assertTrue(Ui.pump(() -> Ui.dialog() instanceof AlertDialog && "搜索内容为空！".equals(message())));
	}

	@Test
	public void discountDetail() {
		Intent intent = new Intent();
		intent.setClass(app, DiscountDetailActivity.class);
		// discoutId is the extra key that every list in these tests sends, and assertDetail reads
		// the same key.
		intent.putExtra("discoutId", "2");
		Activity a = Ui.open(intent);
		String xml = stub(API + "discountinfo?id=2");
		// Waits for the title only; the other fields are then read at once from the same
		// discountresult element.
		assertTrue(Ui.pump(() -> field(xml, "discountresult", "title").get(0).equals(text(a, R.id.disdetail_title))));
		assertEquals(field(xml, "discountresult", "mallname").get(0), text(a, R.id.disdetail_mall));
		assertEquals(field(xml, "discountresult", "brandname").get(0), text(a, R.id.disdetail_brand));
		assertEquals(field(xml, "discountresult", "discountstate").get(0), text(a, R.id.disdetail_state));
		assertEquals(field(xml, "discountresult", "mallphone").get(0), text(a, R.id.disdetail_phone));
		// Only the end of the discuss text is compared with the first post_msg in results.
		assertTrue(text(a, R.id.disdetail_discuss).endsWith(field(xml, "results", "post_msg").get(0)));
		a.findViewById(R.id.disdetail_mall).performClick();
		Intent next = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, next);
		assertEquals(field(xml, "discountresult", "mallid").get(0), next.getStringExtra("id"));
		a.findViewById(R.id.disdetail_brand).performClick();
		next = Ui.nextStarted();
		Ui.opens(BrandInfoActivity.class, next);
		assertEquals(field(xml, "discountresult", "brandid").get(0), next.getExtras().getString("discountid"));
		a.findViewById(R.id.more_more).performClick();
		next = Ui.nextStarted();
		Ui.opens(CommentActivity.class, next);
		assertEquals(field(xml, "discountresult", "discountkey").get(0), next.getStringExtra("keyname"));
		a.findViewById(R.id.discount_boda).performClick();
		((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next = Ui.nextStarted();
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:" + field(xml, "discountresult", "mallphone").get(0), next.getDataString());
		a.findViewById(R.id.disdetail_poster).performClick();
		// The poster tap shows the activity's pw popup, read through Ui.field.
		assertTrue(((PopupWindow) Ui.field(a, "pw")).isShowing());
	}

	// ---------------------------------------------------------------- helpers

	/** A category cell of the home screen, opened as the home screen opens it. */
	Activity category(int cell) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The child view and the cell index, passed as both position and id.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		return Ui.open(Ui.nextStarted());
	}

	/** A search from the home screen's search popup. */
	Activity searchOut(String k) {
		home.findViewById(R.id.search_background).performClick();
		// The latest popup of the application is taken as the one the search background just
		// opened.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.searchEdit)).setText(k);
		pop.findViewById(R.id.searchEditbutton).performClick();
		return Ui.open(Ui.nextStarted());
	}

	/** The row a list click opened is the detail of that discount. */
	static void assertDetail(String id) {
		// Takes the next queued intent, so each call uses up the start caused by one click.
		Intent next = Ui.nextStarted();
		Ui.opens(DiscountDetailActivity.class, next);
		assertEquals(id, next.getStringExtra("discoutId"));
	}

	/** Scrolls to the end until every page of url (ending in pg=) is shown, then once more at the last page. */
	static void assertPaged(ListView list, String url) {
		String first = stub(url + "1");
		// pgnum in page 1's root element is the page count.
		int pages = Integer.parseInt(field(first, "root", "pgnum").get(0));
		// With one page, paging would go untested, so the stub must give more.
		assertTrue(pages > 1);
		List<String> want = new ArrayList<String>();
		for (int pg = 1; pg <= pages; pg++) {
			// searchtype=all lists show resultad titles; the others show result titles.
			want.addAll(url.contains("searchtype=all") ? resultad(url + pg) : titles(url + pg));
			// A copy for the lambda, since want keeps growing in later passes.
			List<String> sofar = new ArrayList<String>(want);
			assertTrue("page " + pg, Ui.pump(() -> sofar.equals(rows(list))));
			// Each scroll to the end asks for the next page; the one after the last page must ask
			// for nothing.
			Ui.scrollToEnd(list);
		}
		// the last page's next page is itself: nothing more is asked
		assertEquals(0, list.getFooterViewsCount());
		// Still every page exactly once after the extra scroll; for example, 3 pages of 10 titles
		// give 30 rows.
		assertEquals(want, rows(list));
	}


	/** Types a word in the screen's search popup and presses one of its buttons. */
	static void search(Activity a, int button, String word) {
		View pop = ((PopupWindow) Ui.field(a, "pw")).getContentView();
		((EditText) pop.findViewById(R.id.searchEdit)).setText(word);
		// Waits until adviseInputMethod is set before pressing. The wait's result is not asserted
		// here, unlike in MallJobsTest.search.
		Ui.pump(() -> Ui.field(a, "adviseInputMethod") != null);
		pop.findViewById(button).performClick();
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A null adapter gives an empty list. Header and footer items are not
		// DiscountImageAndText, so only data rows count.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof DiscountImageAndText)
				rows.add(((DiscountImageAndText) list.getItemAtPosition(i)).getTitle());
		return rows;
	}

	static List<String> titles(String url) {
		return field(stub(url), "result", "title");
	}

	static List<String> resultad(String url) {
		return field(stub(url), "resultad", "title");
	}

	/** The values of field f in each element tag of the stub's XML. */
	static List<String> field(String xml, String tag, String f) {
		List<String> out = new ArrayList<String>();
		// Non-greedy and DOTALL, so each element is matched up to its own closing tag, even across
		// lines.
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			// Only the first f inside each element is kept. An element without f adds nothing,
			// which shifts the later indices.
			Matcher v = Pattern.compile("<" + f + ">(.*?)</" + f + ">").matcher(m.group(1));
			if (v.find())
				out.add(v.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return out;
	}

	/** The stub's answer, asked directly (through the same proxy setting the app uses). */
	static String stub(String url) {
		// The whole body is decoded as UTF-8, and any failure becomes an unchecked exception so
		// that lambdas can call this.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String enc(String s) {
		try {
			// Form encoding: a space becomes +, and each non-ASCII character becomes its UTF-8
			// bytes as %XX.
			return URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int drawable(Activity a, int id) {
		// The resource id the ImageView's drawable was made from, to compare with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String message() {
		// Text of the current dialog's standard message view.
		return ((TextView) Ui.dialog().findViewById(android.R.id.message)).getText().toString();
	}
}
