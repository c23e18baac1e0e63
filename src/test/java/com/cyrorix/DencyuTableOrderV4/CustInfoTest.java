/*
 * Covers the customer-info screen that follows a manual staff sign-in. It checks the menu patterns
 * and their time limits, the per-store property inputs, and the checks made on submit. It also
 * checks what is posted as the table's receipt and what is restored when the screen opens again.
 * Properties are children of the scroll view's first LinearLayout: index 1 is the age spinner and
 * index 3 the name box.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pos.PosServer;

public class CustInfoTest extends AppTestBase {

	/** Signs in by hand for a table, as staff do; the store asks for customer info. */
	Denchu11InputCustInfo custInfoFor(String table) throws Exception {
		signIn(table);
		return next(Denchu11InputCustInfo.class);
	}

	/**
	 * Idles the main looper after setSelection, so that work the selection queues, such as the
	 * limit update, runs before the next check.
	 */
	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
	}

	@Test
	public void entryIsPostedSavedAndRestoredOnReopening() throws Exception {
		Denchu11InputCustInfo custInfo = custInfoFor("12");
		assertEquals(4, custInfo.MenuPatternSpinner.getCount());
		assertEquals("通常メニュー (Regular)", custInfo.MenuPatternSpinner.getItemAtPosition(0));
		assertEquals("0", text(custInfo, R.id.limitMin));
		LinearLayout properties = (LinearLayout) custInfo.custInfoScrollView.getChildAt(0);
		Spinner age = (Spinner) properties.getChildAt(1);
		EditText name = (EditText) properties.getChildAt(3);
		assertEquals(3, age.getCount());
		// Pattern position 1 sets the limit to 90 minutes and is posted as pattern 2.
		select(custInfo.MenuPatternSpinner, 1);
		assertEquals("90", text(custInfo, R.id.limitMin));
		custInfo.custCntText.setText("3");
		select(age, 1);
		name.setText("山田");
		tap(custInfo.submitButton);
		PosServer.Receipt receipt = pos.receipts.get("12");
		assertEquals("3", receipt.custCnt);
		assertEquals("2", receipt.pattern);
		assertEquals("90", receipt.limit);
		assertEquals("{1=30代 (30s), 2=山田}", receipt.properties.toString());
		// The receipt number the server returns is kept in recieptNo.txt.
		assertEquals(receipt.no, Denchu00Util.file2str(RuntimeEnvironment.getApplication(), "recieptNo.txt"));
		Denchu20Menu menu = next(Denchu20Menu.class);
		// Five taps on the info button open login. The password alone leads back here, with every
		// value restored and the button text changed.
		for (int i = 0; i < 5; i++) tap(menu.InfoInputButton);
		Denchu10Login login = next(Denchu10Login.class);
		LoginTest.type(login, R.id.pass, "1111");
		tap(login.submitButton);
		custInfo = next(Denchu11InputCustInfo.class);
		properties = (LinearLayout) custInfo.custInfoScrollView.getChildAt(0);
		assertEquals("3", text(custInfo, R.id.cnt));
		assertEquals(1, custInfo.MenuPatternSpinner.getSelectedItemPosition());
		assertEquals("90", text(custInfo, R.id.limitMin));
		assertEquals("30代 (30s)", ((Spinner) properties.getChildAt(1)).getSelectedItem());
		assertEquals("山田", ((EditText) properties.getChildAt(3)).getText().toString());
		assertEquals("変更", custInfo.submitButton.getText().toString());
	}

	@Test
	public void entryChecksCountRequiredTextAndCategoriesOfThePattern() throws Exception {
		Denchu11InputCustInfo custInfo = custInfoFor("12");
		// Checks run in order: count, then the required name, then whether the chosen pattern has
		// categories.
		tap(custInfo.submitButton);
		assertTrue(message(), message().contains("(Customer Count Error)"));
		custInfo.custCntText.setText("2");
		tap(custInfo.submitButton);
		assertTrue(message(), message().contains("お名前 (Name)が未入力です"));
		((EditText) ((LinearLayout) custInfo.custInfoScrollView.getChildAt(0)).getChildAt(3)).setText("A");
		select(custInfo.MenuPatternSpinner, 2);
		tap(custInfo.submitButton);
		assertTrue(message(), message().contains("カテゴリが登録されていないメニューパターンです"));
		// Setting store[5] to 1 switches the store to large categories, so pattern position 3 is
		// checked for large categories instead.
		pos.store[5] = "1";
		select(custInfo.MenuPatternSpinner, 3);
		tap(custInfo.submitButton);
		assertTrue(message(), message().contains("大カテゴリが登録されていないメニューパターンです"));
		// No failed check opens a screen or creates a receipt for table 12.
		assertTrue(startedNothing());
		assertNull(pos.receipts.get("12"));
	}

	@Test
	public void badRepliesWhileOpeningAreAskedForAgain() throws Exception {
		// Each of the three lookups gets one malformed reply. The screen asks again, shows no
		// dialog and ends with the full lists.
		pos.once.put("MENUPTN", "1,X");
		pos.once.put("CP", "1,X");
		pos.once.put("CPD", "1,X");
		Denchu11InputCustInfo custInfo = custInfoFor("12");
		assertEquals("", message());
		assertEquals(4, custInfo.MenuPatternSpinner.getCount());
		assertEquals(3, ((Spinner) ((LinearLayout) custInfo.custInfoScrollView.getChildAt(0)).getChildAt(1)).getCount());
	}

	@Test
	public void propertiesWithoutAnInputAreSkippedWhenRestoringAndSubmitting() throws Exception {
		// Properties 3 and 4 are added with saved values, but only property 2 is restored and only
		// 1 and 2 are posted; 3 and 4 count as having no input.
		pos.rows("property").add(new String[] {"property", "3", "メモ (Memo)", "2", "0", "1"});
		pos.rows("property").add(new String[] {"property", "4", "席 (Seat)", "1", "1", "0"});
		pos.receipts.get("888").properties.put("2", "山田");
		pos.receipts.get("888").properties.put("3", "x");
		pos.receipts.get("888").properties.put("4", "y");
		Denchu11InputCustInfo custInfo = custInfoFor("888");
		assertEquals("山田", ((EditText) ((LinearLayout) custInfo.custInfoScrollView.getChildAt(0)).getChildAt(3)).getText().toString());
		tap(custInfo.submitButton);
		assertEquals("{1=20代 (20s), 2=山田}", pos.receipts.get("888").properties.toString());
		next(Denchu20Menu.class);
	}

	@Test
	public void storeWithoutMenuPatternsCannotSubmit() throws Exception {
		// With no menu patterns, submit fails on the pattern even though the count is given.
		pos.rows("pattern").clear();
		Denchu11InputCustInfo custInfo = custInfoFor("12");
		custInfo.custCntText.setText("2");
		tap(custInfo.submitButton);
		assertTrue(message(), message().contains("(MenuPattern Select Error)"));
		assertTrue(startedNothing());
	}

	@Test
	public void backOpensLogin() throws Exception {
		Denchu11InputCustInfo custInfo = custInfoFor("12");
		tap(custInfo.backButton);
		next(Denchu10Login.class);
	}
}
