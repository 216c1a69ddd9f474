/*
 * Checks the home screen's navigation: each button, each grid cell, the search popup and the
 * options menu start the expected activity with the extras asserted. setUp connects the device and
 * opens MainActivity straight from a plain intent. click() presses a view and returns the intent
 * it queued.
 */
package com.zendalin.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zendalin.product.Device;
import com.zendalin.product.R;
import com.zendalin.product.Ui;
import com.zendalin.product.net.MyCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen: each button opens its screen with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private MyCache app;

	@Before
	public void setUp() {
		Device.connect();
		// LoadingAc opens the home with a plain intent
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		app = (MyCache) main.getApplication();
	}

	private Intent click(int id) {
		main.findViewById(id).performClick();
		return Ui.nextStarted();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Ui.opens(NearActivity.class, click(R.id.near));
		Ui.opens(HotSailActivity.class, click(R.id.hotsail));
		Ui.opens(LoginActivity.class, click(R.id.myshare));

		Intent mall = click(R.id.mall);
		Ui.opens(MallListActivity.class, mall);
		// The home mall button sends a tag other than search, which the search popup sends, and
		// other than push.
		assertTrue(!mall.getStringExtra("tag").equals("search") && !mall.getStringExtra("tag").equals("push"));

		Intent brand = click(R.id.brand);
		Ui.opens(BrandListActivity.class, brand);
		assertEquals("http://www.shop.example/api/d/allbrand", brand.getStringExtra("url"));

		// the six category cells, each with its home-menu URL (gt = the stub's type id of that name)
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		String[] names = { "女装", "男装", "化妆品", "运动户外", "名品鞋汇", "美丽饰界" };
		// The gt ids follow the grid's order, not a sorted one; for example, cell 2, 化妆品, is gt=1.
		String[] gts = { "2", "3", "1", "6", "4", "8" };
		for (int i = 0; i < 6; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent cat = Ui.nextStarted();
			Ui.opens(CheckCategoryActivity.class, cat);
			assertEquals(names[i], cat.getStringExtra("name"));
			// Each cell's URL is the search URL with its gt and nothing else; the category screen
			// appends bd and the location.
			assertEquals("http://www.shop.example/api/d/search?searchtype=discount&gt=" + gts[i], cat.getStringExtra("url"));
		}

		main.findViewById(R.id.search_background).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pw.getContentView().findViewById(R.id.searchEdit)).setText("ONLY");
		pw.getContentView().findViewById(R.id.searchEditbutton).performClick();
		Intent search = Ui.nextStarted();
		Ui.opens(SearchOutActivity.class, search);
		assertEquals("ONLY", search.getStringExtra("k"));

		// The options menu item Menu.FIRST + 1 opens the sound settings.
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		Ui.opens(SoundsetActivity.class, Ui.nextStarted());
	}

	@Test
	public void myFollowsWhenLoggedIn() {
		// When logged in, the same myshare button opens the follows list instead of LoginActivity.
		app.setIslogin(true);
		Ui.opens(MyAttentionActivity.class, click(R.id.myshare));
	}
}
