/*
 * Drives the alert and sound settings screen under Robolectric by tapping its list rows, choosing
 * in its distance dialog and answering its ringtone picker, then reads what was stored in shared
 * preferences. The helpers are public and static, so other test classes can call them. The tests
 * check the defaults shown, the values stored after changes, and that switching sound off empties
 * the stored ringtone while switching it on restores it.
 */
package com.zendalin.product.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.zendalin.product.Device;
import com.zendalin.product.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SoundsetActivityTest {

	public static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");

	@Before
	public void setUp() {
		Device.connect();
	}

	/** The settings screen as the home menu opens it. */
	public static SoundsetActivity open() {
		Context c = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(SoundsetActivity.class, new Intent(c, SoundsetActivity.class)).setup().get();
	}

	/** Taps the row of a setting; false when the row can't be tapped. */
	public static boolean tap(PreferenceActivity a, String key) {
		// Finds the row by each adapter item's preference key; a disabled row returns false
		// without a click, and a key with no row fails the test.
		ListAdapter rows = a.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				if (!rows.isEnabled(i))
					return false;
				shadowOf(a.getListView()).performItemClick(i);
				// Idling the main looper runs what the click posted before the caller checks the
				// result.
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
		throw new AssertionError("no row " + key);
	}

	/** Picks one of the distances in the distance dialog. */
	public static void distance(PreferenceActivity a, String label) {
		tap(a, "list_distance");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks every item whose text equals the label; with no match nothing is clicked.
		for (int i = 0; i < d.getListView().getCount(); i++)
			if (label.equals(d.getListView().getItemAtPosition(i).toString()))
				shadowOf(d).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns sound on and picks a ringtone in the system's picker. */
	public static void sound(PreferenceActivity a, Uri tone) {
		// tap toggles issong, so this helper assumes sound starts off; only then is the song row
		// enabled.
		tap(a, "issong");
		assertTrue(tap(a, "song"));
		Intent picker = Ui.nextStarted();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
	}

	static Object pref(String file) {
		// Each value is read from a preferences file named after its own key; null means nothing
		// has been stored there.
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getAll().get(file);
	}

	@Test
	public void settingsReachTheAlertPrefs() {
		SoundsetActivity a = open();
		// as the readers assume before anything is set: alerts and vibration on, no sound
		assertTrue(((CheckBoxPreference) a.findPreference("isnotifymall")).isChecked());
		assertTrue(((CheckBoxPreference) a.findPreference("isnotify")).isChecked());
		assertTrue(((CheckBoxPreference) a.findPreference("iszhendong")).isChecked());
		assertFalse(((CheckBoxPreference) a.findPreference("issong")).isChecked());
		assertFalse("no ringtone while sound is off", tap(a, "song"));

		tap(a, "isnotifymall");
		tap(a, "iszhendong");
		distance(a, "2000米");
		sound(a, TONE);

		assertEquals(false, pref("isnotifymall"));
		// Never tapped, isnotify has stored nothing, even though the screen showed it checked.
		assertNull(pref("isnotify"));
		assertEquals(false, pref("iszhendong"));
		assertEquals(2000f, pref("distance"));
		assertEquals(TONE.toString(), pref("sounduri"));

		tap(a, "isnotify");
		assertEquals(false, pref("isnotify"));
	}

	@Test
	public void soundOffStopsTheRingtoneAndOnBringsItBack() {
		SoundsetActivity a = open();
		sound(a, TONE);
		tap(a, "issong");
		assertFalse(tap(a, "song"));
		// Sound off stores an empty URI; switching it on again restores the tone, so the earlier
		// tone is kept apart from sounduri.
		assertEquals("", pref("sounduri"));
		tap(a, "issong");
		assertEquals(TONE.toString(), pref("sounduri"));
	}
}
