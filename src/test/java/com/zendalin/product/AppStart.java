package com.zendalin.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: the launcher LoadingAc run in Robolectric (the host) against the stub server,
 * the device's part set through shadows, and each activity the app starts opened as Android would.
 * Writes a PNG of each screen reached under target/screens/ and prints which they are.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device.connect();
		Activity screen = Robolectric.buildActivity(LoadingAc.class).setup().get();
		File dir = new File("target/screens");
		for (int n = 1; screen != null && n < 10; n++) {
			Intent next = Ui.nextStarted();
			String name = n + "-" + screen.getClass().getSimpleName();
			Ui.snap(screen, new File(dir, name + ".png"));
			System.out.println("screen " + name + " -> target/screens/" + name + ".png");
			Dialog d = Ui.dialog();
			if (d != null) {
				Ui.snap(d.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
				System.out.println("  dialog on it -> target/screens/" + name + "-dialog.png");
			}
			screen = next == null ? null : Ui.open(next);
		}
	}
}
