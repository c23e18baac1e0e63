/*
 * Checks the order history screen after an order is fixed from the item list. The screen shows the
 * table's tax-in total and a WebView whose URL carries the view type and the store's
 * serve-management flag, and taps inside that page call back into the screen. Switching views
 * reloads the page with listViewType 2.
 */
package com.cyrorix.DencyuTableOrderV4;

import static org.junit.Assert.*;

import org.junit.Test;

public class OrderListTest extends AppTestBase {

	@Test
	public void orderListShowsTheTablesTotalAndOrdersAndReorders() throws Exception {
		Denchu40ItemList list = add(itemList(), 1, 0);
		tap(list.fixButton);
		tap(next(Denchu20Menu.class).OrderCheckButton);
		Denchu70OrderList orders = next(Denchu70OrderList.class);
		assertEquals("税込¥880", text(orders, R.id.total));
		assertEquals("会計表", text(orders, R.id.itemsum));
		assertTrue(url(orders, R.id.WVOrderList), url(orders, R.id.WVOrderList).endsWith(
				"imageType=ORDERLIST&tableNo=888&useLang=1&strInTax=税込&strYen=¥&listViewType=1&viewServeMng=1"));
		// The total's andjs.setTotalMoney callback shows the total as a toast, while makeToast on
		// an item line opens the amount screen for that item.
		tapPage(orders, R.id.WVOrderList, "setTotalMoney", 0);
		assertEquals("税込¥880", toast());
		tap(orders.itemSumButton);
		assertEquals("注文明細", text(orders, R.id.itemsum));
		assertTrue(url(orders, R.id.WVOrderList).endsWith("&listViewType=2&viewServeMng=1"));
		tapPage(orders, R.id.WVOrderList, "makeToast", 0);
		Denchu50AmoutInput amount = next(Denchu50AmoutInput.class);
		assertEquals("1101", amount.ItemId);
		tap(amount.backButton);
		tap(next(Denchu70OrderList.class).backButton);
		next(Denchu20Menu.class);
	}

	@Test
	public void servingColumnOnlyWhenTheStoreUsesServeManagement() throws Exception {
		// PosServer sends store[9] as field 93 of its POS_M01 record; a value of 0 turns
		// viewServeMng off in the page URL.
		pos.store[9] = "0";
		tap(menu().OrderCheckButton);
		assertTrue(url(next(Denchu70OrderList.class), R.id.WVOrderList).endsWith("&viewServeMng=0"));
	}
}
