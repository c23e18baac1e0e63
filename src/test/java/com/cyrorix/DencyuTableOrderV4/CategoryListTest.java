/*
 * Opens the category list by intent with a two-line cart, then follows that cart into the item
 * list, or through the order-send screen to the server. CART and OPTIONS use the app's cart
 * strings: one comma-ended entry per line, tab-separated fields, and three tab-separated option
 * slots per line.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/** Denchu30CategoryList and Denchu60OrderSend are opened by intent, with a cart. */
public class CategoryListTest extends AppTestBase {

	static final String CART = "1101\tカレー\t1\t880\t0\t800\t,2001\tウーロン茶\t1\t220\t0\t200\t,";
	static final String OPTIONS = " | | | \t | | | \t | | | , 3|  氷| 氷なし| 2\t | | | \t | | | ,";

	/**
	 * Supplies by intent every extra the category list reads, so the screen runs without the menu
	 * before it; only table, cart and options vary between tests.
	 */
	Denchu30CategoryList categories(String table, String cart, String options) throws Exception {
		return open(Denchu30CategoryList.class, "storeId", "470005", "storeName", "デンチュー食堂", "tableNo", table,
				"serverAddress", server(), "useLang", "1", "btnNameTable", "テーブル", "btnNameBack", "戻る",
				"btnNameOder", "注文を送る", "strInTax", "税込", "strYen", "¥", "orderDitail", cart, "orderDitailOption", options);
	}

	@Test
	public void categoryListShowsItsPagesAndOpensTheItemListWithTheCart() throws Exception {
		Denchu30CategoryList list = categories("888", CART, OPTIONS);
		assertEquals("カテゴリ", text(list, R.id.dispTitleTxt));
		assertEquals("テーブル : 888", text(list, R.id.tableName));
		assertEquals("注文を送る", text(list, R.id.fix));
		assertTrue(url(list, R.id.WVBanner).endsWith("/TABLE_ORDER_IMAGE_Servlet?storeId=470005&imageType=BANER"));
		// The cart page's URL carries the options with tabs turned into colons.
		assertTrue(URLDecoder.decode(url(list, R.id.WVShortBas), "UTF-8").contains("orderDitailOption= | | | : | | | : | | | , 3|  氷| 氷なし| 2: | | | : | | | &"));
		tapPage(list, R.id.WVShortBas, "orderDelete", 0);
		assertEquals("2001\tウーロン茶\t1\t220\t0\t200\t,", list.orderDitail);
		// Category 1 opens the item list for category 11 with the shortened cart.
		tapPage(list, R.id.WVCutegory, "makeToast", 1);
		Denchu40ItemList items = next(Denchu40ItemList.class);
		assertEquals("11", items.ItemCategoryId);
		assertEquals("2001\tウーロン茶\t1\t220\t0\t200\t,", items.orderDitail);
	}

	/** The table's receipt number, as Denchu11InputCustInfo saves it. */
	void receipt(String no) throws Exception {
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), no, "recieptNo.txt");
	}

	@Test
	public void fixSendsTheCartThroughOrderSendAndOpensMenu() throws Exception {
		// The receipt number the server holds for 888 is saved first, so the send is accepted.
		// Both lines arrive, the second with its option as name and value, and the menu opens
		// marked as ordered.
		receipt(pos.receipts.get("888").no);
		tap(categories("888", CART, OPTIONS).fixButton);
		next(Denchu60OrderSend.class);
		assertEquals(2, pos.orders.get(0).lines.size());
		assertEquals("氷: 氷なし", pos.orders.get(0).lines.get(1).options);
		assertEquals("1", next(Denchu20Menu.class).ordered);
	}

	@Test
	public void orderSendRefusesATableWhoseReceiptIsSettled() throws Exception {
		receipt("4999");
		tap(categories("888", CART, OPTIONS).fixButton);
		next(Denchu60OrderSend.class);
		assertTrue(message(), message().contains("精算が終わっています"));
		assertTrue(pos.orders.isEmpty());
	}

	@Test
	public void orderSendWithoutAnOrderSheetSaysSoAndShowsThePagesTotal() throws Exception {
		receipt(pos.receipts.get("888").no);
		// With SPODR_R given the reply 0 through pos.once, the screen reports that there is no
		// order sheet. setTotalMoney is then called on the bridge, as the page would call it.
		pos.once.put("SPODR_R", "0");
		tap(categories("888", CART, OPTIONS).fixButton);
		Denchu60OrderSend send = next(Denchu60OrderSend.class);
		assertTrue(message(), message().contains("オーダーシートが発行されていません"));
		bridge(send, R.id.WVOrderList, "setTotalMoney", "¥1,100");
		assertEquals("¥1,100", text(send, R.id.total));
	}

	@Test
	public void orderSendRefusesATableOtherThanTheDevicesOwn() throws Exception {
		// Table 12 differs from the 888 in ini.txt, so nothing is sent and OK opens login.
		tap(categories("12", CART, OPTIONS).fixButton);
		next(Denchu60OrderSend.class);
		assertTrue(message(), message().contains("ログイン画面からテーブル設定をお願いします"));
		press(AlertDialog.BUTTON_POSITIVE);
		next(Denchu10Login.class);
		assertTrue(pos.orders.isEmpty());
	}

	@Test
	public void orderSendWithAnEmptyCartReturnsToTheCategoryList() throws Exception {
		// The only line is deleted before sending, so the send screen clears the unsent mark,
		// posts no order and goes back to the category list.
		pos.unsent.add("888");
		Denchu30CategoryList list = categories("888", "1101\tカレー\t1\t880\t0\t800\t,", " | | | \t | | | \t | | | ,");
		tapPage(list, R.id.WVShortBas, "orderDelete", 0);
		tap(list.fixButton);
		next(Denchu60OrderSend.class);
		next(Denchu30CategoryList.class);
		assertFalse(pos.unsent.contains("888"));
		assertTrue(pos.orders.isEmpty());
	}
}
