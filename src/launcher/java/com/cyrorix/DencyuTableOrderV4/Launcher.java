package com.cyrorix.DencyuTableOrderV4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, as a device would: it writes the device's ini.txt,
 * starts the package's launch intent, follows each activity the app starts and prints the screen
 * the app settles on. A crash fails the run.
 *
 * mvn -B -q test -Dtest=Launcher -Dserver=127.0.0.1:8080 [-Dstore= -Dstaff= -Dpass= -Dtable= -DtimeLimit=1 -Dminutes=]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		writeIni(System.getProperty("store", "470005"), System.getProperty("server", "127.0.0.1:8080"), "1",
				System.getProperty("staff", "1"), System.getProperty("pass", "1111"), System.getProperty("table", "888"),
				"1", System.getProperty("timeLimit", "0"), System.getProperty("minutes", "10"));
		host();
		ActivityController<? extends Activity> screen = start(launchIntent());
		for (ActivityController<? extends Activity> next = screen; next != null; next = next(screen)) {
			screen = next;
		}
		System.out.println(describe(screen.get()));
	}

	/** The host's part: Robolectric's MediaPlayer plays only media it has been told about. */
	static void host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** ini.txt, fields as Denchu99SetUp writes them. */
	static void writeIni(String... fields) throws Exception {
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), String.join(",", fields), "ini.txt");
	}

	/** The manifest's MAIN/LAUNCHER activity, as the device's home screen starts it. */
	static Intent launchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the activity that the current one started, as Android would; null if it started none. */
	static ActivityController<? extends Activity> next(ActivityController<? extends Activity> from) throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		if (intent == null) return null;
		from.pause();
		ActivityController<? extends Activity> to = start(intent);
		if (from.get().isFinishing()) from.stop().destroy();
		return to;
	}

	/** The activity, the texts of its visible views, and the dialog and toast it shows. */
	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			out.append("Dialog: ").append(shadowOf((AlertDialog) dialog).getTitle()).append(" / ")
					.append(shadowOf((AlertDialog) dialog).getMessage()).append("\n");
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			out.append("Toast: ").append(toast.getView() == null ? ShadowToast.getTextOfLatestToast()
					: ((TextView) toast.getView().findViewById(R.id.msgview)).getText()).append("\n");
		}
		return out.toString();
	}

	static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
