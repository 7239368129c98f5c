/*
 * Boots the launcher activity repeatedly under Robolectric. For each launch it prints the recorded
 * use count, any rate dialog that this launch newly raised, and the titles in the options menu.
 * The launch intent is resolved once from the package manager and reused for every launch. Each
 * activity is fully torn down before the next one starts.
 */
package lib.googlecode.librate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric, the Android host here, launches the app's launcher activity the way
 * the Android launcher does, -Dlaunches=N times in one run, and prints what each launch shows.
 * Run it with {@code mvn -q test -Dtest=Launch -Dlaunches=3}. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		AlertDialog previous = null;
		// The launches property is read on every pass, and with it unset the loop runs once.
		for (int i = 1; i <= Integer.getInteger("launches", 1); i++) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
			Activity activity = controller.get();
			System.out.println("launch " + i + ": uses " + LibRateIt.getUseTimes(activity));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog stays visible to getLatestAlertDialog across later launches, so
			// comparing it with the one seen last time prints a dialog only on the launch that
			// raised it.
			if (dialog != null && dialog != previous) {
				System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
						+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
						+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			}
			previous = dialog;
			Menu menu = shadowOf(activity).getOptionsMenu();
			StringBuilder titles = new StringBuilder();
			// A null options menu leaves the title list empty rather than failing.
			for (int j = 0; menu != null && j < menu.size(); j++) {
				titles.append(" [").append(menu.getItem(j).getTitle()).append("]");
			}
			System.out.println("  menu:" + titles);
			// Tearing down each activity mimics the user leaving the app before the next launch.
			controller.pause().stop().destroy();
		}
	}
}
