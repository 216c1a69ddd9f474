package com.zendalin.product;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingAcTest {

	@Test
	public void startShowsLoadingScreen() {
		Device.connect();
		LoadingAc ac = Robolectric.buildActivity(LoadingAc.class).setup().get();
		assertNotNull(ac.findViewById(R.id.ProgressBar01));
	}
}
