/*
 * Counts app launches in a private preferences file and decides when to ask the user to rate the
 * app in the market. Each construction bumps the stored count, sets mIfCanRate and copies three
 * saved flags into public fields for callers to check. rateItDialog shows the dialog and records
 * that it was shown, while its buttons and the static goToRate store the user's answer for later
 * instances to read.
 */
package lib.googlecode.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * show alert dialog to let user rate in market
 * 
 */
public class LibRateIt {
	/**
	 * Every read and write, the static methods included, uses this one file, so counts and flags
	 * persist across launches.
	 */
	private static final String PREFS_NAME = "lib_rate";
	/** user min use times before show dialog */
	private static final int MIN_USE_TIMES = 3;
	private int mThreshold = MIN_USE_TIMES;
	private static final String KEY_USE_TIMES = "use_times";
	/**
	 * Defaults to true when never stored, so a user who has not answered counts as not having
	 * accepted.
	 */
	private static final String KEY_IF_DIALOG_NOT_OK = "if_dialog_not_ok";
	private static final String KEY_IF_DIALOG_SHOWED = "if_dialog_showed";
	private static final String KEY_IF_MENU_CLICKED = "if_menu_clicked";

	/** how many times user opened application */
	private int mUseTimes = 0;

	/** show rate dialog or not. */
	public boolean mIfCanRate = false;
	public boolean mIfDialogShowed = false;
	public boolean mIfDialogNotOK = true;
	public boolean mIfMenuClicked = false;

	/** for store some value */
	private SharedPreferences mSettings; 
	private Context mContext = null;
	
	/**
	 * show only when user use times >= threshold
	 */
	public LibRateIt(Context context, int threshold) {
		mContext = context;
		mThreshold = threshold;
		mSettings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Each construction counts as one launch, so building two instances in one launch counts
		// twice.
		mUseTimes = mSettings.getInt(KEY_USE_TIMES, 0);
		mUseTimes++;

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(KEY_USE_TIMES, mUseTimes);
		// save it
		editor.commit();

		// check can show
		if (mUseTimes >= MIN_USE_TIMES && mUseTimes >= mThreshold) {
			// Both bounds must hold: a threshold below three still waits for the third launch, and
			// a threshold of 5 turns true when a stored 4 becomes 5.
			mIfCanRate = true;
		}

		// The flags are read only here, so later writes by goToRate or another instance are not
		// seen by this one.
		mIfDialogShowed = mSettings.getBoolean(KEY_IF_DIALOG_SHOWED, false);
		mIfMenuClicked = mSettings.getBoolean(KEY_IF_MENU_CLICKED, false);
		mIfDialogNotOK = mSettings.getBoolean(KEY_IF_DIALOG_NOT_OK, true);
	}

	/**
	 * The shown flag is saved as soon as the dialog opens, before any button press, whatever the
	 * user then chooses.
	 */
	public void rateItDialog() {
		showDialog(mContext);

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(KEY_IF_DIALOG_SHOWED, true);
		editor.commit();
	}

	private void showDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.star_big_on);
		builder.setTitle(R.string.lib_rate_it);
		builder.setMessage(R.string.lib_rate_message);
		builder.setPositiveButton(R.string.lib_rate_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// If no app handles the market URI, startActivity throws; the exception is printed
				// and acceptance is still saved below.
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + mContext.getPackageName())));
				} catch (Exception e) {
					e.printStackTrace();
				}

				mIfDialogNotOK = false;

				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean(KEY_IF_DIALOG_NOT_OK, mIfDialogNotOK);
				editor.commit();
			}
		});

		builder.setNegativeButton(R.string.lib_rate_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mIfDialogNotOK = true;

				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean(KEY_IF_DIALOG_NOT_OK, mIfDialogNotOK);
				editor.commit();
			}
		});

		builder.show();
	}

	public static void goToRate(Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ context.getPackageName())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Records the menu click so instances built later skip the menu item.
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_IF_MENU_CLICKED, true);
		editor.commit();
	}

	/**
	 * get user use times value
	 */
	public static int getUseTimes(Context context) {
		// Includes the current launch once an instance has been built; zero if none ever was.
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getInt(KEY_USE_TIMES, 0);
	}
}
