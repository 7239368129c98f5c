/*
 * Drives LibRateTestActivity through real launches to check the rating flow end to end. It covers
 * the uses counted per launch, the single dialog on the third launch, and the OK, Later and menu
 * paths to the market, along with what the next launch's menu shows. Robolectric gives each test a
 * fresh application, so use counts start at zero. launch and launchUntilDialog are the shared
 * steps most tests build on.
 */
package lib.googlecode.librate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibRateTestActivityTest {
	private static final String MESSAGE =
			"If you enjoy this app, please take a moment to rate it in the market.";
	private static final String MARKET = "market://details?id=lib.googlecode.librate";

	/** Starts the activity the way the launcher does, from the manifest's MAIN/LAUNCHER filter. */
	private static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Guards that the manifest's launcher entry is this activity, so the tests exercise the
		// real entry point.
		assertEquals(LibRateTestActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LibRateTestActivity.class, intent).setup().get();
	}

	private static AlertDialog launchUntilDialog() {
		launch();
		launch();
		// No dialog appears before the third launch, and the third launch then supplies it.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launch();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean menuHasRateItem(Activity activity) {
		// 999 is the id of the rate item in the options menu, the same id the menu test clicks.
		return shadowOf(activity).getOptionsMenu().findItem(999) != null;
	}

	@Test
	public void eachLaunchCountsOneUse() {
		assertEquals(0, LibRateIt.getUseTimes(RuntimeEnvironment.getApplication()));
		Activity activity = launch();
		assertEquals(1, LibRateIt.getUseTimes(activity));
		launch();
		assertEquals(2, LibRateIt.getUseTimes(activity));
	}

	@Test
	public void thirdLaunchShowsRateDialogOnce() {
		AlertDialog dialog = launchUntilDialog();
		assertNotNull(dialog);
		assertEquals("Rate it", shadowOf(dialog).getTitle().toString());
		assertEquals(MESSAGE, shadowOf(dialog).getMessage().toString());
		assertEquals(android.R.drawable.star_big_on, shadowOf(dialog).getIconId());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		launch();
		// A fourth launch must raise no new dialog, so the latest dialog stays the same instance.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void okOpensMarketAndDropsMenuItem() {
		AlertDialog dialog = launchUntilDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Button clicks are delivered through the main looper, so it is idled before their effects
		// are checked.
		ShadowLooper.idleMainLooper();

		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET, market.getDataString());
		assertFalse(menuHasRateItem(launch()));
	}

	@Test
	public void okWithoutMarketAppDoesNotCrashAndDropsMenuItem() {
		AlertDialog dialog = launchUntilDialog();
		// Makes startActivity fail when nothing resolves the market intent, as on a device with no
		// market app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The click still counts even though the market could not open, so the item is gone on the
		// next launch.
		assertFalse(menuHasRateItem(launch()));
	}

	@Test
	public void cancelKeepsMenuItem() {
		AlertDialog dialog = launchUntilDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Later starts nothing and leaves the rate item for the next launch.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(menuHasRateItem(launch()));
	}

	@Test
	public void menuItemShowsToastOpensMarketAndIsGoneNextLaunch() {
		launchUntilDialog();
		// A fourth launch after the dialog still shows the rate item, since no dialog button was
		// pressed.
		Activity activity = launch();
		assertTrue(menuHasRateItem(activity));

		// clickMenuItem returns true only when the activity reports the item as handled.
		assertTrue(shadowOf(activity).clickMenuItem(999));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(MESSAGE, ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());
		assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(menuHasRateItem(launch()));

		// Any other item id is left unhandled, and the activity reports false for it.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(1)));
	}
}
