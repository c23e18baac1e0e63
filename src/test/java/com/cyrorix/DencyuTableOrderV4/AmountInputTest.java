/*
 * Drives the amount screen, Denchu50AmoutInput, through the launched app. Each test reaches it
 * from the item list by a category and item index. It then checks the price and option widgets the
 * screen builds from the POS server's rows, and what submit writes into the item list's cart
 * strings. Server rows are edited before the screen opens to reach cases such as a missing price,
 * option or tax word, and another table's orders are posted to use up an item's daily limit.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;

public class AmountInputTest extends AppTestBase {

	@Test
	public void itemWithOptionsGoesIntoTheCartAsTheScreenBuildsIt() throws Exception {
		// Category 0, item 0 is item 1001, with a list option first and a text option second; its
		// ¥500 shows as ¥550 with tax.
		Denchu50AmoutInput amount = choose(itemList(), 0, 0);
		assertEquals("¥500", text(amount, R.id.price));
		assertEquals("税込¥550", text(amount, R.id.taxInPrice));
		assertEquals("揚げたてをお届けします", text(amount, R.id.comment));
		assertEquals("サイズ", text(amount, R.id.TxtSpinnerOpt1));
		assertEquals(4, amount.opt1ArrSpinner.getCount());
		assertTrue(amount.OPT1SELECTlL.isShown() && amount.OPT2INPUTlL.isShown());
		assertEquals("ご要望", text(amount, R.id.TxtInputOpt2));
		assertEquals(View.GONE, amount.OPT3SELECTlL.getVisibility());
		// The quantity starts at 1 and does not go below it: plus gives 2, and two minuses give 1,
		// not 0.
		tap(amount.plusButton);
		assertEquals("2", text(amount, R.id.amount));
		tap(amount.minusButton);
		tap(amount.minusButton);
		assertEquals("1", text(amount, R.id.amount));
		// Submitting before a size is chosen is refused with a dialog and leaves the screen open.
		tap(amount.submitButton);
		assertTrue(message(), message().contains("サイズを選択してください"));
		CustInfoTest.select(amount.opt1ArrSpinner, 3);
		amount.opt2ValueTxt.setText("よく揚げて");
		tap(amount.submitButton);
		Denchu40ItemList list = next(Denchu40ItemList.class);
		// A cart line holds item id, name, quantity, tax-in price, 0 and base price, separated by
		// tabs and ended by a comma. Its options are three tab-separated slots of number, name,
		// value and choice index, so size position 3 and the typed text both appear.
		assertEquals("1001\t唐揚げ\t1\t550\t0\t500\t,", list.orderDitail);
		assertEquals(" 1|  サイズ| 大| 3\t 2|  ご要望| よく揚げて| \t | | | ,", list.orderDitailOption);
		// Putting a line in the cart marks table 888 as unsent on the server.
		assertTrue(pos.unsent.contains("888"));
	}

	@Test
	public void priceWordsFollowTheTaxDisplayAndTheDailyLimitShowsWhatIsLeft() throws Exception {
		Denchu50AmoutInput amount = choose(itemList(), 1, 0);
		// Category 1, item 0 is shown tax-excluded, so the tax-in line stays blank; with no daily
		// limit the message stays blank too.
		assertEquals("税抜¥800", text(amount, R.id.price));
		assertEquals("", text(amount, R.id.taxInPrice));
		assertEquals("", text(amount, R.id.inputMsg));
		tap(amount.backButton);
		amount = choose(next(Denchu40ItemList.class), 0, 1);
		assertEquals("税込¥330", text(amount, R.id.price));
		assertEquals("本日残り 3 個", text(amount, R.id.inputMsg));
	}

	@Test
	public void storeWithoutATaxExcludedWordStillShowsThePrice() throws Exception {
		// Blanking the fourth column of the first taxword row must not drop the price text.
		pos.rows("taxword").get(0)[3] = "";
		assertEquals("税込¥330", text(choose(itemList(), 0, 1), R.id.price));
	}

	@Test
	public void listOptionWithoutChoicesOffersOnlyTheBlank() throws Exception {
		// Removes every choice row of option 1; the spinner still holds its blank entry, so its
		// count falls to 1.
		pos.rows("choice").removeIf(c -> c[1].equals("1"));
		assertEquals(1, choose(itemList(), 0, 0).opt1ArrSpinner.getCount());
	}

	@Test
	public void itemWithoutAPriceCannotGoIntoTheCart() throws Exception {
		Denchu40ItemList list = itemList();
		tapPage(list, R.id.WVCutegory, "selectCategory", 1);
		tapPage(list, R.id.WVItem, "makeToast", 0);
		// The item row is removed after the tap but before next creates the amount screen, so the
		// screen's lookup finds no price.
		pos.rows("item").removeIf(it -> it[1].equals("1101"));
		Denchu50AmoutInput amount = next(Denchu50AmoutInput.class);
		assertTrue(message(), message().contains("(Network Erroor)"));
		assertFalse(amount.submitButton.isShown());
	}

	@Test
	public void overTheDailyLimitIsRefusedAndSoldOutHidesSubmit() throws Exception {
		// Another table takes 2 of item 1002 first, so of the 3 a day only 1 remains. Asking for 2
		// is then refused and no screen opens.
		otherTableOrders("1002\t限定ポテト\t2\t330\t0\t300\t");
		Denchu40ItemList list = itemList();
		Denchu50AmoutInput amount = choose(list, 0, 1);
		assertEquals("本日残り 1 個", text(amount, R.id.inputMsg));
		tap(amount.plusButton);
		tap(amount.submitButton);
		assertEquals("本日分は売り切れました", message());
		assertTrue(startedNothing());
		// A further order of 1 uses up the rest, so reopening shows the sold-out text in the
		// message and hides submit.
		otherTableOrders("1002\t限定ポテト\t1\t330\t0\t300\t");
		tap(amount.backButton);
		amount = choose(next(Denchu40ItemList.class), 0, 1);
		assertEquals("本日分は売り切れました", text(amount, R.id.inputMsg));
		assertFalse(amount.submitButton.isShown());
	}

	@Test
	public void oneAtATimeItemsFixTheQuantity() throws Exception {
		Denchu50AmoutInput amount = choose(itemList(), 3, 0);
		assertEquals("2101", amount.ItemId);
		// Item 2101 is sold one at a time, so the amount box and both buttons are disabled.
		assertFalse(amount.AmountText.isEnabled() || amount.plusButton.isEnabled() || amount.minusButton.isEnabled());
	}

	@Test
	public void editingACartLineReplacesItAndZeroRemovesIt() throws Exception {
		// Builds two option-less lines: 1101 from category 1 and 2001 from category 2.
		Denchu40ItemList list = add(add(itemList(), 1, 0), 2, 0);
		tapPage(list, R.id.WVShortBas, "amountChange", 0);
		Denchu50AmoutInput amount = next(Denchu50AmoutInput.class);
		assertEquals("1", text(amount, R.id.amount));
		tap(amount.plusButton);
		tap(amount.submitButton);
		list = next(Denchu40ItemList.class);
		assertEquals("1101\tカレー\t2\t880\t0\t800,2001\tウーロン茶\t1\t220\t0\t200\t,", list.orderDitail);
		tapPage(list, R.id.WVShortBas, "amountChange", 0);
		amount = next(Denchu50AmoutInput.class);
		// A quantity of 0 removes the line and its option slots, leaving only 2001's line and its
		// option 3 with no value.
		amount.AmountText.setText("0");
		tap(amount.submitButton);
		list = next(Denchu40ItemList.class);
		assertEquals("2001\tウーロン茶\t1\t220\t0\t200\t,", list.orderDitail);
		assertEquals(" 3|  氷| | \t | | | \t | | | ,", list.orderDitailOption);
	}

	@Test
	public void editingALineKeepsItsChosenOptions() throws Exception {
		Denchu50AmoutInput amount = choose(itemList(), 0, 0);
		CustInfoTest.select(amount.opt1ArrSpinner, 3);
		tap(amount.submitButton);
		tapPage(next(Denchu40ItemList.class), R.id.WVShortBas, "amountChange", 0);
		amount = next(Denchu50AmoutInput.class);
		// Reopening the line restores the size at position 3, and resubmitting writes the same
		// options with the empty request text.
		assertEquals(3, amount.opt1ArrSpinner.getSelectedItemPosition());
		tap(amount.submitButton);
		assertEquals(" 1|  サイズ| 大| 3\t 2|  ご要望| | \t | | | ,", next(Denchu40ItemList.class).orderDitailOption);
	}

	@Test
	public void submitChecksTheAmountAndTheTablesReceipt() throws Exception {
		Denchu50AmoutInput amount = choose(itemList(), 1, 0);
		// An empty amount is refused first. Only then does the missing receipt for table 888 show,
		// and its OK returns to the menu.
		amount.AmountText.setText("");
		tap(amount.submitButton);
		assertTrue(message(), message().contains("(Quantity Error)"));
		amount.AmountText.setText("1");
		pos.receipts.remove("888");
		tap(amount.submitButton);
		assertTrue(message(), message().contains("(Table In Preparation.)"));
		press(AlertDialog.BUTTON_POSITIVE);
		next(Denchu20Menu.class);
	}
}
