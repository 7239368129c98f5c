/*
 * Demo activity that builds a LibRateIt with threshold 3 on each create, shows the rate dialog
 * once when allowed, and then offers a menu item while the user has not accepted and has not used
 * the menu.
 */
package lib.googlecode.librate;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * test activity use library and show menu
 * 
 */
public class LibRateTestActivity extends Activity {
	// Menu constants
	private static final int MENU_RATE_IT = 999;
	private LibRateIt mRateIt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If this throws, mRateIt stays null; the menu check then throws too and its catch
			// skips the item.
			mRateIt = new LibRateIt(this, 3);

			if (mRateIt.mIfCanRate) {
				if (!mRateIt.mIfDialogShowed) {
					mRateIt.rateItDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		try {
			// if show dialog and user said "cancel" again, add a menu.
			if (mRateIt.mIfCanRate && mRateIt.mIfDialogNotOK) {
				if (!mRateIt.mIfMenuClicked) {
					// add this menu item only once
					menu.add(Menu.NONE, MENU_RATE_IT, Menu.NONE, R.string.lib_rate_it).setIcon(
							android.R.drawable.star_big_on);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns true even when no item was added, so the menu is still displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ifHandled = true;

		switch (item.getItemId()) {
		case MENU_RATE_IT:
			try {
				Toast toastRate = Toast.makeText(this, R.string.lib_rate_message, Toast.LENGTH_LONG);
				toastRate.setGravity(Gravity.CENTER, 0, 0);
				toastRate.show();
				// goToRate saves the click, which hides the item only for instances built later;
				// the current menu keeps it.
				LibRateIt.goToRate(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			ifHandled = super.onOptionsItemSelected(item);
			break;

		}
		return ifHandled;
	}
}
