package com.zendalin.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the main looper while the app's threads talk to the stub, and opens what the app starts. */
public class Ui {

	/** Idles the main looper until the condition holds or about 20 s pass; returns the condition. */
	public static boolean pump(BooleanSupplier until) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(30); } catch (InterruptedException e) { return false; }
		}
	}

	/** The next activity the app starts, waiting for it; null when none comes. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		pump(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Checks that the intent starts the given screen. */
	public static void opens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Opens the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dialog on top, if one shows. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The list's own scroll listener told that the last row is shown and scrolling stopped. */
	public static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		l.onScroll(list, 0, list.getCount(), list.getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Once the screen's handler holds message what, the list is laid out again before the UI thread handles it. */
	public static void laidOutBeforeHandled(Activity a, int what, ListView list) throws InterruptedException {
		Handler handler = (Handler) field(a, "handler");
		for (long end = System.currentTimeMillis() + 20000; !handler.hasMessages(what) && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
	}

	/** The text of a TextView in a screen or a row. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A field of an app's object, its own or a superclass's, private ones too. */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException(name);
	}

	/** Writes a PNG of a window's views. */
	public static void snap(View root, File png) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static void snap(Activity a, File png) throws Exception {
		snap(a.getWindow().getDecorView(), png);
	}
}
