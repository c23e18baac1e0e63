/*
 * Exercises the item list reached from the menu. It covers the category and item WebViews, whose
 * pages are fetched from the POS server and whose andjs calls are made through tapPage. It also
 * covers the cart page with its delete and edit calls, the back buttons, the idle timer and
 * sending the cart. Sending is checked on the server through its orders, receipts and unsent
 * marks, and on the device through dialogs, toasts and the next screen.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import pos.PosServer;

public class ItemListTest extends AppTestBase {

	@Test
	public void categoryPageOpensItsItemsAndAnItemOpensAmountInput() throws Exception {
		Denchu40ItemList list = itemList();
		// Without large categories the category page comes from the 2015 servlet, and the send
		// button stays hidden while the cart is empty.
		assertTrue(url(list, R.id.WVCutegory), url(list, R.id.WVCutegory).endsWith(
				"/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=470005&imageType=CATEGORY&tableNo=888&useLang=1&firstRecommendGroupId=&listsize=S"));
		assertFalse(list.fixButton.isShown());
		tapPage(list, R.id.WVCutegory, "selectCategory", 0);
		assertEquals("揚げ物", text(list, R.id.cateNameTxt));
		assertTrue(url(list, R.id.WVItem).contains("/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=470005&imageType=ITEM&categoryId=10&useLang=1&strInTax=税込&strYen=¥"));
		assertTrue(list.ItemWebView.isShown() && list.backButton2.isShown());
		tapPage(list, R.id.WVItem, "makeToast", 0);
		Denchu50AmoutInput amount = next(Denchu50AmoutInput.class);
		assertEquals("1001", amount.ItemId);
		assertEquals("唐揚げ", text(amount, R.id.itemName));
		assertEquals("1", text(amount, R.id.amount));
	}

	@Test
	public void largeCategoriesLeadThroughTheirCategoriesToItems() throws Exception {
		// Setting store[5] to 1 turns on large categories: the pages switch to Category_Servlet
		// and Item_Servlet, and the large category id travels in the URLs.
		pos.store[5] = "1";
		Denchu40ItemList list = itemList();
		assertTrue(url(list, R.id.WVCutegory).endsWith(
				"/Category_Servlet?storeId=470005&imageType=CATEGORY&tableNo=888&useLang=1&farstLargeCategoryId=&listsize=S"));
		tapPage(list, R.id.WVCutegory, "selectLargeCategory", 1);
		assertTrue(url(list, R.id.WVItem).endsWith(
				"/Category_Servlet?storeId=470005&tableNo=888&useLang=1&firstRecommendGroupId=&listsize=S&farstLargeCategoryId=2"));
		// On this path the category is chosen in the item WebView, giving category 21 under large
		// category 2 with menu pattern 2.
		tapPage(list, R.id.WVItem, "selectCategory", 1);
		assertTrue(url(list, R.id.WVItem).contains("/Item_Servlet?storeId=470005&imageType=ITEM&categoryId=21&"));
		assertTrue(url(list, R.id.WVItem).endsWith("&farstLargeCategoryId=2&menuPattern=2"));
		tapPage(list, R.id.WVItem, "makeToast", 0);
		assertEquals("2101", next(Denchu50AmoutInput.class).ItemId);
	}

	@Test
	public void cartLinesOpenAmountInputAndDeletingTheLastHidesSend() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		assertEquals("1101\tカレー\t1\t880\t0\t800\t,", list.orderDitail);
		assertTrue(list.fixButton.isShown());
		// After URL decoding, the cart page receives tabs as colons and the option separators as
		// I.
		assertTrue(URLDecoder.decode(url(list, R.id.WVShortBas), "UTF-8").contains("&orderDitail=1101:カレー:1:880:0:800:&orderDitailOption= I I I : I I I : I I I &"));
		tapPage(list, R.id.WVShortBas, "amountChange", 0);
		Denchu50AmoutInput amount = next(Denchu50AmoutInput.class);
		// An edit carries the line's index, here 0, which submit uses to replace that line.
		assertEquals("0", amount.position);
		tap(amount.backButton);
		list = next(Denchu40ItemList.class);
		tapPage(list, R.id.WVShortBas, "orderDelete", 0);
		// Deleting the only line empties the cart, hides send and reloads the cart page with empty
		// cart fields.
		assertEquals("", list.orderDitail);
		assertFalse(list.fixButton.isShown());
		assertTrue(url(list, R.id.WVShortBas).contains("&orderDitail=&orderDitailOption=&"));
	}

	@Test
	public void back2ReturnsToTheCategoriesAndBackWithoutCartOpensMenu() throws Exception {
		Denchu40ItemList list = itemList();
		tapPage(list, R.id.WVCutegory, "selectCategory", 0);
		tap(list.backButton2);
		assertFalse(list.ItemWebView.isShown() || list.backButton2.isShown());
		assertTrue(url(list, R.id.WVItem).contains("imageType=ITEM&categoryId=0&"));
		tap(list.backButton);
		next(Denchu20Menu.class);
	}

	@Test
	public void backWithACartAsksThenClearsTheUnsentMarkAndOpensMenu() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		assertTrue(pos.unsent.contains("888"));
		tap(list.backButton);
		// With a cart, back asks first; OK clears the table's unsent mark on the server before the
		// menu opens.
		assertTrue(message(), message().contains("(the order will be canceled. is it OK?)"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(pos.unsent.contains("888"));
		next(Denchu20Menu.class);
	}

	@Test
	public void idleListWithoutCartReturnsToMenuAfter180Ticks() throws Exception {
		Denchu40ItemList list = itemList();
		// The timer is cancelled so that ticks run only when the test calls MyTimerTask.run: 180
		// ticks start nothing, and the 181st opens the menu.
		list.timer.cancel();
		for (int i = 0; i < 180; i++) list.new MyTimerTask().run();
		assertTrue(startedNothing());
		list.new MyTimerTask().run();
		next(Denchu20Menu.class);
	}

	@Test
	public void unsentCartWarnsEvery60TicksAndStays() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		list.timer.cancel();
		// With a cart the list never leaves. 59 ticks give no warning, and after 181 ticks in all
		// the last toast is the unsent warning while no screen has started.
		for (int i = 0; i < 59; i++) list.new MyTimerTask().run();
		idle();
		assertNotEquals("未送信の注文があります", toast());
		for (int i = 0; i < 122; i++) list.new MyTimerTask().run();
		assertTrue(startedNothing());
		assertEquals("未送信の注文があります", toast());
	}

	@Test
	public void sendingTheCartStoresTheOrderAndOpensMenuWithThanks() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		// Adds 1101, then 1001 with size position 3, so the server receives two lines in cart
		// order, the second with its chosen option.
		Denchu50AmoutInput amount = choose(list, 0, 0);
		CustInfoTest.select(amount.opt1ArrSpinner, 3);
		tap(amount.submitButton);
		list = next(Denchu40ItemList.class);
		tap(list.fixButton);
		PosServer.Order order = pos.orders.get(0);
		assertEquals("888", order.table);
		assertEquals(2, order.lines.size());
		assertEquals("1101 カレー x1 880 []", line(order.lines.get(0)));
		assertEquals("1001 唐揚げ x1 550 [サイズ: 大]", line(order.lines.get(1)));
		assertFalse(pos.unsent.contains("888"));
		Denchu20Menu menu = next(Denchu20Menu.class);
		assertEquals("ご注文ありがとうございました", toast());
		assertEquals("1", menu.ordered);
	}

	static String line(PosServer.Line l) {
		return l.itemId + " " + l.name + " x" + l.qty + " " + l.price + " [" + l.options + "]";
	}

	@Test
	public void itemNamesWithFormCharactersReachTheCartPageAndThePosWhole() throws Exception {
		// Column 16 of the third item row holds the name of 1101. An ampersand and equals sign
		// must reach the cart page HTML-escaped and the server unchanged.
		pos.rows("item").get(2)[16] = "Fish & Chips=50%";
		Denchu40ItemList list = add(itemList(), 1, 0);
		assertTrue(fetch(url(list, R.id.WVShortBas)).contains("Fish &amp; Chips=50% x1"));
		tap(list.fixButton);
		assertEquals("Fish & Chips=50%", pos.orders.get(0).lines.get(0).name);
	}

	@Test
	public void sendingWithoutAnOrderSheetSaysSoAndKeepsTheCart() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		// A 0 reply for SPODR_R stops the send with the order-sheet message, and the cart stays as
		// it was.
		pos.once.put("SPODR_R", "0");
		tap(list.fixButton);
		assertTrue(message(), message().contains("オーダーシートが発行されていません"));
		assertTrue(startedNothing());
		assertEquals("1101\tカレー\t1\t880\t0\t800\t,", list.orderDitail);
	}

	@Test
	public void sendingGoesToTheTableOfTheDeviceSettings() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		// The other table's order opens a receipt for table 1 and becomes the server's first
		// order. After ini.txt switches to table 1, the cart goes to that table as order 1.
		otherTableOrders("2001\tウーロン茶\t1\t220\t0\t200\t");
		ini("1", "0", "10");
		tap(list.fixButton);
		assertEquals("1", pos.orders.get(1).table);
		assertEquals("1", next(Denchu20Menu.class).tableNo);
	}

	@Test
	public void sendingOverTheDailyLimitIsRefusedWithTheItemsName() throws Exception {
		Denchu40ItemList list = itemList();
		Denchu50AmoutInput amount = choose(list, 0, 1);
		// Two pluses make 3 of item 1002, all that is left. The other table's 1 then leaves 2, so
		// the send is refused naming the item, and the server keeps only that table's order.
		tap(amount.plusButton);
		tap(amount.plusButton);
		tap(amount.submitButton);
		list = next(Denchu40ItemList.class);
		otherTableOrders("1002\t限定ポテト\t1\t330\t0\t300\t");
		tap(list.fixButton);
		assertTrue(message(), message().contains("(limit over)") && message().contains("限定ポテト"));
		assertEquals(1, pos.orders.size());
		assertTrue(startedNothing());
	}

	@Test
	public void sendingNeedsTheTablesReceipt() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		// Without a receipt for 888 nothing is sent, and OK returns to the menu.
		pos.receipts.remove("888");
		tap(list.fixButton);
		assertTrue(message(), message().contains("(Table In Preparation.)"));
		press(AlertDialog.BUTTON_POSITIVE);
		next(Denchu20Menu.class);
		assertTrue(pos.orders.isEmpty());
	}

	@Test
	public void sendingWithoutDeviceSettingsSendsTheStaffToLogin() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		RuntimeEnvironment.getApplication().deleteFile("ini.txt");
		tap(list.fixButton);
		assertTrue(message(), message().contains("ログイン画面からテーブル設定をお願いします"));
		press(AlertDialog.BUTTON_POSITIVE);
		// not opened: without ini.txt the login screen would turn to the code's default server
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(Denchu10Login.class.getName(), login.getComponent().getClassName());
		assertEquals("Menu", login.getStringExtra("DispId"));
		assertTrue(pos.orders.isEmpty());
	}
}
