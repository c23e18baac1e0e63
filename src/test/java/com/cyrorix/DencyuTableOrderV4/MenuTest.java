/*
 * Checks the menu screen and the screens it opens, under Robolectric: what the menu shows from
 * store data, language switching, the order button's refusals, the staff call flow and its
 * retries, the back-key exit, and the hidden way back to login. Retries are forced through
 * pos.once, which replaces the server's next reply for one key. Settings such as the time limit go
 * in through ini() before menu() builds the screen.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {

	@Test
	public void menuShowsTheStoresColoursStringsLanguagesAndTimeLeft() throws Exception {
		Denchu20Menu menu = menu();
		assertEquals(R.drawable.back_image_105, shadowOf(menu.layout.getBackground()).getCreatedFromResId());
		assertEquals(Color.parseColor("#1E90FF"), ((ColorDrawable) menu.OrderCheckButton.getBackground()).getColor());
		assertEquals("注文履歴", menu.OrderCheckButton.getText().toString());
		assertEquals("スタッフ呼び出し", menu.StaffCallButton.getText().toString());
		assertEquals(View.VISIBLE, menu.StaffCallButton.getVisibility());
		assertEquals("ご注文は「注文する」をタッチしてください", text(menu, R.id.TauchComment));
		assertEquals("日本語", menu.foreignLang0Button.getText().toString());
		assertTrue(menu.foreignLang0Button.isShown());
		assertEquals("English", menu.foreignLang1UnSelectedButton.getText().toString());
		assertTrue(menu.foreignLang1UnSelectedButton.isShown());
		assertEquals("中文", menu.foreignLang2UnSelectedButton.getText().toString());
		assertFalse(menu.foreignLang3Button.isShown() || menu.foreignLang3UnSelectedButton.isShown());
		assertEquals("終了まで あと 60 分　", text(menu, R.id.InfoMsg2));
		assertTrue(menu.infoMsg.isShown());
		// No dialog opens here, unlike endOfTimeWarningShowsOnceWhenTheTimeLimitIsOn, where ini()
		// turns the time limit on.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void staffCallButtonIsHiddenWhenTheStoreSaysSo() throws Exception {
		// PosServer sends store[7] as field 27 of the POS_M01 store record; a value of 1 hides the
		// staff call button but keeps its space, since the visibility is INVISIBLE rather than
		// GONE.
		pos.store[7] = "1";
		assertEquals(View.INVISIBLE, menu().StaffCallButton.getVisibility());
	}

	@Test
	public void endOfTimeWarningShowsOnceWhenTheTimeLimitIsOn() throws Exception {
		// ini() turns the time limit on, and the warning appears as soon as the menu opens.
		ini("888", "1", "60");
		Denchu20Menu menu = menu();
		AlertDialog warning = dialog();
		assertEquals("まもなく終了時間です", shadowOf(warning).getTitle().toString());
		// Running the timer task again by hand and letting the looper idle must not raise a second
		// warning, so the latest dialog is still the first one.
		menu.new MyTimerTask().run();
		idle();
		assertSame(warning, dialog());
	}

	@Test
	public void switchingLanguageLoadsItsStringsAndSwapsTheButtons() throws Exception {
		Denchu20Menu menu = menu();
		// Tapping an unselected language loads that language's strings and swaps which button of
		// each pair is shown.
		tap(menu.foreignLang1UnSelectedButton);
		assertEquals("Order list", menu.OrderCheckButton.getText().toString());
		assertEquals("60 min left　", text(menu, R.id.InfoMsg2));
		assertTrue(menu.foreignLang1Button.isShown() && menu.foreignLang0UnSelectedButton.isShown());
		assertFalse(menu.foreignLang1UnSelectedButton.isShown() || menu.foreignLang0Button.isShown());
		// Chinese loads its order-button text but not every string it needs; the app reports this
		// in a toast and keeps the strings it did get.
		tap(menu.foreignLang2UnSelectedButton);
		assertEquals("点餐记录", menu.OrderCheckButton.getText().toString());
		assertEquals("一部言語が、設定できませんでした。\n(Language Set Error)", toast());
	}

	@Test
	public void aBadLanguageReplyIsAskedForAgain() throws Exception {
		Denchu20Menu menu = menu();
		// FlakyPosServer keys display-string replies by dispId. This one-shot reply has three
		// fields, where PosServer.displayStrings gives four per row, so the app must ask again,
		// and it then gets the normal English strings.
		pos.once.put("MENU", "2,MENU,2");
		tap(menu.foreignLang1UnSelectedButton);
		assertEquals("Order list", menu.OrderCheckButton.getText().toString());
	}

	@Test
	public void orderButtonOpensTheItemListForATableWithAReceipt() throws Exception {
		tap(menu().submitButton);
		assertEquals("888", next(Denchu40ItemList.class).tableNo);
	}

	@Test
	public void orderButtonRefusesClosedPosAndTablesWithoutReceipt() throws Exception {
		// For a table without a receipt, PosServer's S state answers mstInputCustInfo when
		// store[4] is 1 and an empty string when it is 0; the two asserts below show the message
		// each reply leads to.
		ini("12", "0", "10");
		Denchu20Menu menu = menu();
		pos.open = false;
		tap(menu.submitButton);
		assertTrue(message(), message().contains("(POS Opening Error)"));
		pos.open = true;
		tap(menu.submitButton);
		assertTrue(message(), message().contains("(Table In Preparation.)"));
		pos.store[4] = "0";
		tap(menu.submitButton);
		assertTrue(message(), message().contains("(Order Sheet Error)"));
		assertTrue(startedNothing());
	}

	@Test
	public void staffCallSendsTheChosenPhraseAndReturnsToMenu() throws Exception {
		tap(menu().StaffCallButton);
		Denchu80StaffCall call = next(Denchu80StaffCall.class);
		assertEquals(3, call.callSpinner.getCount());
		assertEquals("ご用件を選んでください", text(call, R.id.Txtselect));
		// Choosing position 1 sends phrase id 2 with its text, and PosServer.staffCall logs tbl,
		// commentId and comment in that order.
		CustInfoTest.select(call.callSpinner, 1);
		tap(call.callButton);
		assertArrayEquals(new String[] {"888", "2", "お会計をお願いします"}, pos.calls.get(0));
		next(Denchu20Menu.class);
	}

	@Test
	public void aBadPhraseReplyIsAskedForAgain() throws Exception {
		// A phrase row is sent as store, id and text; this one-shot reply lacks the text, so the
		// screen asks again and still fills three entries.
		pos.once.put("phrases", "470005,1");
		tap(menu().StaffCallButton);
		assertEquals(3, next(Denchu80StaffCall.class).callSpinner.getCount());
	}

	@Test
	public void aFailedCallCanBeMadeAgain() throws Exception {
		tap(menu().StaffCallButton);
		Denchu80StaffCall call = next(Denchu80StaffCall.class);
		// A null one-shot reply makes the server answer 404 to the call, and the app offers a
		// retry; the second tap sends the default first phrase, id 1.
		pos.once.put("SCRUN", null);
		tap(call.callButton);
		assertTrue(message(), message().contains("(Send Call Error, Retry Again)"));
		tap(call.callButton);
		assertArrayEquals(new String[] {"888", "1", "お水をください"}, pos.calls.get(0));
		next(Denchu20Menu.class);
	}

	@Test
	public void callGoesOutWhenNoPhraseWasLoaded() throws Exception {
		tap(menu().StaffCallButton);
		// Clearing the rows after the menu's check has already answered CHECK_OK leaves the phrase
		// screen with nothing to load, yet the call still goes out with the table number.
		pos.rows("phrase").clear();
		tap(next(Denchu80StaffCall.class).callButton);
		assertEquals("888", pos.calls.get(0)[0]);
		next(Denchu20Menu.class);
	}

	@Test
	public void staffCallWithoutPhrasesIsTakenAtOnce() throws Exception {
		// With no phrase rows, PosServer.staffCallCheck logs the call itself and answers OK, so
		// the menu confirms with a toast and opens no phrase screen.
		pos.rows("phrase").clear();
		tap(menu().StaffCallButton);
		assertEquals("スタッフを呼び出しました", toast());
		assertEquals(1, pos.calls.size());
		assertTrue(startedNothing());
	}

	@Test
	public void staffCallBackReturnsWithoutCalling() throws Exception {
		tap(menu().StaffCallButton);
		tap(next(Denchu80StaffCall.class).backButton);
		next(Denchu20Menu.class);
		assertTrue(pos.calls.isEmpty());
	}

	@Test
	public void backKeyAsksAndYesFinishesAndReleasesThePlayers() throws Exception {
		Denchu20Menu menu = menu();
		// The language tap makes sure a click player exists, so the null check after Yes shows
		// that finishing the menu released it.
		tap(menu.foreignLang1UnSelectedButton);
		assertNotNull(Denchu00Util.mp_click);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("終了確認 (Exit confirmation)", shadowOf(dialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		assertNull(Denchu00Util.mp_click);
	}

	@Test
	public void fiveTapsOnTheTableNumberOpenLogin() throws Exception {
		Denchu20Menu menu = menu();
		// Four taps on the table-number button do nothing yet; the fifth opens login as if from
		// the menu, with the staff code filled in.
		for (int i = 0; i < 4; i++) tap(menu.InfoInputButton);
		assertTrue(startedNothing());
		tap(menu.InfoInputButton);
		Denchu10Login login = next(Denchu10Login.class);
		assertEquals("Menu", login.DispId);
		assertEquals("1", text(login, R.id.staffCd));
	}
}
