/*
 * Starts the download screen under Robolectric with a ver extra of 3.1.0, then checks the intent
 * that comes next. It must be a view action for an Android package, pointing at a file that is a
 * zip whose first entry names that version.
 */
package com.zendalin.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;

import com.zendalin.product.Device;
import com.zendalin.product.R;
import com.zendalin.product.Ui;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new version: downloaded from the stub, then handed to the system installer. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionDownloadTest {

	@Before
	public void setUp() {
		Device.connect();
	}

	@Test
	public void downloadsAndStartsInstaller() throws Exception {
		// as LoadingAc's 升级 starts it
		NewVersionDownload ac = Robolectric.buildActivity(NewVersionDownload.class,
				new Intent().putExtra("ver", "3.1.0")).setup().get();
		Intent install = Ui.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		ProgressBar pb = (ProgressBar) ac.findViewById(R.id.down_pb);
		// The bar's maximum must equal the saved file's size in bytes, and its progress must have
		// reached that maximum.
		assertEquals(apk.length(), pb.getMax());
		assertEquals(pb.getMax(), pb.getProgress());
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), "UTF-8").contains("3.1.0"));
		}
		// The screen must be closing itself once the installer intent is out.
		assertTrue(ac.isFinishing());
	}
}
