/*
 * Checks LibRateIt directly. Each construction counts as one use, and the rate flag turns on at
 * the threshold use but never before the third use. A rate click is remembered by later instances
 * even when no market app could open.
 */
package lib.googlecode.librate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibRateItTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds use instances in a row and returns the flag of the last one; use must be at least 1,
	 * or rateIt stays null.
	 */
	private boolean canRateOnUse(int use, int threshold) {
		LibRateIt rateIt = null;
		for (int i = 0; i < use; i++) {
			rateIt = new LibRateIt(context, threshold);
		}
		return rateIt.mIfCanRate;
	}

	@Test
	public void thresholdAboveMinimumWaitsForThatUse() {
		assertFalse(canRateOnUse(4, 5));
		assertTrue(canRateOnUse(1, 5));
		// Use counts add up across helper calls within one test, so 4 then 1 gives 5.
		assertEquals(5, LibRateIt.getUseTimes(context));
	}

	@Test
	public void thresholdBelowMinimumStillWaitsForThirdUse() {
		assertFalse(canRateOnUse(2, 1));
		assertTrue(canRateOnUse(1, 1));
	}

	@Test
	public void goToRateRecordsClickEvenWhenMarketCannotStart() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Makes startActivity fail when nothing resolves the intent, as on a device with no market
		// app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LibRateIt.goToRate(activity);

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(new LibRateIt(context, 3).mIfMenuClicked);
	}
}
