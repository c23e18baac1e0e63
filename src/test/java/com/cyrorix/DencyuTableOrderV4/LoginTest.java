/*
 * Drives the app's sign-in path under Robolectric: the launcher signing in from the saved ini
 * settings, hand sign-in on the login screen with its checks, refusals for a closed POS or a store
 * number that is not allowed, and the moves on to customer info, the menu or setup. Each test
 * first shapes shared state, through Launcher.writeIni or the pos fields, and only then launches
 * or opens a screen, because the screens read that state as they start.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LoginTest extends AppTestBase {

	/**
	 * With the default saved settings, the launcher skips the login screen and goes straight to
	 * the menu, having loaded the store's display settings on the way.
	 */
	@Test
	public void launcherSignsInWithSavedSettingsAndOpensMenu() throws Exception {
		launch();
		Denchu20Menu menu = next(Denchu20Menu.class);
		assertEquals(105, Denchu00Util.backImageNo);
		assertEquals("#202020", Denchu00Util.SysColor0);
		assertEquals(" 888", text(menu, R.id.BtnInfoInput));
	}

	@Test
	public void wrongSavedPasswordStaysOnLoginWithDialog() throws Exception {
		// The saved password 9999 is not the 1111 that passes elsewhere in these tests, so the
		// automatic sign-in fails the staff check, the app stays on the login screen and no
		// activity is started.
		Launcher.writeIni("470005", server(), "1", "1", "9999", "888", "1", "0", "10");
		Activity login = launch();
		assertTrue(startedNothing());
		assertTrue(message(), message().contains("(Staff CD or Password Error)"));
		assertFalse(login.isFinishing());
	}

	/**
	 * The view at id must be an EditText, or the cast fails.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads ini.txt back through the app's own Denchu00Util.file2str, so the asserts compare
	 * against exactly what sign-in or setup saved.
	 */
	static String savedIni() throws Exception {
		return Denchu00Util.file2str(org.robolectric.RuntimeEnvironment.getApplication(), "ini.txt");
	}

	@Test
	public void signInByHandChecksEachField() throws Exception {
		Denchu10Login login = open(Denchu10Login.class, "DispId", "Menu");
		// The login screen opened from the menu is filled from the saved ini for every field but
		// the password, and that empty password is why the third submit below reports a password
		// error.
		assertEquals("470005", text(login, R.id.store));
		assertEquals("1", text(login, R.id.staffCd));
		assertEquals("888", text(login, R.id.tableNo));
		// The checks run store, staff code, password, then table, and stop at the first failure,
		// so each field is put back before the next one is emptied.
		type(login, R.id.store, "");
		tap(login.submitButton);
		assertTrue(message(), message().contains("(Store No Error)"));
		type(login, R.id.store, "470005");
		type(login, R.id.staffCd, "");
		tap(login.submitButton);
		assertTrue(message(), message().contains("(Staff CD Error)"));
		type(login, R.id.staffCd, "1");
		tap(login.submitButton);
		assertTrue(message(), message().contains("(Password Error)"));
		type(login, R.id.pass, "1111");
		type(login, R.id.tableNo, "");
		tap(login.submitButton);
		assertTrue(message(), message().contains("(Table No Error)"));
		type(login, R.id.tableNo, "888");
		// With every field valid, a store number other than the saved 470005 still fails, with the
		// message that it differs from the initial setting.
		type(login, R.id.store, "470006");
		tap(login.submitButton);
		assertTrue(message(), message().contains("初期設定値と異なります"));
		assertTrue(startedNothing());
	}

	@Test
	public void closedPosRefusesSignIn() throws Exception {
		// In PosServer, open=false turns a valid staff check into the reply NotOpen, which the app
		// shows as a POS opening error.
		pos.open = false;
		signIn("888");
		assertTrue(message(), message().contains("(POS Opening Error)"));
		assertTrue(startedNothing());
	}

	@Test
	public void storeNumbersOfRealStoresAreRefusedWhenRealUseIsOff() throws Exception {
		// With real use off, 470005 is refused outright as an invalid store number, while the
		// 11-digit number below gets past that check and fails only because it does not match the
		// saved store.
		Launcher.writeIni("470005", server(), "0", "1", "1111", "888", "1", "0", "10");
		signIn("888");
		assertTrue(message(), message().contains("店舗番号が無効です"));
		type(screen.get(), R.id.store, "12345678901");
		tap(((Denchu10Login) screen.get()).submitButton);
		assertTrue(message(), message().contains("初期設定値と異なります"));
		assertTrue(startedNothing());
	}

	@Test
	public void signInSavesSettingsAndOpensCustomerInfo() throws Exception {
		// The saved password is empty; signing in with table 12 writes the typed password 1111 and
		// the new table back into the ini line asserted below, then moves on to customer info for
		// table 12.
		Launcher.writeIni("470005", server(), "1", "1", "", "888", "1", "1", "15");
		signIn("12");
		assertEquals("470005," + server() + ",1,1,1111,12,1,1,15", savedIni());
		Denchu11InputCustInfo custInfo = next(Denchu11InputCustInfo.class);
		assertEquals("12", custInfo.tableNo);
	}

	@Test
	public void signInOpensMenuWhenStoreAsksNoCustomerInfo() throws Exception {
		// In PosServer, store[4] is the CUSTINFO_INPUT reply, and 0 makes sign-in skip customer
		// info and open the menu.
		pos.store[4] = "0";
		signIn("888");
		next(Denchu20Menu.class);
	}

	@Test
	public void backOpensMenu() throws Exception {
		Denchu10Login login = open(Denchu10Login.class, "DispId", "Menu");
		// Back leaves without signing in and opens the menu for the saved table 888.
		tap(login.backButton);
		assertEquals("888", next(Denchu20Menu.class).tableNo);
	}

	@Test
	public void setupCodeOpensSetupWhichSavesIniAndReopensLogin() throws Exception {
		Launcher.writeIni("470005", server(), "1", "1", "1111", "888", "1", "1", "15");
		Denchu10Login login = open(Denchu10Login.class, "DispId", "Menu");
		// Store 999999 with staff 99 and password 0000 is taken as the setup code rather than a
		// sign-in, so the setup screen opens, filled from the saved ini.
		type(login, R.id.store, "999999");
		type(login, R.id.staffCd, "99");
		type(login, R.id.pass, "0000");
		tap(login.submitButton);
		Denchu99SetUp setup = next(Denchu99SetUp.class);
		assertEquals("470005", text(setup, R.id.store));
		assertEquals(server(), text(setup, R.id.serverAddress));
		assertTrue(((CheckBox) setup.findViewById(R.id.chkRealUseOK)).isChecked());
		assertTrue(((CheckBox) setup.findViewById(R.id.useTimeLimit)).isChecked());
		assertEquals("15", text(setup, R.id.timeLimit));
		// Setup requires a store number first and then a server address; once both are restored,
		// update saves the same line the ini already held and reopens login filled from it.
		type(setup, R.id.store, "");
		tap(setup.updateButton);
		assertTrue(message(), message().contains("(Store No Error)"));
		type(setup, R.id.store, "470005");
		type(setup, R.id.serverAddress, "");
		tap(setup.updateButton);
		assertTrue(message(), message().contains("サーバーアドレスが未入力です"));
		type(setup, R.id.serverAddress, server());
		tap(setup.updateButton);
		assertEquals("470005," + server() + ",1,1,1111,888,1,1,15", savedIni());
		login = next(Denchu10Login.class);
		assertEquals("470005", text(login, R.id.store));
		assertEquals("1", text(login, R.id.staffCd));
		assertEquals("888", text(login, R.id.tableNo));
	}
}
