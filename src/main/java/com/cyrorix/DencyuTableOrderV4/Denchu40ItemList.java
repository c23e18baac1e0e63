/*
 * Runs the item-ordering screen of a table-order tablet, with three WebViews: a category list, an
 * item list and a cart summary, each loaded from server URLs built from the Intent extras. Pages
 * in these views call back into JsObject under the name "andjs" to pick categories, open the
 * quantity screen, or change or delete cart rows. The cart lives in orderDitail and
 * orderDitailOption as parallel comma-terminated rows. The order button checks the table, ini.txt
 * and item limits, then posts the order. Idle ticks from MyTimerTask return to the menu when the
 * cart is empty, and leaving the screen passes all state on through extras before calling
 * finish().
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Denchu40ItemList extends Activity implements View.OnClickListener {

	/**
	 * Shows the category page; dispItemVeiw turns its JavaScript off while the item pane is open,
	 * so its taps stop reaching the bridge.
	 */
	WebView categoryWebView;
	/**
	 * Shows the cart page (imageType=CHECK_BUY), built by setListViewOrderDetail from the current
	 * cart strings and reloaded after each deletion.
	 */
	WebView ShortBasWebView;
	/**
	 * Shows the items of the chosen category; it starts hidden and is made visible by the
	 * dispItemVeiw methods.
	 */
	WebView ItemWebView;
	TextView cateNameText;
	Button backButton;
	Button backButton2;
	Button fixButton;
	FrameLayout layout;

	/**
	 * Created on the main thread in onCreate; bridge callbacks and timer ticks post their UI work
	 * through it, because WebView JavaScript calls and Timer tasks run off the main thread.
	 */
	Handler guiThreadHandler;

	//パラメータ
	String storeId = "";

	String storeName = "";
	String employeeId = "";
	String employeename = "";
	String tableNo = "";
	String custCnt = "";
	String ItemCategoryId = "";
	String ItemCategoryName = "";
	String ItemLargeCategoryId = "";
	String ItemMenuPatternFlag = "";
	/**
	 * Cart rows, each ending in ",", with tab-separated columns in this order: item id, name,
	 * amount, price, for example "A1\tBeer\t2\t500,B2\tTea\t1\t200,". Empty means nothing is in
	 * the cart.
	 */
	String orderDitail = "";
	/**
	 * Option data kept row for row with orderDitail; orderDelete removes the same index from both
	 * strings, so their row counts must match.
	 */
	String orderDitailOption = "";
	/**
	 * URL-ready copies set by setListViewOrderDetail: the trailing comma is dropped and tabs
	 * become ":" (the option copy also turns "|" into "I").
	 */
	String cartOrderDitail = "";
	String cartOrderDitailOption = "";
	String serverAddress = "";

	/**
	 * Holds the raw server reply from checkLargeCategoryFlag. Any value other than exactly "0",
	 * including "" after a failed request, selects the Category_Servlet and Item_Servlet URLs.
	 */
	String LargeCategoryFlag = "0"; //0:大カテゴリなし 0以外:大カテゴリあり

	/**
	 * Saved scroll positions kept as strings so they can round-trip through extras: scx/scy for
	 * the category view and scx2/scy2 for the item view. They are parsed with Integer.parseInt, so
	 * they must hold integers.
	 */
	String scy = "0";
	String scy2 = "0";
	String scx = "0";
	String scx2 = "0";

	String ButonType = "";
	String useLang = "";
	String useForeignlang = "";
	
	//自国語表示ボタン
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";

	String btnNameTable = "";
	String btnNameBack = "";
	String btnNameCart = "";
	String btnNameOder = "";
	String strInTax = "";
	String strYen = "";
	String strCate = "";
	String strGuideComment = "";
	String notSendMsg = "";

	/**
	 * Set to 1 by dispItemVeiw2 and cleared by backButton2. While it is 1, the selectCategory and
	 * selectLargeCategory callbacks return right after their click feedback.
	 */
	int blockEvent = 0;
	/**
	 * Fixed once in onCreate and used as the prefix of orderReqestId, so every order attempt from
	 * this screen instance sends the same request id.
	 */
	String strNowDate = "";

	//タイマー関連
	Timer timer = null;
	/**
	 * Idle ticks counted by MyTimerTask; every click and every bridge call sets it back to 0.
	 */
	int timerCnt = 0;

	Denchu00Util utilDroidOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//OSバージョンアップ対応 ステータスバー非表示
		Window window = this.getWindow();
		View view = window.getDecorView();
		try {
			// ステータスバーを非表示
			int uiOptions = (View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
			view.setSystemUiVisibility(uiOptions);
		} catch (Exception ignore) {
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlist);
		utilDroidOrder = new Denchu00Util();

		// With permitAll, the blocking HTTP calls made on the main thread (checkLargeCategoryFlag
		// below, and the order-button requests) are not rejected by the StrictMode network check.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// レイアウトを取得
		layout = findViewById(R.id.allLayout);

		// JSオブジェクトをWebView用にインスタンス化
		JsObject jsObj = new JsObject(this);
		
		this.categoryWebView = findViewById(R.id.WVCutegory);
		this.categoryWebView.getSettings().setAllowFileAccess(false);
		// Returning false lets links load inside this WebView instead of being handed to another
		// app.
		this.categoryWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		this.categoryWebView.getSettings().setJavaScriptEnabled(true);
		this.categoryWebView.addJavascriptInterface(jsObj, "andjs");
		
		this.ItemWebView = findViewById(R.id.WVItem);
		this.ItemWebView.getSettings().setAllowFileAccess(false);
		this.ItemWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		this.ItemWebView.getSettings().setJavaScriptEnabled(true);
		this.ItemWebView.addJavascriptInterface(jsObj, "andjs");

		this.ShortBasWebView = findViewById(R.id.WVShortBas);
		this.ShortBasWebView.getSettings().setAllowFileAccess(false);
		this.ShortBasWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		this.ShortBasWebView.getSettings().setJavaScriptEnabled(true);

		this.ShortBasWebView.addJavascriptInterface(jsObj, "andjs");

		cateNameText = findViewById(R.id.cateNameTxt);

		backButton = findViewById(R.id.back);
		backButton2 = findViewById(R.id.back2);
		fixButton = findViewById(R.id.fix);

		// Wide viewport plus overview mode fits each server page to the view's width.
		categoryWebView.getSettings().setUseWideViewPort(true);
		categoryWebView.getSettings().setLoadWithOverviewMode(true);
		ShortBasWebView.getSettings().setUseWideViewPort(true);
		ShortBasWebView.getSettings().setLoadWithOverviewMode(true);
		ItemWebView.getSettings().setUseWideViewPort(true);
		ItemWebView.getSettings().setLoadWithOverviewMode(true);
		categoryWebView.getSettings().setBuiltInZoomControls(true);
		// 縮小機能追加
		ShortBasWebView.getSettings().setBuiltInZoomControls(true);
		// 縮小機能追加
		ItemWebView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Debuggin
			WebView.setWebContentsDebuggingEnabled(false);
		}

		// Keeps pinch zoom but hides the on-screen zoom buttons. Below Honeycomb the private field
		// is set by reflection; if that fails, zoom is turned off entirely. The same pattern
		// repeats for the other two views.
		WebSettings settings = categoryWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Honeycombあるいはそれ以降の場合
			settings.setDisplayZoomControls(false);
		} else {
			// Honeycomb未満の場合は、リフレクションを用いる
			try {
				Field field = settings.getClass().getDeclaredField("mBuiltInZoomControls");
				field.setAccessible(true);
				field.set(settings, false);

			} catch (Exception e) {
				// エラー処理
				settings.setBuiltInZoomControls(false);
			}
		}

		WebSettings settings2 = ItemWebView.getSettings();
		// 縮小機能追加
		settings2.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Honeycombあるいはそれ以降の場合
			settings2.setDisplayZoomControls(false);
		} else {
			// Honeycomb未満の場合は、リフレクションを用いる
			try {
				Field field = settings2.getClass().getDeclaredField("mBuiltInZoomControls");
				field.setAccessible(true);
				field.set(settings2, false);
			} catch (Exception e) {
				// エラー処理
				settings2.setBuiltInZoomControls(false);
			}
		}

		WebSettings settings3 = ShortBasWebView.getSettings();
		// 縮小機能追加
		settings3.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Honeycombあるいはそれ以降の場合
			settings3.setDisplayZoomControls(false);
		} else {
			// Honeycomb未満の場合は、リフレクションを用いる
			try {
				Field field = settings3.getClass().getDeclaredField("mBuiltInZoomControls");
				field.setAccessible(true);
				field.set(settings3, false);
			} catch (Exception e) {
				// エラー処理
				settings3.setBuiltInZoomControls(false);
			}
		}

		// Must come after all findViewById calls, because setColor uses every view.
		setColor();

		// All state arrives from the calling screen. Most optional keys fall back to "" or "0";
		// keys read with no fallback stay null when absent.
		Bundle extras = getIntent().getExtras();

		storeId = extras.getString("storeId");

		storeName = extras.getString("storeName");
		useLang = extras.getString("useLang");
		tableNo = extras.getString("tableNo");
		custCnt = extras.getString("custCnt");

		ItemCategoryId = extras.getString("ItemCategoryId");
		if (ItemCategoryId == null) {
			ItemCategoryId = "";
		}
		ItemCategoryName = extras.getString("ItemCategoryName");
		if (ItemCategoryName == null) {
			ItemCategoryName = "";
		}
		strGuideComment = extras.getString("strGuideComment");
		if (strGuideComment == null) {
			strGuideComment = "";
		}

		notSendMsg = extras.getString("notSendMsg");
		if (notSendMsg == null) {
			notSendMsg = "未送信の注文があります。";
		}

		scy = extras.getString("scy");
		if (scy == null) {
			scy = "0";
		}
		scy2 = extras.getString("scy2");
		if (scy2 == null) {
			scy2 = "0";
		}
		scx = extras.getString("scx");
		if (scx == null) {
			scx = "0";
		}
		scx2 = extras.getString("scx2");
		if (scx2 == null) {
			scx2 = "0";
		}
		ButonType = extras.getString("ButonType");
		if (ButonType == null) {
			ButonType = "";
		}

		// Has no fallback, and every URL on this screen starts from it.
		serverAddress = extras.getString("serverAddress");

		orderDitail = extras.getString("orderDitail");
		if (orderDitail == null) {
			orderDitail = "";
		}
		orderDitailOption = extras.getString("orderDitailOption");
		if (orderDitailOption == null) {
			orderDitailOption = "";
		}

		ItemLargeCategoryId = extras.getString("ItemLargeCategoryId");
		if (ItemLargeCategoryId == null) {
			ItemLargeCategoryId = "";
		}
		ItemMenuPatternFlag = extras.getString("ItemMenuPatternFlag");
		if (ItemMenuPatternFlag == null) {
			ItemMenuPatternFlag = "";
		}

		btnNameTable = extras.getString("btnNameTable");
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strGuideComment = extras.getString("strGuideComment");

		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");

		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		btnNameBack = extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		backButton2.setText(btnNameBack);
		strCate = extras.getString("strCate");
		useForeignlang = extras.getString("useForeignlang");
		// The order button is shown only when the cart has rows; INVISIBLE keeps its space in the
		// layout.
		fixButton.setText(btnNameOder.trim());
		if (!orderDitail.equals("")) {
			fixButton.setEnabled(true);
		} else {
			// ボタンをinvisible
			fixButton.setVisibility(View.INVISIBLE);
		}

		// A blocking network call; its result decides which servlet every category and item URL
		// below uses.
		LargeCategoryFlag = checkLargeCategoryFlag();

		cateNameText.setText("  " + ItemCategoryName);

		String itemURL;
		if (LargeCategoryFlag.equals("0")) {//大カテゴリ対応なし
			itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=CATEGORY&tableNo=" + tableNo + "&useLang=" + useLang + "&firstRecommendGroupId=" + ItemCategoryId + "&listsize=S";
		} else {//大カテゴリ対応あり
			itemURL = "http://" + serverAddress + "/DENCYU_2015/Category_Servlet?storeId=" + storeId + "&imageType=CATEGORY&tableNo=" + tableNo + "&useLang=" + useLang + "&farstLargeCategoryId=" + ItemLargeCategoryId + "&listsize=S";
		}
		// Scrolling right after loadUrl restores the category position saved before the last
		// screen change.
		categoryWebView.loadUrl(itemURL);
		categoryWebView.scrollTo(Integer.parseInt(scx), Integer.parseInt(scy));

		// Also fills the cart fields that are sent to the server.
		itemURL = setListViewOrderDetail(orderDitail);

		ShortBasWebView.getSettings().setDefaultTextEncodingName("utf-8");

		ShortBasWebView.loadUrl(itemURL);

		setBackButtonListenner();
		setFixButtonListenner();

		//表示関連
		guiThreadHandler = new Handler();

		// A non-empty category id means the user came back, for example from the quantity screen,
		// so the item pane is reopened. Without large categories, dispItemVeiw2 runs directly
		// (this is the main thread) and blocks category callbacks; with them, dispItemVeiw3 keeps
		// the category page active.
		if (!ItemCategoryId.equals("")) {
			if (LargeCategoryFlag.equals("0")) {
				dispCateName();

				itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=ITEM&categoryId=" + ItemCategoryId + "&useLang=" + useLang + "&strInTax=" + strInTax + "&strYen=" + strYen + "&listsize=S";
				ItemWebView.loadUrl(itemURL);
				ItemWebView.scrollTo(Integer.parseInt(scx2), Integer.parseInt(scy2));
				dispItemVeiw2();
			} else {

				itemURL = "http://" + serverAddress + "/DENCYU_2015/Item_Servlet?storeId=" + storeId + "&imageType=ITEM&categoryId=" + ItemCategoryId + "&useLang=" + useLang + "&strInTax=" + strInTax + "&strYen=" + strYen + "&listsize=S&farstLargeCategoryId=" + ItemLargeCategoryId + "&menuPattern=" + ItemMenuPatternFlag;

				ItemWebView.loadUrl(itemURL);
				ItemWebView.scrollTo(Integer.parseInt(scx2), Integer.parseInt(scy2));
				dispItemVeiw3();
			}
		}

		//注文日
		Date nowDate = new Date();
		// "SS" prints milliseconds with at least two digits, so 7 ms becomes "07" and 123 ms stays
		// "123".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
		strNowDate = sdf.format(nowDate);

		// A non-zero background image resource replaces the solid colour applied by setColor.
		int backImageResource = Denchu00Util.getBackImageResource();

		if (backImageResource != 0) {
			layout.setBackgroundResource(backImageResource);
			ItemWebView.setBackgroundResource(backImageResource);
		}

	}


	/**
	 * Pairs with onPause: the timer is stopped there and recreated here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//タイマーの開始
		timerStop();
		timer = new Timer(true);
		timer.schedule(new MyTimerTask(), Denchu00Util.TIMER_START, Denchu00Util.TIMER_LOOP);
		timerCnt = 0;
	}

	/**
	 * True when any cart row has at least four non-empty leading columns. For example,
	 * "A1\tBeer\t2\t500," splits on "," into one row (trailing empty parts are dropped), and that
	 * row has four columns, so the result is true.
	 */
	private boolean checkNotSendOrder() {
		if(orderDitail == null) {
			return false;
		}

		if (orderDitail.equals("")) {
			return false;
		}

		String[] orderRow = orderDitail.split(",");
		for (int i = 0; i < orderRow.length; i++) {
			String[] orderCol = orderRow[i].split("\t");
			if ((orderCol.length > 3) && (!orderCol[0].equals("")) && (!orderCol[1].equals("")) && (!orderCol[2].equals("")) && (!orderCol[3].equals(""))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the category scroll position on the UI thread, so a later makeToast or amountChange
	 * carries it in extras.
	 */
	public void dispCateName() {
		guiThreadHandler.post(new Runnable() {
			public void run() {
				scy = Integer.toString(categoryWebView.getScrollY());
				scx = Integer.toString(categoryWebView.getScrollX());
				cateNameText.setText(ItemCategoryName);
			}
		});
	}

	/**
	 * Posted because orderDelete calls it from the JavaScript bridge thread.
	 */
	public void unDispSendOrder() {
		guiThreadHandler.post(new Runnable() {
			public void run() {
				fixButton.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Opens the item pane for a plain category pick. Turning off the category view's JavaScript
	 * and disabling backButton leave backButton2 as the only way back.
	 */
	public void dispItemVeiw() {
		guiThreadHandler.post(new Runnable() {
			public void run() {
				categoryWebView.getSettings().setJavaScriptEnabled(false);
				backButton.setEnabled(false);
				ItemWebView.setVisibility(View.VISIBLE);
				backButton2.setVisibility(View.VISIBLE);
				cateNameText.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Not posted, because it is only called from onCreate on the main thread. Unlike dispItemVeiw,
	 * it blocks callbacks with blockEvent instead of turning JavaScript off.
	 */
	public void dispItemVeiw2() {
		blockEvent = 1;
		backButton.setEnabled(false);
		ItemWebView.setVisibility(View.VISIBLE);
		backButton2.setVisibility(View.VISIBLE);
		cateNameText.setVisibility(View.VISIBLE);
	}

	/**
	 * In large-category mode, the category view and backButton stay active and backButton2 is left
	 * as it is, so the user can switch categories while items are shown.
	 */
	public void dispItemVeiw3() {
		guiThreadHandler.post(new Runnable() {
			public void run() {

				categoryWebView.getSettings().setJavaScriptEnabled(true);
				backButton.setEnabled(true);
				ItemWebView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Example: "A1\tBeer\t2\t500,B2\tTea\t1\t200," becomes "A1:Beer:2:500,B2:Tea:1:200". The
	 * option string is trimmed the same way, so it must be non-empty whenever the cart is, or
	 * substring gets -1.
	 */
	private String setListViewOrderDetail(String wkOrderDitail) {

		if (!wkOrderDitail.equals("")) {
			cartOrderDitail = wkOrderDitail.substring(0, wkOrderDitail.length() - 1);
			cartOrderDitail = cartOrderDitail.replace("\t", ":");
			cartOrderDitailOption = orderDitailOption.substring(0, orderDitailOption.length() - 1);
			cartOrderDitailOption = cartOrderDitailOption.replace("\t", ":");
			cartOrderDitailOption = cartOrderDitailOption.replace("|", "I");
		} else {
			cartOrderDitail = wkOrderDitail;
			cartOrderDitailOption = "";
		}

		// Both cart strings are encoded with Denchu00Util.urlEncode before being placed in the
		// query.
		String itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=CHECK_BUY&orderDitail=" + Denchu00Util.urlEncode(cartOrderDitail, "U") + "&orderDitailOption=" + Denchu00Util.urlEncode(cartOrderDitailOption, "U") + "&useLang=" + useLang + "&strInTax=" + strInTax + "&strYen=" + strYen + "&listsize=S";

		return itemURL;
	}

	/**
	 * Both back buttons share onClick, which tells them apart by reference.
	 */
	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);

	}

	private void setFixButtonListenner() {
		fixButton.setOnClickListener(this);
	}
	
	private void setUseLangToDisp(String useLang) {

		//表示文言取得用のURLとパラメータを組み立てる（送信はしない）
		String dispUrl = "http://" + serverAddress + "/DENCYU_2015/POS_M44_F_Servlet";
		String parameters = "";
		parameters = parameters + "languageNo=" + useLang + "&dispId=ITEM";
	}
	
	/**
	 * Handles the order button and the two back buttons. Network work here runs synchronously on
	 * the main thread, and each early exit re-enables the order button before returning.
	 */
	@Override
	public void onClick(View v) {

		// The order button goes through its own repeat-tap gate, separate from the other buttons;
		// when a gate returns false, the click is dropped without sound or vibration.
		if (v == fixButton) {
			if (!Denchu00Util.isClickEventOrderEntry()) {
				return;
			}
		} else {
			if (!Denchu00Util.isClickEvent()) {
				return;
			}
		}

		Denchu00Util.vbClick(this);
		timerCnt = 0;

		if (v == fixButton) {
			// 音を出す
			Denchu00Util.mpClick(this);
			// Marks the button as pressed and stops further taps while the blocking checks and
			// requests run.
			fixButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			// クリックイベント不可
			fixButton.setClickable(false);

			// 会計済みチェック
			if(!isOederTable()) {
				showOkDialogToMenu(this, "確認", "テーブル準備中のため、現在、注文できません。\n\n(Table In Preparation.)");
				fixButton.setClickable(true);
				return;
			}

			// テーブルチェック
			String URL = "";
			String parameters = "";
			String ResultCode = "";
			String mbReceiptNo = "";
			String iniTableNo = "";
			boolean http_flag = false;
			// The table number is the sixth comma field of ini.txt. A missing file or a shorter
			// line ends up in the catch and sends the user to the login screen.
			try {
				String iniInfo = "";
				iniInfo = Denchu00Util.file2str(this, "ini.txt");
				String[] iniData = iniInfo.split(",");
				iniTableNo = iniData[5];
			} catch (Exception e) {
				showOkCancelDialog(this, "確認", "スタッフをお呼びください。" + "\n" +"ログイン画面からテーブル設定をお願いします。" + "\n" + "(staff call) ");
				tableNo = "";
				fixButton.setClickable(true);
				return;
			}

			// The ini.txt value wins over the table number received in extras, and is used in the
			// order and in later hand-offs.
			if (!iniTableNo.equals(tableNo)) {
				tableNo = iniTableNo;
			}

			// 限定数OvetCheck
			String limitOrderItemName = checkLimitAmount2();
			if (!limitOrderItemName.equals("")) {
				limitOrderItemName = limitOrderItemName.replace(",","\n");
				Denchu00Util.showDialog(this, "確認", "注文可能数を超えています。\n(limit over) " + "\n\n" +limitOrderItemName);

				fixButton.setClickable(true);
				return;
			}

			if ("0".equals("1")) {
				//レシートNo取得
				try {
					String iniInfo = "";
					iniInfo = Denchu00Util.file2str(this, "recieptNo.txt");
					mbReceiptNo = iniInfo;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 会計も確認
				URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
				parameters = parameters + "?dataGetState=MRNCHECK";
				parameters = parameters + "&storeId=" + storeId ;
				parameters = parameters + "&tableNo=" + tableNo ;
				parameters = parameters + "&mbReceiptNo=" + mbReceiptNo ;

				URL = URL + parameters;

				ResultCode = "";
				for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
					try {
						ResultCode = Denchu00Util.http2strGet(URL, "");
						http_flag = true;
						break;
					} catch (Exception e) {
						try {
							Thread.sleep(Denchu00Util.SLEEP_TIME);
						} catch (InterruptedException ie) {
						}
					}
				}

				if (!http_flag) {
					Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
					fixButton.setClickable(true);
					return;
				}

				if (!ResultCode.equals("OK")) {
					showOkCancelDialog(this, "確認", "スタッフをお呼びください。" + "\n" +"精算が終わっています。\n" + "ログイン画面からテーブル設定をお願いします。 \n" + "(staff call)");
					fixButton.setClickable(true);
					return;
				}
			}


			// 注文
			// オーダーを編集

			String sendOrderDitail = orderDitail.substring(0, orderDitail.length() - 1);
			String sendOrderDitailOption = orderDitailOption.substring(0, orderDitailOption.length() - 1);
			URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_R_Servlet";
			parameters = "";
			parameters = parameters + "storeId=" + storeId ;
			parameters = parameters + "&tableNo=" + tableNo ;
			parameters = parameters + "&orders=" + Denchu00Util.urlEncode(sendOrderDitail, "U");
			parameters = parameters + "&ordersOption=" + Denchu00Util.urlEncode(sendOrderDitailOption, "U");
			parameters = parameters + "&useLang=" + useLang;

			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// Built as the screen-open timestamp, "-T-", then ANDROID_ID, so the server can
			// recognise repeated sends from the same screen.
			String orderReqestId = strNowDate + "-T-" + android_id;
			parameters = parameters + "&orderReqestId=" + orderReqestId;
			String resultData = "";
			http_flag = false;
			// A single attempt: the loop body runs once, and the sleep only delays the failure
			// dialog.
			for (int cnt = 0; cnt < 1; cnt++) {
				try {
					resultData = Denchu00Util.http2strPost(URL, parameters, "U");
					http_flag = true;
					break;
				} catch (Exception e) {
					//失敗した場合
					try {
						Thread.sleep(Denchu00Util.SLEEP_TIME);
					} catch (InterruptedException ie) {
					}
				}
			}

			if (!http_flag) {
				//失敗
				showOkDialogToMenu(this, "確認", "スタッフをお呼びください。"+"\n" +"エラーが発生したため、一度メニュー画面に戻ります。" + "\n" + "(staff call)" );
				fixButton.setClickable(true);
				return;
			}

			// 受注できた応答は「フラグ|URL|注文ID」
			if (resultData.split("\\|").length > 2) {
				// 未送信の注文をクリア
				URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
				parameters = "";
				parameters = parameters + "?dataGetState=NotSendOrder";
				parameters = parameters + "&storeId=" + storeId ;
				parameters = parameters + "&tableNo=" + tableNo ;
				parameters = parameters + "&clear=" + "1" ;

				URL = URL + parameters;

				for (int cnt = 0; cnt < 1; cnt++) {
					try {
						Denchu00Util.http2strGet(URL, "U");
						break;
					} catch (Exception e) {
						try {
							Thread.sleep(Denchu00Util.SLEEP_TIME);
						} catch (InterruptedException ie) {
						}
					}
				}

				String[] ResultArry = resultData.split("\\|");
				String resultFlag = ResultArry[0];
				String orderPhotoUrl = ResultArry[1];
				// Integer.parseInt throws if the third field is not a whole number that fits in an
				// int.
				long orderId = Integer.parseInt(ResultArry[2]);

				// 受注
				Intent intent = new Intent(this, Denchu20Menu.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("ordered", "1");
				intent.putExtra("useLang", useLang);
				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("btnNameTable", btnNameTable);
				intent.putExtra("btnNameBack", btnNameBack);
				intent.putExtra("btnNameCart", btnNameCart);
				intent.putExtra("btnNameOder", btnNameOder);
				intent.putExtra("strInTax", strInTax);
				intent.putExtra("strYen", strYen);
				intent.putExtra("strCate", strCate);
				intent.putExtra("foreignLanges", foreignLanges);
				intent.putExtra("foreignLang0Name", foreignLang0Name);
				intent.putExtra("foreignLang1Name", foreignLang1Name);
				intent.putExtra("foreignLang2Name", foreignLang2Name);
				intent.putExtra("foreignLang3Name", foreignLang3Name);
				intent.putExtra("foreignLang4Name", foreignLang4Name);

				Denchu00Util.mpOrder(this);
				timerStop();
				startActivity(intent);
				finish();

			} else if(resultData.equals("0")) {
				Denchu00Util.showDialog(this, "確認", "オーダーシートが発行されていません。 \n" + "(Data Entry Error)"	);
			} else {
				//失敗
				Denchu00Util.showDialog(this, "通信エラー", "注文の送信に失敗しました。 \n" + "(Data Entry Error)");
			}
			// クリックイベント可
			fixButton.setClickable(true);

		}else if (v == backButton2) {
			//音を出す
			Denchu00Util.mpClick(this);

			// 会計済みチェック
			if(!isOederTable()) {
				showOkDialogToMenu(this, "確認", "テーブル準備中のため、現在、注文できません。\n\n(Table In Preparation.)");
				return;
			}

			// Clearing blockEvent lets category callbacks work again after a direct reopen done by
			// dispItemVeiw2.
			blockEvent = 0;

			categoryWebView.getSettings().setJavaScriptEnabled(true);
			ShortBasWebView.getSettings().setJavaScriptEnabled(true);
			backButton.setEnabled(true);
			fixButton.setEnabled(true);
			ItemWebView.setVisibility(View.INVISIBLE);
			backButton2.setVisibility(View.INVISIBLE);
			cateNameText.setVisibility(View.INVISIBLE);

			// This reloads the now-hidden item view: with category 0 in plain mode, or with the
			// category page in large-category mode.
			String itemURL;
			if (LargeCategoryFlag.equals("0")) {//大カテゴリ対応なし
				itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=ITEM&categoryId=0&useLang=" + useLang + "&strInTax=" + strInTax + "&strYen=" + strYen + "&listsize=S";
			} else {//大カテゴリ対応あり
				itemURL = "http://" + serverAddress + "/DENCYU_2015/Category_Servlet?storeId=" + storeId + "&imageType=CATEGORY&tableNo=" + tableNo + "&useLang=" + useLang + "&farstLargeCategoryId=" + ItemLargeCategoryId + "&listsize=S";
			}
			ItemWebView.loadUrl(itemURL);

		} else if (v == backButton) {
			//音を出す
			Denchu00Util.mpClick(this);
			// With a cart, the pressed colour stays until NO is chosen; OK leaves the screen
			// instead.
			backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			// 未送信の注文があるかチェック
			if (orderDitail.equals("")) {
				Intent intent = new Intent(this, Denchu20Menu.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("useLang", useLang);
				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("btnNameTable", btnNameTable);
				intent.putExtra("btnNameBack", btnNameBack);
				intent.putExtra("btnNameCart", btnNameCart);
				intent.putExtra("btnNameOder", btnNameOder);
				intent.putExtra("strGuideComment", strGuideComment);
				intent.putExtra("strInTax", strInTax);
				intent.putExtra("strYen", strYen);
				intent.putExtra("strCate", strCate);
				intent.putExtra("foreignLanges", foreignLanges);
				intent.putExtra("foreignLang0Name", foreignLang0Name);
				intent.putExtra("foreignLang1Name", foreignLang1Name);
				intent.putExtra("foreignLang2Name", foreignLang2Name);
				intent.putExtra("foreignLang3Name", foreignLang3Name);
				intent.putExtra("foreignLang4Name", foreignLang4Name);

				timerStop();
				startActivity(intent);
				finish();
			} else {
				//...未送信の注文アリ
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(Html.fromHtml("<font color=#ff0000>確認</font>"));
				ad.setMessage("入力途中の全ての注文が取り消されます。" + "\n" + "よろしいですか？" + "\n" + "(the order will be canceled. is it OK?)");
				// OK clears the server's unsent orders for the table (one attempt, result ignored)
				// and then opens the menu. The local cart is simply dropped along with this
				// screen.
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//未送信の注文をクリア
						String URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
						String parameters = "";
						parameters = parameters + "?dataGetState=NotSendOrder";
						parameters = parameters + "&storeId=" + storeId ;
						parameters = parameters + "&tableNo=" + tableNo ;
						parameters = parameters + "&clear=" + "1" ;

						URL = URL + parameters;

						for (int cnt = 0; cnt < 1; cnt++) {
							try {
								Denchu00Util.http2strGet(URL, "U");
								break;
							} catch (Exception e) {
								try {
									Thread.sleep(Denchu00Util.SLEEP_TIME);
								} catch (InterruptedException ie) {
								}
							}
						}

						//メニュー画面へ戻る
						Intent intent = new Intent(Denchu40ItemList.this, Denchu20Menu.class);
						intent.putExtra("storeId", storeId);
						intent.putExtra("storeName", storeName);
						intent.putExtra("tableNo", tableNo);
						intent.putExtra("serverAddress", serverAddress);
						intent.putExtra("useLang", useLang);
						intent.putExtra("useForeignlang", useForeignlang);
						intent.putExtra("btnNameTable", btnNameTable);
						intent.putExtra("btnNameBack", btnNameBack);
						intent.putExtra("btnNameCart", btnNameCart);
						intent.putExtra("btnNameOder", btnNameOder);
						intent.putExtra("strGuideComment", strGuideComment);
						intent.putExtra("strInTax", strInTax);
						intent.putExtra("strYen", strYen);
						intent.putExtra("strCate", strCate);

						intent.putExtra("foreignLanges", foreignLanges);
						intent.putExtra("foreignLang0Name", foreignLang0Name);
						intent.putExtra("foreignLang1Name", foreignLang1Name);
						intent.putExtra("foreignLang2Name", foreignLang2Name);
						intent.putExtra("foreignLang3Name", foreignLang3Name);
						intent.putExtra("foreignLang4Name", foreignLang4Name);

			 			timerStop();
						startActivity(intent);
						finish();
					}
					// OKだった場合の処理ここまで
				});
				//ここを削除すればキャンセルが消せる
				ad.setNeutralButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
					}
				});
				ad.create();
				ad.show();
			}
		}
	}

	/************************************************************
	 *
	 * 機能：顧客情報入力要否をサーバーから取得
	 * 返り値：サーバーの応答文字列
	 *
	 ************************************************************/
	private String checkMstInputCustInfo() {

		String str = "";
		String URL;
		String parameters = "";
		boolean http_flag = false;

		//URL作成
		URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
		parameters = "";
		parameters = parameters + "?dataGetState=CUSTINFO_INPUT";
		parameters = parameters + "&storeId=" + storeId;
		URL = URL + parameters;
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			try {
				str = Denchu00Util.http2strGet(URL, "");
				http_flag = true;
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
		}

		if (!http_flag) {
			//失敗
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}

		return str;
	}

	/**
	 * Offers only a "yes" button, which goes to the login screen with DispId "Menu", stops the
	 * timer and finishes this screen.
	 */
	private void showOkCancelDialog(Activity activity, String title, String text) {
		final Activity activityFinal = activity;
		AlertDialog.Builder ad = new AlertDialog.Builder(activityFinal);
		String msg = "<font color=#ff0000>" + title + "</font>";
		ad.setTitle(Html.fromHtml(msg));
		ad.setMessage(text);
		ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activityFinal.setResult(RESULT_OK);
				Intent intent = new Intent(activityFinal, Denchu10Login.class);
				intent.putExtra("DispId", "Menu");

				Denchu40ItemList.this.timerStop();
				startActivity(intent);
				finish();
			}
		});

		ad.create();
		ad.show();
	}


	/**
	 * The OK button takes the user to the menu with the session extras, stopping the timer first.
	 */
	private void showOkDialogToMenu(Activity activity, String title, String text) {

		final Activity activityFinal = activity;

		AlertDialog.Builder ad = new AlertDialog.Builder(activityFinal);

		String msg = "<font color=#ff0000>" + title + "</font>";
		ad.setTitle(Html.fromHtml(msg));

		ad.setMessage(text);

		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// 正常に終了したことをセットする
				activityFinal.setResult(RESULT_OK);

				//メニュー画面へ
				Intent intent = new Intent(activityFinal, Denchu20Menu.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("useLang", useLang);
				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("btnNameTable", btnNameTable);
				intent.putExtra("btnNameBack", btnNameBack);
				intent.putExtra("btnNameCart", btnNameCart);
				intent.putExtra("btnNameOder", btnNameOder);
				intent.putExtra("strInTax", strInTax);
				intent.putExtra("strYen", strYen);
				intent.putExtra("strCate", strCate);

				timerStop();
				startActivity(intent);
				finish();

			}
		});

		ad.create();
		ad.show();
	}

	/**
	 * For each cart row whose item has a positive limit, the remaining amount is the limit minus
	 * the item's total in the cart minus what was already ordered today. A negative result lists
	 * the row name. For example, a limit of 5, 3 in the cart and 3 ordered gives 5-3-3=-1, so the
	 * item is listed. Rows of the same item are each listed.
	 */
	private String checkLimitAmount2() {
		String limitOrderItemName = "";
		String[] CartOrderedsAry;
		String[] CartOrderedAry;

		if (orderDitail != "") {

			//オーダー
			CartOrderedsAry = orderDitail.split(",");
			for (int i = 0; i < CartOrderedsAry.length; i++) {
				CartOrderedAry = CartOrderedsAry[i].split("\t");

				//取扱商品マスタの限定数２をチェック
				int intlimitAmount2 = getItemLimitAmount2(CartOrderedAry[0]);
				if (intlimitAmount2 > 0) {
					int cartOrderedAmount = getCartOrderedAmount(CartOrderedAry[0]);
					int oneDayOrderdCnt = getDayOrderdCnt(CartOrderedAry[0]);
					if (intlimitAmount2 - cartOrderedAmount - oneDayOrderdCnt < 0) {
						// Names are indented with four spaces and joined by commas; the comma
						// after the last name is removed below.
						limitOrderItemName = limitOrderItemName + "    " + CartOrderedAry[1] + ",";
					}
				}
			}
		}

		if (!limitOrderItemName.equals("")) {
			limitOrderItemName = limitOrderItemName.substring(0, limitOrderItemName.length() - 1);
		}

		return limitOrderItemName;
	}

	//取扱商品マスタの限定数２をチェック
	private int getItemLimitAmount2(String ItemId) {
		int limitAmount2 = 0;

		String[] strAry;
		String URL;
		String parameters = "";
		String returnStr = "";
		int len_max = 41;

		boolean http_flag = false;

		URL = "http://" + serverAddress + "/DENCYU_2015/POS_M52_F_Servlet";
		parameters = "";
		parameters = parameters + "storeId=" + storeId  + "&itemId=" + ItemId;

		// Retries with a sleep both after an exception and after a reply that is too short; the
		// loop ends at the first acceptable reply.
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			try {
				returnStr = Denchu00Util.http2strPost(URL, parameters, "U");
				if (!returnStr.equals("")) {
					strAry = returnStr.split(",");
					if (strAry.length > len_max) {
						http_flag = true;
						break;
					}
				}
				//失敗した場合
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				//失敗した場合
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}

		}

		if (http_flag) {
			//成功
			if (!returnStr.equals("")) {
				limitAmount2 = Integer.parseInt(returnStr.split(",")[41]);
			}

		} else {
			//失敗
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}

		return limitAmount2;
	}

	//オーダー内の数量取得
	private int getCartOrderedAmount(String ItemId) {
		int cartOrderedAmount = 0;

		String[] CartOrderedsAry;
		String[] CartOrderedAry;

		if (orderDitail != "") {
			CartOrderedsAry = orderDitail.split(",");
			for (int i = 0; i < CartOrderedsAry.length; i++) {
				CartOrderedAry = CartOrderedsAry[i].split("\t");

				if (CartOrderedAry[0].equals(ItemId)) {
					cartOrderedAmount = cartOrderedAmount + Integer.parseInt(CartOrderedAry[2]);
				}
			}
		}
		return cartOrderedAmount;
	}

	//本日、同じラインでの注文済み数を取得
	private int getDayOrderdCnt(String ItemId) {

		int OrderdCnt = 0;

		String[] CartOrderedAry;
		String URL;
		String parameters = "";
		String returnStr = "";
		int len_max = 1;

		boolean http_flag = false;

		URL = "http://" + serverAddress + "/DENCYU_2015/POS_E56_F_Servlet";

		parameters = "";
		parameters = parameters + "dataGetState=limitAmountCheck";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&itemId=" + ItemId;

		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			try {
				returnStr = Denchu00Util.http2strPost(URL, parameters, "U");
				if (!returnStr.equals("")) {
					CartOrderedAry = returnStr.split(",");
					if (CartOrderedAry.length > len_max) {
						http_flag = true;
						break;
					}
				}
				//失敗した場合
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				//失敗した場合
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}

		}

		if (http_flag) {
			//成功
			if (!returnStr.equals("")) {
				OrderdCnt = Integer.parseInt(returnStr.split(",")[1]);
			}

		} else {
			//失敗
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}

		return OrderdCnt;

	}

	/************************************************************
	 *
	 * 機能：テーブル注文チェック
	 * 機能概要：POSにテーブルの伝票有無を問い合わせる
	 * 返り値：応答が空でなければtrue
	 *
	 ************************************************************/
	private boolean isOederTable() {

		boolean check = false;
		
		//注文チェック
		String returnStr = "";
		String URL = "http://" + serverAddress + "/DENCYU_2015/POS_E56_F_Servlet";
		String parameters = "dataGetState=chkReceiptExist" + "&storeId=" + storeId + "&tableNo=" + tableNo;

		boolean http_flag = false;

		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			try {
				returnStr = Denchu00Util.http2strPost(URL, parameters, "U");
				if (!returnStr.equals("")) {
					http_flag = true;
					break;
				}
				//失敗した場合
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				//失敗した場合
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}

		}

		if (http_flag) {
			//成功
			if (!returnStr.equals("")) {
				check = true;
			}
		}

		return check;
	}

	/**
	 * Returns the server reply unchanged, or "" after RETRY_CNT failed GETs; onCreate compares it
	 * against "0".
	 */
	private String checkLargeCategoryFlag() {

		String str = "";
		String URL;
		String parameters = "";
		boolean http_flag = false;

		//URL作成
		URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
		parameters = "";
		parameters = parameters + "?dataGetState=LargeCategoryFlag";
		parameters = parameters + "&storeId=" + storeId;
		URL = URL + parameters;
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			try {
				str = Denchu00Util.http2strGet(URL, "");
				http_flag = true;
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
		}

		if (!http_flag) {
			//失敗
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}

		return str;
	}

	/**
	 * Applies theme colours from Denchu00Util. A background image set later in onCreate can
	 * override the layout and item view colours.
	 */
	private void setColor() {
		layout.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		backButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		fixButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		fixButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		categoryWebView.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		ShortBasWebView.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		backButton2.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		backButton2.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		cateNameText.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		ItemWebView.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
	}

	@Override
	protected void onPause(){
		// Stopping here prevents idle ticks from acting on a screen that is no longer in front.
		timerStop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clearing the reference makes repeated calls harmless and lets onResume start a fresh timer.
	 */
	private void timerStop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Each key event goes to the shared util first and then through normal dispatch.
		Denchu00Util.aplFinishShowDialog(this, event);

		return super.dispatchKeyEvent(event);
	}

	/**
	 * WebViewのJavaScriptから呼び出されるオブジェクト
	 */
	public class JsObject {

		/**
		 * The activity itself; it is used as the source context of Intents started from the
		 * bridge.
		 */
		private Context con;

		/**
		 * WebView用にアクセスできるオブジェクトのインスタンス化
		 * @param con インスタンス化するコンテキスト
		 */
		public JsObject(Context con) {
			this.con = con;
		}

		/**
		 * WebView上から呼び出される処理を記述
		 */
		@JavascriptInterface
		public void selectLargeCategory(String LargeCategoryId) {

			// Click feedback and the idle reset happen before the blockEvent check, so blocked
			// taps still sound and count as activity.
			Denchu00Util.mpClick(Denchu40ItemList.this);
			Denchu00Util.vbClick(Denchu40ItemList.this);
			timerCnt = 0;
			if (blockEvent == 1) {
				return;
			}
			ItemLargeCategoryId = LargeCategoryId;
			dispCateName();
			// Carries the current category id as firstRecommendGroupId, together with the newly
			// chosen large category.
			final String itemURL = "http://" + serverAddress + "/DENCYU_2015/Category_Servlet?storeId=" + storeId + "&tableNo=" + tableNo + "&useLang=" + useLang + "&firstRecommendGroupId=" + ItemCategoryId + "&listsize=S&farstLargeCategoryId=" + ItemLargeCategoryId;
			// Posted to the view because the bridge runs off the UI thread, where loadUrl must not
			// be called.
			ItemWebView.post(new Runnable() {
				public void run() {

					ItemWebView.loadUrl(itemURL);
				}
			});
			dispItemVeiw3();

		}

		/**
		 * WebView上から呼び出される処理を記述
		 */
		@JavascriptInterface
		public void selectCategory(String categoryId, String categoryName) {

			Denchu00Util.mpClick(Denchu40ItemList.this);
			Denchu00Util.vbClick(Denchu40ItemList.this);
			timerCnt = 0;
			if (blockEvent == 1) {
				return;
			}
			ItemCategoryId = categoryId;
			ItemCategoryName = categoryName;

			dispCateName();
			final String itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=ITEM&categoryId=" + ItemCategoryId + "&useLang=" + useLang + "&strInTax=" + strInTax + "&strYen=" + strYen + "&listsize=S";

			ItemWebView.post(new Runnable() {
				public void run() {

					ItemWebView.loadUrl(itemURL);
				}
			});

			dispItemVeiw();
		}

		/**
		 * WebView上から呼び出される処理を記述
		 */
		@JavascriptInterface
		public void selectCategory(String categoryId, String categoryName, String LargeCategoryId, String menuPattern) {

			Denchu00Util.mpClick(Denchu40ItemList.this);
			Denchu00Util.vbClick(Denchu40ItemList.this);
			timerCnt = 0;
			if (blockEvent == 1) {
				return;
			}

			ItemCategoryId = categoryId;
			ItemCategoryName = categoryName;
			ItemLargeCategoryId = LargeCategoryId;
			ItemMenuPatternFlag = menuPattern;

			dispCateName();
			final String itemURL = "http://" + serverAddress + "/DENCYU_2015/Item_Servlet?storeId=" + storeId + "&imageType=ITEM&categoryId=" + ItemCategoryId + "&useLang=" + useLang + "&strInTax=" + strInTax + "&strYen=" + strYen + "&listsize=S" + "&farstLargeCategoryId=" + ItemLargeCategoryId + "&menuPattern=" + ItemMenuPatternFlag;
			ItemWebView.post(new Runnable() {
				public void run() {

					ItemWebView.loadUrl(itemURL);
				}
			});
			dispItemVeiw();
		}

		/**
		 * WebView上から呼び出される処理を記述
		 */
		@JavascriptInterface
		public void makeToast(String ItemId, String ItemName, String limitAmount) {

			Denchu00Util.mpClick(Denchu40ItemList.this);
			Denchu00Util.vbClick(Denchu40ItemList.this);
			timerCnt = 0;
			// The item scroll is captured here; the category scroll was captured earlier by
			// dispCateName.
			scy2 = Integer.toString(ItemWebView.getScrollY());
			scx2 = Integer.toString(ItemWebView.getScrollX());

			Intent intent = new Intent(con, Denchu50AmoutInput.class);

			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);

			intent.putExtra("ItemCategoryId", ItemCategoryId);
			intent.putExtra("ItemCategoryName", ItemCategoryName);
			intent.putExtra("ItemId", ItemId);
			intent.putExtra("ItemName", ItemName);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
			intent.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);

			if (orderDitail != null) {
				intent.putExtra("orderDitail", orderDitail);
				intent.putExtra("orderDitailOption", orderDitailOption);
			}
			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strGuideComment", strGuideComment);
			intent.putExtra("notSendMsg", notSendMsg);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			intent.putExtra("scy", scy);
			intent.putExtra("scy2", scy2);
			intent.putExtra("scx", scx);
			intent.putExtra("scx2", scx2);

			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);
			intent.putExtra("foreignLang1Name", foreignLang1Name);
			intent.putExtra("foreignLang2Name", foreignLang2Name);
			intent.putExtra("foreignLang3Name", foreignLang3Name);
			intent.putExtra("foreignLang4Name", foreignLang4Name);

			intent.putExtra("limitAmount", limitAmount);

			timerStop();
			startActivity(intent);
			finish();
		}
		
		//数量変更
		@JavascriptInterface
		public void amountChange(String position, String limitAmount) {
			
			Denchu00Util.mpClick(Denchu40ItemList.this);
			Denchu00Util.vbClick(Denchu40ItemList.this);
			timerCnt = 0;
			scy2 = Integer.toString(ItemWebView.getScrollY());
			scx2 = Integer.toString(ItemWebView.getScrollX());

			int intPosition = Integer.parseInt(position);

			String[] orderDitailArry = orderDitail.split(",");
			String[] strAry = orderDitailArry[intPosition].split("\t");
			String ItemId = strAry[0];
			String ItemName = strAry[1];
			String Amount = strAry[2];
			String price = strAry[3];

			Intent intent = new Intent(con, Denchu50AmoutInput.class);

			// Tells the quantity screen that it was opened to edit a row here, not to add a new
			// item.
			intent.putExtra("from", "40item");

			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("ItemCategoryId", ItemCategoryId);
			intent.putExtra("ItemCategoryName", ItemCategoryName);
			intent.putExtra("scy", scy);
			intent.putExtra("scy2", scy2);
			intent.putExtra("scx", scx);
			intent.putExtra("scx2", scx2);
			intent.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
			intent.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("ItemId", ItemId);
			intent.putExtra("ItemName", ItemName);
			intent.putExtra("Amount", Amount);
			intent.putExtra("price", price);
			intent.putExtra("limitAmount", limitAmount);

			intent.putExtra("orderDitail", orderDitail);
			intent.putExtra("orderDitailOption", orderDitailOption);
			intent.putExtra("position", position);
			intent.putExtra("serverAddress", serverAddress);

			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strGuideComment", strGuideComment);
			intent.putExtra("notSendMsg", notSendMsg);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);
			intent.putExtra("foreignLang1Name", foreignLang1Name);
			intent.putExtra("foreignLang2Name", foreignLang2Name);
			intent.putExtra("foreignLang3Name", foreignLang3Name);
			intent.putExtra("foreignLang4Name", foreignLang4Name);

			timerStop();

			startActivity(intent);
			finish();
		}

		@JavascriptInterface
		public void orderDelete(String position) {
			Denchu00Util.mpClick(Denchu40ItemList.this);
			Denchu00Util.vbClick(Denchu40ItemList.this);
			timerCnt = 0;

			int intPosition = Integer.parseInt(position);

			String[] orderDitailArry = orderDitail.split(",");
			String[] orderDitailOptionArry = orderDitailOption.split(",");

			orderDitail = "";
			orderDitailOption = "";
			for (int i = 0; i < orderDitailArry.length; i++) {
				if (i != intPosition) {
					orderDitail = orderDitail + orderDitailArry[i] + ",";
					orderDitailOption = orderDitailOption + orderDitailOptionArry[i] + ",";
				}
			}

			// Once the cart is empty, the order button is hidden so no empty order can be sent.
			if (orderDitail.equals("")) {
				unDispSendOrder();
			}

			final String itemURL = setListViewOrderDetail(orderDitail);

			ShortBasWebView.post(new Runnable() {
				public void run() {

					ShortBasWebView.loadUrl(itemURL);
				}
			});
		}
	}

	/**
	 *タイマー
	 */
	class MyTimerTask extends TimerTask {
		/**
		 * Each tick hands its work to the main thread, so the counter, the cart check and screen
		 * changes all happen there.
		 */
		@Override
		public void run() {
			guiThreadHandler.post(new Runnable() {
				public void run() {
					// Resetting before the increment keeps timerCnt from overflowing on a very
					// long run.
					if (timerCnt == Integer.MAX_VALUE - 1) {
						timerCnt = 0;
					}
					timerCnt++;
					// Past the idle threshold, the screen returns to the menu only when the cart
					// is empty; with items in the cart, it keeps counting and stays put.
					if (timerCnt > Denchu00Util.TIMER_IDLE) {
						if (orderDitail.equals("")) {
							//記入途中のオーダーがない時のみ時間でメニュー画面に戻る
							Intent intent = new Intent(Denchu40ItemList.this, Denchu20Menu.class);
							intent.putExtra("storeId", storeId);
							intent.putExtra("storeName", storeName);
							intent.putExtra("tableNo", tableNo);
							intent.putExtra("serverAddress", serverAddress);
							intent.putExtra("useLang", useLang);
							intent.putExtra("useForeignlang", useForeignlang);
							intent.putExtra("btnNameTable", btnNameTable);
							intent.putExtra("btnNameBack", btnNameBack);
							intent.putExtra("btnNameCart", btnNameCart);
							intent.putExtra("btnNameOder", btnNameOder);
							intent.putExtra("strGuideComment", strGuideComment);
							intent.putExtra("strInTax", strInTax);
							intent.putExtra("strYen", strYen);
							intent.putExtra("strCate", strCate);
							intent.putExtra("foreignLanges", foreignLanges);
							intent.putExtra("foreignLang0Name", foreignLang0Name);
							intent.putExtra("foreignLang1Name", foreignLang1Name);
							intent.putExtra("foreignLang2Name", foreignLang2Name);
							intent.putExtra("foreignLang3Name", foreignLang3Name);
							intent.putExtra("foreignLang4Name", foreignLang4Name);

							Denchu40ItemList.this.timerStop();
							startActivity(intent);
							finish();
						}
					}
					// Every TIMER_CHECK ticks, an unsent cart triggers a red reminder toast near
					// the top of the screen and a warning sound.
					if (timerCnt % Denchu00Util.TIMER_CHECK == 0) {
						if (checkNotSendOrder()) {
							View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
							Toast toast = Toast.makeText(Denchu40ItemList.this, "", Toast.LENGTH_LONG);
							toast.setView(view);

							TextView text = view.findViewById(R.id.msgview);
							text.setText(notSendMsg);
							text.setBackgroundColor(Color.parseColor("#FF0000"));
							text.setTextColor(Color.parseColor("#FFFFFF"));

							toast.setGravity(Gravity.TOP, 0, 200);

							toast.show();
							Denchu00Util.mpWarning(Denchu40ItemList.this);

						}
					}
				}

			});
		}
	}

}
