package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pos.FlakyPosServer;

/** Each test gets its own stand-in server on a free loopback port, and ini.txt pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	FlakyPosServer pos;
	ActivityController<? extends Activity> screen;

	@Before
	public void startPos() throws Exception {
		pos = new FlakyPosServer(Path.of("stubs/store.txt"));
		pos.start(0);
		Launcher.host();
		// Denchu00Util's static state outlives a test
		Field click = Denchu00Util.class.getDeclaredField("mOldClickTime");
		click.setAccessible(true);
		click.setLong(null, Long.MIN_VALUE / 2);
		Denchu00Util.isShownWarning = false;
		Denchu00Util.isUseTimeLimit = 0;
		Denchu00Util.endOfTimeLimit = 0;
		ini("888", "0", "10");
	}

	/** Closes the screen, whose onPause stops its timer, so that no tick reaches a later test. */
	@After
	public void stopPos() {
		if (screen != null) screen.pause().stop().destroy();
		pos.stop();
	}

	/** ini.txt with the stand-in's store, staff and password, and this table and time limit. */
	void ini(String table, String timeLimit, String minutes) throws Exception {
		Launcher.writeIni("470005", server(), "1", "1", "1111", table, "1", timeLimit, minutes);
	}

	String server() {
		return "127.0.0.1:" + pos.port();
	}

	/** Starts the package's launch intent, as the device does. */
	Activity launch() throws Exception {
		screen = Launcher.start(Launcher.launchIntent());
		return screen.get();
	}

	/** Opens a screen by intent, with extras given as name, value, name, value... */
	@SuppressWarnings("unchecked")
	<A extends Activity> A open(Class<A> type, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		screen = Launcher.start(intent);
		return (A) screen.get();
	}

	/** The screen the current one started, opened with the Intent it started. */
	@SuppressWarnings("unchecked")
	<A extends Activity> A next(Class<A> expected) throws Exception {
		ActivityController<? extends Activity> to = Launcher.next(screen);
		assertNotNull("no activity started", to);
		screen = to;
		assertTrue(screen.get().getClass().getSimpleName(), expected.isInstance(screen.get()));
		return (A) screen.get();
	}

	boolean startedNothing() {
		idle();
		return shadowOf(screen.get()).peekNextStartedActivity() == null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Staff sign in by hand for a table: Denchu10Login opened with DispId=Menu, password typed. */
	void signIn(String table) throws Exception {
		Denchu10Login login = open(Denchu10Login.class, "DispId", "Menu");
		LoginTest.type(login, R.id.pass, "1111");
		LoginTest.type(login, R.id.tableNo, table);
		tap(login.submitButton);
	}

	Denchu20Menu menu() throws Exception {
		launch();
		return next(Denchu20Menu.class);
	}

	Denchu40ItemList itemList() throws Exception {
		tap(menu().submitButton);
		return next(Denchu40ItemList.class);
	}

	/** Taps a category and an item on the item list; the amount screen opens. */
	Denchu50AmoutInput choose(Denchu40ItemList list, int category, int item) throws Exception {
		if (list.backButton2.isShown()) tap(list.backButton2);
		tapPage(list, R.id.WVCutegory, "selectCategory", category);
		tapPage(list, R.id.WVItem, "makeToast", item);
		return next(Denchu50AmoutInput.class);
	}

	/** Puts one of an item without options into the cart; back on the item list. */
	Denchu40ItemList add(Denchu40ItemList list, int category, int item) throws Exception {
		tap(choose(list, category, item).submitButton);
		return next(Denchu40ItemList.class);
	}

	/** What another table's tablet sends: its customer info, then an order of one line. */
	void otherTableOrders(String line) throws Exception {
		String root = "http://" + server() + "/DENCYU_2015/";
		Denchu00Util.http2strPost(root + "TableTabSetUp_Servlet", "storeId=470005&tableNo=1&custCnt=2&dispID=DROID_TABLE_SETUP_02&menuPatternNo=1&limitMin=0", "");
		Denchu00Util.http2strPost(root + "SPODR_R_Servlet", "storeId=470005&tableNo=1&orders=" + line + "&ordersOption= | | | \t | | | \t | | | &useLang=1", "U");
	}

	/** A tap after a pause, so that Denchu00Util's click guard lets it through. */
	static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue("tapped an invisible view", view.isShown());
		view.performClick();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message() {
		AlertDialog dialog = dialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return "";
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) toast.getView().findViewById(R.id.msgview)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String url(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	/**
	 * Does what a tap on a page line does: fetches the page the WebView was given, from the
	 * stand-in, and calls on the activity's andjs object the n-th call of that method in it.
	 */
	static void tapPage(Activity activity, int webView, String method, int n) throws Exception {
		WebView view = activity.findViewById(webView);
		Matcher call = Pattern.compile("andjs\\." + method + "\\('(.*?)'\\)").matcher(fetch(shadowOf(view).getLastLoadedUrl()));
		for (int i = 0; i <= n; i++) {
			if (!call.find()) fail("no andjs." + method + " #" + n);
		}
		String args = call.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		bridge(activity, webView, method, args.split("','", -1));
	}

	/** Calls andjs.method(args) as a page's script does: on the WebView's bridge thread, not the UI thread. */
	static void bridge(Activity activity, int webView, String method, String... args) throws Exception {
		Object andjs = shadowOf((WebView) activity.findViewById(webView)).getJavascriptInterface("andjs");
		for (Method m : andjs.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				Throwable[] thrown = new Throwable[1];
				Thread bridge = new Thread(() -> {
					try {
						m.invoke(andjs, (Object[]) args);
					} catch (Throwable e) {
						thrown[0] = e;
					}
				});
				bridge.start();
				bridge.join();
				if (thrown[0] != null) throw new AssertionError("andjs." + method, thrown[0]);
				idle();
				return;
			}
		}
		fail("andjs has no " + method + " of " + args.length);
	}

	/** A page as a WebView fetches it: spaces and non-ASCII percent-encoded as UTF-8. */
	static String fetch(String url) throws Exception {
		StringBuilder encoded = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b > ' ' && b < 127 && "\"<>|{}^`\\".indexOf(b) < 0) encoded.append((char) b);
			else encoded.append(String.format("%%%02X", b & 0xff));
		}
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		new URL(encoded.toString()).openStream().transferTo(page);
		return page.toString(StandardCharsets.UTF_8);
	}
}
