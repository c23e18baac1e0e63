/*
 * Runs the menu top screen of a table-ordering tablet. On creation it reads store, table, server
 * and language values from the launching Intent and refreshes time-limit settings from a local
 * ini.txt file. It then fetches colors, language codes, localized labels and the staff-call
 * setting from HTTP servlets on serverAddress, and loads a background page into a WebView. These
 * requests run synchronously on the UI thread, and most retry up to Denchu00Util.RETRY_CNT times.
 * While the screen is resumed, a Timer posts showTableInfo to the UI thread every 60 seconds to
 * refresh the remaining-time banner. onClick either opens the order, order-list, staff-call or
 * login screen, passing the shared string fields as Intent extras, or switches the display
 * language.
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 画面20：メニューTOP画面
 *
 */
public class Denchu20Menu extends Activity implements View.OnClickListener {

	/** アプリ共通変数 */
	String serverAddress = "";						// サーバーアドレス
	/**
	 * Store id sent as storeId or str in every servlet request and forwarded to the next screen.
	 */
	String storeId = "";							// 店舗ＩＤ
	String storeName = "";							// 店舗名

	String tableNo = "";							// テーブルＮｏ
	/**
	 * Language number sent as languageNo. "0" means not chosen yet, and setLangButton then
	 * replaces it with foreignLang0. While it is "1", the language error toasts in
	 * setUseLangToDisp stay hidden.
	 */
	String useLang = "";							// 使用言語
	/**
	 * Whatever value arrives in the extras, onCreate sets this to "1", so setLangButton takes its
	 * language-button branch.
	 */
	String useForeignlang = "";						// 外国語使用フラグ

	/**
	 * Normalized to "" when missing. On this screen it is only read from the extras.
	 */
	String DispId = "";								// 前画面ID

	/**
	 * Button captions filled by setUseLangToDisp from the HEADER response (codes 1 to 4) and
	 * forwarded to the next screen.
	 */
	String btnNameTable = "";						// ボタン名（テーブルNo）
	String btnNameBack = "";						// ボタン名（戻る）
	String btnNameCart = "";						// ボタン名（カート）
	String btnNameOder = "";						// ボタン名（注文する）

	/**
	 * Display strings filled from the HEADER response codes 102, 101, 7, 113, 114 and 10 and
	 * forwarded to the next screens.
	 */
	String strInTax = "";							// 表示文言（税込）
	String strYen = "";								// 表示文言（円）
	String strCate = "";							// 表示文言（カテゴリ）
	String strItemSum = "";							// 表示文言（会計表）
	String strOrderDetail = "";						// 表示文言（注文内容）
	String strGuideComment = "";					// 表示文言（ガイドコメント）

	/** 画面表示データ */
	TableLayout layout;								// レイアウト情報
	/**
	 * Submit checks that the store is open, registers the table number and then opens the item
	 * list.
	 */
	Button submitButton;							// 「注文する」ボタン
	Button OrderCheckButton;						// 「注文内容」ボタン
	Button StaffCallButton;							// 「スタッフ呼び出し」ボタン
	/**
	 * Shows the table number. Tapping it five times opens the login screen.
	 */
	Button InfoInputButton;

	/**
	 * Each language slot 0 to 4 has a selected and an unselected button. setLangButton and the
	 * language branches of onClick make at most one button of each pair visible.
	 */
	Button foreignLang0Button;						// 言語選択ボタン（選択中）(foreignLang0)
	Button foreignLang1Button;						// 言語選択ボタン（選択中）(foreignLang1)
	Button foreignLang2Button;						// 言語選択ボタン（選択中）(foreignLang2)
	Button foreignLang3Button;						// 言語選択ボタン（選択中）(foreignLang3)
	Button foreignLang4Button;						// 言語選択ボタン（選択中）(foreignLang4)
	/**
	 * Only these unselected buttons get click listeners, so tapping the language that is already
	 * selected does nothing.
	 */
	Button foreignLang0UnSelectedButton;			// 言語選択ボタン（未選択）(foreignLang0)
	Button foreignLang1UnSelectedButton;			// 言語選択ボタン（未選択）(foreignLang1)
	Button foreignLang2UnSelectedButton;			// 言語選択ボタン（未選択）(foreignLang2)
	Button foreignLang3UnSelectedButton;			// 言語選択ボタン（未選択）(foreignLang3)
	Button foreignLang4UnSelectedButton;			// 言語選択ボタン（未選択）(foreignLang4)

	TextView storeText;								// 店舗名
	TextView tauchCommentText;						// タッチコメント

	/**
	 * Banner holding the remaining-time text. showTableInfo shows it only when it builds non-empty
	 * text, and hides it with GONE otherwise.
	 */
	LinearLayout infoMsg;
	TextView infoMsgText1;
	TextView infoMsgText2;


	/** 機能処理用データ */
	WebView backWebView;
	/**
	 * Created in onCreate. The class's static helpers are called directly.
	 */
	Denchu00Util utilDroidOrder;					// ユーティリティ

	/** サーバーから受信情報 */
	String thanksMsg = "";
	String notSendMsg = "";
	String infoMsg1 = "";
	String infoMsg2 = "";
	String endOfTimeMsg = "";
	/**
	 * Set from MENU code 9 and shown when the staff-call servlet answers "OK".
	 */
	String staffcallMsg = "";						// スタッフ呼び出し
	String ordered = "";
	/**
	 * Counts taps on InfoInputButton. Only the fifth tap opens login, and finish() ends this
	 * screen at that point.
	 */
	int logInOpenCnt = 0;


	/** 言語データ */
	String foreignLanges = "";
	/**
	 * Language codes of slots 0 to 4. "0" marks a slot as unused, and setLangButton hides both of
	 * its buttons.
	 */
	String foreignLang0="";							// 言語コード
	String foreignLang1="";							// 言語コード
	String foreignLang2="";							// 言語コード
	String foreignLang3="";							// 言語コード
	String foreignLang4="";							// 言語コード
	String foreignLang0Name = "";					// 言語名称
	String foreignLang1Name = "";					// 言語名称
	String foreignLang2Name = "";					// 言語名称
	String foreignLang3Name = "";					// 言語名称
	String foreignLang4Name = "";					// 言語名称

	///	Timer用
	Handler guiThreadHandler;
	/**
	 * Null whenever no refresh timer is running. timerStop cancels it and resets it to null, and
	 * onResume creates a new one.
	 */
	Timer timer = null;



	/**
	 *
	 * アプリ起動時イベント
	 *
	 * 　パラメータを設定して通信プログラムを起動する
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById call below depends on this layout being set first.
		setContentView(R.layout.menu);

		//	システムUIを控えめ表示・全画面表示にする
		Window window = getWindow();
		View decorView;
		decorView = window.getDecorView();
		// Dims and hides the system bars. Any exception from the call is ignored, so the screen
		// still opens.
		int uiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
		try {
			decorView.setSystemUiVisibility(uiFlags);
		} catch (Exception e) {

		}


		// The servlet requests in this class run on the main thread. permitAll removes the
		// StrictMode thread checks that would otherwise reject network access there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);


		/**  共通変数用クラス初期化 */
		utilDroidOrder = new Denchu00Util();

		/**  画面部品の設定 */
		backWebView = findViewById(R.id.WVtop );
		// Turns off WebView remote debugging on API 19 and newer. Older versions do not have the
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) WebView.setWebContentsDebuggingEnabled(false);
		backWebView.getSettings().setAllowFileAccess(false);

		layout   = findViewById(R.id.widget37); // レイアウト設定

		submitButton = findViewById(R.id.submit);	// 「注文する」ボタン取得
		OrderCheckButton = findViewById(R.id.BtnOrderCheck);
		StaffCallButton = findViewById(R.id.BtnStaffCall);
		InfoInputButton = findViewById(R.id.BtnInfoInput);

		storeText = findViewById(R.id.storename);  // 店舗名取得
		tauchCommentText = findViewById(R.id.TauchComment);
		infoMsg = findViewById(R.id.InfoMsg);
		infoMsgText1 = findViewById(R.id.InfoMsg1);
		infoMsgText2 = findViewById(R.id.InfoMsg2);

		foreignLang0Button = findViewById(R.id.lang0);	// 言語選択ボタン取得
		foreignLang1Button = findViewById(R.id.lang1);	// 言語選択ボタン取得
		foreignLang2Button = findViewById(R.id.lang2);	// 言語選択ボタン取得
		foreignLang3Button = findViewById(R.id.lang3);	// 言語選択ボタン取得
		foreignLang4Button = findViewById(R.id.lang4);	// 言語選択ボタン取得
		foreignLang0UnSelectedButton = findViewById(R.id.lang0Unselected);		// 言語選択ボタン取得（未選択）
		foreignLang1UnSelectedButton = findViewById(R.id.lang1Unselected);		// 言語選択ボタン取得（未選択）
		foreignLang2UnSelectedButton = findViewById(R.id.lang2Unselected);		// 言語選択ボタン取得（未選択）
		foreignLang3UnSelectedButton = findViewById(R.id.lang3Unselected);		// 言語選択ボタン取得（未選択）
		foreignLang4UnSelectedButton = findViewById(R.id.lang4Unselected);		// 言語選択ボタン取得（未選択）

		//   ＷＥＢ設定
		backWebView.getSettings().setUseWideViewPort(true);
		backWebView.getSettings().setLoadWithOverviewMode(true);
		// The TOP image page loaded below may need JavaScript. Wide viewport plus overview mode
		// fit the page to the view width.
		backWebView.getSettings().setJavaScriptEnabled(true);

		// All five unselected-language buttons use this activity as listener. onClick tells them
		// apart by identity.
		foreignLang0UnSelectedButton.setOnClickListener(this);
		foreignLang1UnSelectedButton.setOnClickListener(this);
		foreignLang2UnSelectedButton.setOnClickListener(this);
		foreignLang3UnSelectedButton.setOnClickListener(this);
		foreignLang4UnSelectedButton.setOnClickListener(this);

		/** ボタン押しイベント設定 */
		setSubmitButtonListenner();

		setAccountButtonListenner();

		setStaffCallButtonListenner();

		setInfoInputButtonListenner();

		// 前画面からのデータを取得
		Bundle extras = getIntent().getExtras();
		/** アプリ起動時パラメータの取得 */
		storeId = extras.getString("storeId");			// 店舗ＩＤ
		// A missing storeName, tableNo or serverAddress extra stays null here. Only the fields
		// below get defaults.
		storeName = extras.getString("storeName");		// 店舗名
		tableNo = extras.getString("tableNo");			// テーブルNo
		serverAddress = extras.getString("serverAddress");		// サーバーアドレス

		DispId = extras.getString("DispId");			// 前画面ID

		if(DispId==null){
			DispId = "";
		}

		// Only "1" triggers the thanks toast near the end of onCreate. A missing value becomes "".
		ordered = extras.getString("ordered");

		if(ordered==null){
			ordered = "";
		}


		// Defaults to "0" so that setLangButton picks slot 0's language.
		useLang = extras.getString("useLang");

		if(useLang==null){
			useLang = "0";
		}

		useForeignlang = extras.getString("useForeignlang");

		if(useForeignlang==null){
			useForeignlang = "0";
		}
		// Overrides the flag read just above, so the all-hidden branch of setLangButton is not
		// taken.
		useForeignlang = "1";

		// An empty list makes onCreate fetch the codes from POS_M21 through getBasicRegData.
		foreignLanges = extras.getString("foreignLanges");

		if(foreignLanges==null){
			foreignLanges = "";
		}

		// An empty name makes setLangButton fetch it with getLanguageTitle. A non-empty passed-in
		// name avoids that request.
		foreignLang0Name = extras.getString("foreignLang0Name");

		if(foreignLang0Name==null){
			foreignLang0Name = "";
		}

		foreignLang1Name = extras.getString("foreignLang1Name");
		if(foreignLang1Name==null){
			foreignLang1Name = "";
		}

		foreignLang2Name = extras.getString("foreignLang2Name");
		if(foreignLang2Name==null){
			foreignLang2Name = "";
		}

		foreignLang3Name = extras.getString("foreignLang3Name");
		if(foreignLang3Name==null){
			foreignLang3Name = "";
		}

		foreignLang4Name = extras.getString("foreignLang4Name");
		if(foreignLang4Name==null){
			foreignLang4Name = "";
		}

		// ini.txt is split on commas, and fields 7 and 8 are used only when there are at least
		// nine fields. If either value differs from the stored one, both are copied. If the new
		// field 7 is 1, isShownWarning is set again so the end-of-time warning can fire once more.
		// Example: stored 0/0 and a file ending ",1,10" give isUseTimeLimit 1 and endOfTimeLimit
		// 10, and the warning is armed. If reading or parsing throws, both values become 0, and
		// showTableInfo then skips the warning because it needs isUseTimeLimit == 1.
		try {
			String str ="";
			str = Denchu00Util.file2str(this, "ini.txt");
			String[] dataArry = str.split(",");
			if(dataArry.length>8){
				if(Denchu00Util.isUseTimeLimit != Integer.parseInt(dataArry[7]) || Denchu00Util.endOfTimeLimit != Integer.parseInt(dataArry[8])){
					if(Integer.parseInt(dataArry[7]) == 1){
						Denchu00Util.isShownWarning = true;
					}
					Denchu00Util.isUseTimeLimit = Integer.parseInt(dataArry[7]);
					Denchu00Util.endOfTimeLimit = Integer.parseInt(dataArry[8]);
				}
			}
		}catch (Exception e){
			Denchu00Util.isUseTimeLimit = 0;
			Denchu00Util.endOfTimeLimit = 0;
		}


		// getColor must run before setColor because it fills the static SysColor fields. On
		// failure, setColor uses whatever values those fields already hold.
		getColor();

		setColor();

		// HTMLを表示
		String itemURL = "http://"+serverAddress+
				"/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?"+
				"storeId="+storeId+
				"&imageType="+"TOP";
		// The request string is built from serverAddress and storeId with imageType=TOP. Its
		// background is set separately in setColor.
		backWebView.loadUrl(itemURL);

		// A non-empty list must hold at least five comma-separated codes, because indexes 0 to 4
		// are read without a length check.
		if(foreignLanges.equals("")){
			getBasicRegData();
		} else {
			String[] foreignLangesArry = foreignLanges.split(",");
			foreignLang0=foreignLangesArry[0];
			foreignLang1=foreignLangesArry[1];
			foreignLang2=foreignLangesArry[2];
			foreignLang3=foreignLangesArry[3];
			foreignLang4=foreignLangesArry[4];
		}


		// Needs the five codes set above. If useLang is "0", it becomes foreignLang0 here, before
		// the label fetch below.
		setLangButton();

		// Loads labels for the final useLang. This must come before the toast below, because it
		// fills thanksMsg.
		setUseLangToDisp(useLang);

		// The leading space is part of the caption.
		InfoInputButton.setText(" " + tableNo);
		// INVISIBLE keeps the button's space in the layout, so the other buttons do not move.
		if(notUseStaffCall()){
			StaffCallButton.setVisibility(View.INVISIBLE);
		}


		// Blue toast with white text, 200 px above the bottom. The text is empty if the MENU fetch
		// did not supply code 4.
		if (ordered.equals("1")){
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.toast_layout, null);
			Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			toast.setView(v);

			TextView view = v.findViewById(R.id.msgview);
			view.setText(thanksMsg);
			view.setBackgroundColor(Color.parseColor("#0000FF"));
			view.setTextColor(Color.parseColor("#FFFFFF"));

			toast.setGravity(Gravity.BOTTOM, 0, 200);
			toast.show();
		}

		// A non-zero resource replaces the background color that setColor put on the layout.
		int backImageResource = Denchu00Util.getBackImageResource();
		if(backImageResource!=0){
			layout.setBackgroundResource(backImageResource);
		}

		// Created on the UI thread, so MyTimerTask's posts run there. onResume, which starts the
		// timer, runs after this line.
		guiThreadHandler = new Handler();
	}



	//	復帰時（たとえば戻るキーで戻ってきたときに呼ばれる）
	@Override
	protected void onResume() {
		// The ini.txt check below repeats the one in onCreate, so a changed file is picked up each
		// time the screen comes back.
		super.onResume(); // 親クラスのメソッドつかう
		try {
			String str ="";
			str = Denchu00Util.file2str(this, "ini.txt");
			String[] dataArry = str.split(",");
			if(dataArry.length>8){
				if(Denchu00Util.isUseTimeLimit != Integer.parseInt(dataArry[7]) || Denchu00Util.endOfTimeLimit != Integer.parseInt(dataArry[8])){
					if(Integer.parseInt(dataArry[7]) == 1){
						Denchu00Util.isShownWarning = true;
					}
					Denchu00Util.isUseTimeLimit = Integer.parseInt(dataArry[7]);
					Denchu00Util.endOfTimeLimit = Integer.parseInt(dataArry[8]);
				}
			}
		}catch (Exception e) {
			Denchu00Util.isUseTimeLimit = 0;
			Denchu00Util.endOfTimeLimit = 0;
		}

		// Cancels any earlier timer before scheduling a new one, so two timers never post
		// refreshes together.
		timerStop();
		// The first tick waits Denchu00Util.TIMER_START milliseconds, and later ticks come every
		// 60000 ms.
		timer = new Timer();
		//1000ミリ秒待機（待ち時間）＆60秒（約1分）ごとの繰り返し
		timer.schedule(new MyTimerTask(), Denchu00Util.TIMER_START, 60000);


		// Refreshes the banner at once instead of waiting for the first tick.
		showTableInfo();

	}


	/**
	 * 使用言語で画面に表示
	 */
	private void setUseLangToDisp(String useLang){

		// Makes two POST requests to POS_M44: dispId HEADER fills the strings passed on to later
		// screens, and dispId MENU fills this screen's texts. Each response is a list of records
		// separated by "|", and each record is a comma-separated list whose field 2 is an item
		// code and field 3 its text. An attempt counts as valid only if every record has more than
		// three fields. For example, "x,y,1,Table|x,y,2,Back" has two 4-field records, so err_cnt
		// is 0, btnNameTable becomes "Table" and btnNameBack becomes "Back".
		String URL = "http://"+serverAddress+
				"/DENCYU_2015/POS_M44_F_Servlet";
		String parameters = "";

		parameters = parameters+"languageNo="+useLang;

		parameters = parameters+"&dispId="+"HEADER";

		// 通信開始
		boolean http_flag = false;
		int err_cnt = 0;
		int len_max = 3;
		String str="";

		// A record with three or fewer fields adds to err_cnt, and the request is retried after
		// SLEEP_TIME. An exception leads to the same sleep and retry.
		for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "U");
				// An empty response leaves err_cnt at 0 and is accepted. It then sets nothing and,
				// for any language but "1", leads to the partial-error toast.
				if(!str.equals("")){
					String[] strAry = str.split("\\|");
					for(int i=0; i<strAry.length; i++){
						String[] dispcommentArry = strAry[i].split(",");
						if(dispcommentArry.length<=len_max){
							err_cnt = err_cnt + 1;
						}
					}
				}
				if(err_cnt == 0) {
					http_flag = true;
					break;
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}
		// Shown when every attempt fails. For language "1" no toast is shown in either failure
		// case.
		String errMsg = "言語データが、取得できませんでした。\n(Language Get Error)";
		if(http_flag==true){
			// Only code 10, the guide comment, marks the HEADER set as complete. A response that
			// lacks it triggers the partial-error toast even if the other labels arrived.
			boolean all_ok_flag = false;
			if(!str.equals("")){
				String[] strAry = str.split("\\|");
				for(int i=0; i<strAry.length; i++){
					String[] dispcommentArry = strAry[i].split(",");
					if(dispcommentArry[2].equals("1")){
						btnNameTable  = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("2")){
						btnNameBack  = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("3")){
						btnNameCart = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("4")){
						btnNameOder  = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("102")){
						strInTax = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("101")){
						strYen = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("7")){
						strCate = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("113")){
						strItemSum = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("114")){
						strOrderDetail = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("10")){
						strGuideComment = dispcommentArry[3];
						all_ok_flag = true;
					}
				}
			}

			if(useLang!=null && !useLang.equals("1") && !all_ok_flag){
				Toast.makeText(this, "一部言語が、設定できませんでした。\n(Language Set Error)", Toast.LENGTH_LONG).show();
			}
		} else if(useLang!=null && !useLang.equals("1")){
			Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
		}

		// The second request reuses the same retry and validation rules for the MENU item codes.
		URL = "http://"+serverAddress+
				"/DENCYU_2015/POS_M44_F_Servlet";
		parameters = "";

		parameters = parameters+"languageNo="+useLang;

		parameters = parameters+"&dispId="+"MENU";

		// 通信開始
		http_flag = false;
		err_cnt = 0;
		str="";

		for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "U");
				if(!str.equals("")){
					String[] strAry = str.split("\\|");
					for(int i=0; i<strAry.length; i++){
						String[] dispcommentArry = strAry[i].split(",");
						if(dispcommentArry.length<=len_max){
							err_cnt = err_cnt + 1;
						}
					}
				}
				if(err_cnt == 0) {
					http_flag = true;
					break;
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}

		if(http_flag==true){
			// Code 7 sets the banner template infoMsg2 and marks the MENU set as complete. Code 1
			// is matched but changes nothing.
			boolean all_ok_flag = false;
			if(!str.equals("")){
				String[] strAry = str.split("\\|");
				for(int i=0; i<strAry.length; i++){
					String[] dispcommentArry = strAry[i].split(",");
					if(dispcommentArry[2].equals("1")){
					} else if(dispcommentArry[2].equals("2")){
						OrderCheckButton.setText(dispcommentArry[3]);
					} else if(dispcommentArry[2].equals("3")){
						StaffCallButton.setText(dispcommentArry[3]);
					} else if(dispcommentArry[2].equals("4")){
						// Code 4 holds the post-order thanks text and code 6 the notSendMsg
						// forwarded to the item list.
						thanksMsg = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("5")){
						tauchCommentText.setText(dispcommentArry[3]);
					} else if(dispcommentArry[2].equals("6")){
						notSendMsg = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("7")){
						infoMsg2 = dispcommentArry[3];
						all_ok_flag = true;
					} else if(dispcommentArry[2].equals("8")){
						// Code 8 sets the end-of-time warning text. showTableInfo falls back to a
						// built-in Japanese text when it is empty.
						endOfTimeMsg = dispcommentArry[3];
					} else if(dispcommentArry[2].equals("9")){
						staffcallMsg = dispcommentArry[3];
					}
				}
			}

			if(useLang!=null && !useLang.equals("1") && !all_ok_flag){
				Toast.makeText(this, "一部言語が、設定できませんでした。\n(Language Set Error)", Toast.LENGTH_LONG).show();
			}
		} else if(useLang!=null && !useLang.equals("1")){
			Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
		}
	}


	private void getBasicRegData() {

		// Fetches the store record with POST from POS_M21 and reads the five language codes from
		// it.
		String URL = "http://"+serverAddress+
				"/DENCYU_2015/POS_M21_F_Servlet";
		String parameters = "";
		parameters = parameters+"storeId="+storeId;

		// 通信開始
		boolean http_flag = false;
		// Requiring more than 79 fields guarantees that index 79, the last one read below, exists.
		int len_max = 79;
		String str="";
		String[] strAry;

		for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "");
				if(!str.equals("")){
					strAry = str.split(",");
					if(strAry.length>len_max){
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}

		if(http_flag==true){
			strAry = str.split(",");
			// Slot 0 reads field 27, and a "0" there becomes "1", so slot 0 always holds a real
			// language. Fields 25, 26, 78 and 79 fill slots 1 to 4 unchanged.
			foreignLang0=strAry[27];	// 言語コード
			if(foreignLang0.equals("0")){
				foreignLang0 = "1";
			}
			foreignLang1=strAry[25];	// 言語コード
			foreignLang2=strAry[26];	// 言語コード
			foreignLang3=strAry[78];	// 言語コード
			foreignLang4=strAry[79];	// 言語コード
			// Joined back into the same five-code form that onCreate splits, so the next screen
			// can skip this request.
			foreignLanges = foreignLang0 + "," + foreignLang1 + "," + foreignLang2 + "," + foreignLang3 + "," + foreignLang4;
		} else {
			// On failure the codes keep their previous values and the dialog is shown.
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}
	}


	/**
	 * Picks the display language and sets up the ten language buttons. Slot 0 is shown only when
	 * its code is not "0" and at least one other slot is in use, so a single language gets no
	 * selector. Slots 1 to 4 are shown whenever their code is not "0". Example: codes 1,2,0,0,0
	 * with useLang "0" give useLang "1", the selected slot-0 button, the unselected slot-1 button,
	 * and slots 2 to 4 hidden.
	 */
	private void setLangButton() {

		if(useForeignlang.equals("0")){
			useLang = "1";
			foreignLang0Button.setVisibility(View.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang1Button.setVisibility(View.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang2Button.setVisibility(View.INVISIBLE);
			foreignLang2UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang3Button.setVisibility(View.INVISIBLE);
			foreignLang3UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang4Button.setVisibility(View.INVISIBLE);
			foreignLang4UnSelectedButton.setVisibility(View.INVISIBLE);
		} else {
			// Labels are loaded for the final useLang before the buttons are drawn. A useLang of
			// "0" is replaced with slot 0's code first.
			if(!useLang.equals("0")){
				setUseLangToDisp(useLang);
			} else {
				useLang = foreignLang0;
				setUseLangToDisp(useLang);
			}
			if(!foreignLang0.equals("0") && (!foreignLang1.equals("0") || !foreignLang2.equals("0") || !foreignLang3.equals("0") || !foreignLang4.equals("0"))){
				// Names that are still empty are fetched from POS_M43 for each visible slot and
				// then stay cached in the name fields for this screen and the next ones.
				if(foreignLang0Name.equals("")){
					foreignLang0Name = getLanguageTitle(foreignLang0);
				}
				foreignLang0Button.setText(foreignLang0Name);
				foreignLang0UnSelectedButton.setText(foreignLang0Name);
				if(useLang.equals(foreignLang0) || useLang.equals("0")){
					foreignLang0Button.setVisibility(View.VISIBLE);
					foreignLang0UnSelectedButton.setVisibility(View.INVISIBLE);
				} else {
					foreignLang0Button.setVisibility(View.INVISIBLE);
					foreignLang0UnSelectedButton.setVisibility(View.VISIBLE);
				}
			} else {
			    foreignLang0Button.setVisibility(View.INVISIBLE);
				foreignLang0UnSelectedButton.setVisibility(View.INVISIBLE);
			}
			if(!foreignLang1.equals("0")){
				if(foreignLang1Name.equals("")){
					foreignLang1Name = getLanguageTitle(foreignLang1);
				}
				foreignLang1Button.setText(foreignLang1Name);
				foreignLang1UnSelectedButton.setText(foreignLang1Name);
				if(useLang.equals(foreignLang1)){
					foreignLang1Button.setVisibility(View.VISIBLE);
					foreignLang1UnSelectedButton.setVisibility(View.INVISIBLE);
				} else {
					foreignLang1Button.setVisibility(View.INVISIBLE);
					foreignLang1UnSelectedButton.setVisibility(View.VISIBLE);
				}
			} else {
				foreignLang1Button.setVisibility(View.INVISIBLE);
				foreignLang1UnSelectedButton.setVisibility(View.INVISIBLE);
			}
			if(!foreignLang2.equals("0")){
				if(foreignLang2Name.equals("")){
					foreignLang2Name = getLanguageTitle(foreignLang2);
				}
				foreignLang2Button.setText(foreignLang2Name);
				foreignLang2UnSelectedButton.setText(foreignLang2Name);
				if(useLang.equals(foreignLang2)){
					foreignLang2Button.setVisibility(View.VISIBLE);
					foreignLang2UnSelectedButton.setVisibility(View.INVISIBLE);
				} else {
					foreignLang2Button.setVisibility(View.INVISIBLE);
					foreignLang2UnSelectedButton.setVisibility(View.VISIBLE);
				}
			} else {
				foreignLang2Button.setVisibility(View.INVISIBLE);
				foreignLang2UnSelectedButton.setVisibility(View.INVISIBLE);
			}
			if(!foreignLang3.equals("0")){
				if(foreignLang3Name.equals("")){
					foreignLang3Name = getLanguageTitle(foreignLang3);
				}
				foreignLang3Button.setText(foreignLang3Name);
				foreignLang3UnSelectedButton.setText(foreignLang3Name);
				if(useLang.equals(foreignLang3)){
					foreignLang3Button.setVisibility(View.VISIBLE);
					foreignLang3UnSelectedButton.setVisibility(View.INVISIBLE);
				} else {
					foreignLang3Button.setVisibility(View.INVISIBLE);
					foreignLang3UnSelectedButton.setVisibility(View.VISIBLE);
				}
			} else {
				foreignLang3Button.setVisibility(View.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(View.INVISIBLE);
			}
			if(!foreignLang4.equals("0")){
				if(foreignLang4Name.equals("")){
					foreignLang4Name = getLanguageTitle(foreignLang4);
				}
				foreignLang4Button.setText(foreignLang4Name);
				foreignLang4UnSelectedButton.setText(foreignLang4Name);
				if(useLang.equals(foreignLang4)){
					foreignLang4Button.setVisibility(View.VISIBLE);
					foreignLang4UnSelectedButton.setVisibility(View.INVISIBLE);
				} else {
					foreignLang4Button.setVisibility(View.INVISIBLE);
					foreignLang4UnSelectedButton.setVisibility(View.VISIBLE);
				}
			} else {
				foreignLang4Button.setVisibility(View.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Returns field 2 of the POS_M43 response for this store and language. A response needs more
	 * than two fields to be accepted. After the retries fail, a dialog is shown and "" is
	 * returned, which leaves that language button without a caption.
	 */
	private String getLanguageTitle(String languageNo) {

		String languageName = "";

		String URL = "http://"+serverAddress+
				"/DENCYU_2015/POS_M43_F_Servlet";
		String parameters = "";
		parameters = parameters+"storeId="+storeId;
		parameters = parameters+"&languageNo="+languageNo;

		// 通信開始
		boolean http_flag = false;
		int len_max = 2;
		String str="";

		for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "U");
				if(!str.equals("")){
					String[] strAry = str.split(",");
					if(strAry.length>len_max){
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}

		if(http_flag==true){
			languageName = str.split(",")[2];
		} else {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}

		return languageName;
	}


	/**
	 * Reads the POS_M01 store record, which must have more than 27 fields, and returns true only
	 * when field 27 is "1". On a failed fetch, a dialog is shown and the method returns false, so
	 * the staff-call button stays visible.
	 */
	private boolean notUseStaffCall() {

		boolean useFlg = false;
		String URL = "http://"+serverAddress+
				"/DENCYU_2015/POS_M01_F_Servlet";
		String parameters = "";
		parameters = parameters+"storeId="+storeId;

		// 通信開始
		boolean http_flag = false;
		int len_max = 27;
		String str="";

		for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "");
				if(!str.equals("")){
					String[] strAry = str.split(",");
					if(strAry.length>len_max){
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}

		if(http_flag==true){
			if(str.split(",")[27].equals("1")){
				useFlg = true;
			}
		} else {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}

		return useFlg;
	}

	/**
	 * Builds the remaining-time banner from a single GET to SPODR_F with dataGetState=TR. The
	 * response is tab-separated and must have more than eight fields; field 7 is the limit and
	 * field 8 the remaining minutes. Unlike the other requests, this one is tried only once, so a
	 * failed tick just hides the banner until the next tick.
	 */
	private void showTableInfo() {


		String URL = "http://"+serverAddress+
				"/DENCYU_2015/SPODR_F_Servlet";
		String parameters = "?dataGetState=";


		parameters = parameters + "TR";

		//店舗ＩＤ設定
		parameters = parameters+"&storeId="+storeId;
		//テーブルNo設定
		parameters = parameters+"&tableNo="+tableNo;

		// ＵＲＬ作成
		URL = URL + parameters;

		// 通信開始
		boolean http_flag = false;
		String[] strAry = null;
		int len_max = 8;
		for(int cnt =0; cnt<1; cnt++) {
			try {
				String str = Denchu00Util.http2strGet(URL, "");
				if(!str.equals("")){
					strAry = str.split("\t");
					if(strAry.length>len_max){
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}

		String info = "";
		if(http_flag==true){
			String limitTime = strAry[7];
			String restTime = strAry[8];

			// A value that does not parse as an integer counts as 0. A limit of 0 means no banner.
			int i_limitTime = 0;
			try {
				i_limitTime = Integer.parseInt(limitTime);
			} catch (NumberFormatException e) {
			}
			int i_restTime = 0;
			try {
				i_restTime = Integer.parseInt(restTime);
			} catch (NumberFormatException e) {
			}

			if(i_limitTime>0){ // 制限時間有
				// A negative remaining time is shown as 0.
				if(i_restTime<0){
					i_restTime = 0;
				}
				if(endOfTimeMsg.equals("")){
					endOfTimeMsg = "まもなく終了時間です";
				}
				// The warning fires only when the remaining time is at or below endOfTimeLimit,
				// ini.txt enabled the limit, and the warning is still armed. Clearing
				// isShownWarning makes it fire once, until a changed ini.txt arms it again.
				// Example: endOfTimeLimit 10 and remaining time 8 show the warning once.
				if(i_restTime<=Denchu00Util.endOfTimeLimit && Denchu00Util.isUseTimeLimit==1 && Denchu00Util.isShownWarning){
					Denchu00Util.showWarning(this, endOfTimeMsg, "");
					Denchu00Util.mpWarning(this);
					Denchu00Util.isShownWarning = false;
				}

				if(infoMsg2.equals("")){
					infoMsg2 = "制限時間まで、あと $TIME$ 分 ";
				}

				// Each $TIME$ in the template is replaced by the minutes. For example, a remaining
				// time of 12 puts 12 in its place, and a full-width space is appended.
				info = infoMsg2.replace("$TIME$", i_restTime+"") + "　";


			}
		}
		if(!info.equals("")){
			infoMsg.setVisibility(View.VISIBLE);
			infoMsgText2.setText(info);
		} else {
			infoMsg.setVisibility(View.GONE);
		}



	}



	/**
	 *
	 * 「注文する」ボタン 押下処理クリックリスナーの登録
	 *
	 */
	private void setSubmitButtonListenner(){

		// これだけの処理でボタンを押すと実行されるようになる
		// 実際の処理はonClickに書く
		submitButton.setOnClickListener(this);
	}


	/**
	 * Like the other setters here, this registers the activity itself. onClick tells the buttons
	 * apart by comparing v.
	 */
	private void setAccountButtonListenner(){

		// これだけの処理でボタンを押すと実行されるようになる
		// 実際の処理はonClickに書く
		OrderCheckButton.setOnClickListener(this);
	}

	private void setStaffCallButtonListenner(){

		// これだけの処理でボタンを押すと実行されるようになる
		// 実際の処理はonClickに書く
		StaffCallButton.setOnClickListener(this);
	}

	private void setInfoInputButtonListenner(){

		// これだけの処理でボタンを押すと実行されるようになる
		// 実際の処理はonClickに書く
		InfoInputButton.setOnClickListener(this);
	}



	/**
	 *
	 * ボタン押下処理
	 *
	 * パラメータを設定して各画面に遷移する
	 *
	 * @param v　ボタンビュー
	 *
	 */
	public void onClick(View v) {

		/** 連続クリック禁止 */
		if (((v == submitButton) || (v == OrderCheckButton) || (v == StaffCallButton)) && !(Denchu00Util.isClickEvent())) {
			// Only the order, order-list and staff-call buttons go through
			// Denchu00Util.isClickEvent. When it returns false the tap is dropped. Language and
			// table-number taps are never throttled.
			return;
		}


		//	ボタン押下と同時に呼び出し
		if( v == InfoInputButton){

		}else {
			// Runs for every view except InfoInputButton.
			Denchu00Util.mpClick(this);
			Denchu00Util.vbClick(this);
		}

		/** ===============　注文するボタン＿部分　================ */
		if (v == submitButton) {

			// Disabled while the requests below run. Every path that stays on this screen enables
			// it again.
			submitButton.setClickable(false);

			if(tableNo.equals("")){
				// エラーを表示
				Denchu00Util.showDialog(Denchu20Menu.this, "入力エラー", "テーブルNoが未入力です。 \n(Table No Error)");
				submitButton.setClickable(true);
				return;
			}


			//	注文開始
			String URL = "http://"+serverAddress+
					"/DENCYU_2015/SPODR_F_Servlet";
			// With employeeId=OPENCHECK, any response that does not throw counts as success. Only
			// the exact text "NotOpen" stops the order with the opening dialog.
			String parameters = "";
			parameters = parameters+"?dataGetState=P";
			parameters = parameters+"&storeId="+storeId;
			parameters = parameters+"&employeeId=OPENCHECK";

			// ＵＲＬ作成
			URL = URL + parameters;

			// 通信開始
			boolean http_flag = false;
			String str="";
			for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
				try {
					str	= Denchu00Util.http2strGet(URL, "");
					http_flag = true;
					break;
				} catch (Exception e) {
					try {
						Thread.sleep(Denchu00Util.SLEEP_TIME);
					} catch (InterruptedException e2) {
					}
					continue;
				}
			}

			if(http_flag==true){
				if(str.equals("NotOpen")){
					// エラーを表示
					Denchu00Util.showDialog(Denchu20Menu.this, "確認", "POSで開店処理を行ってください。\n(POS Opening Error)");
					submitButton.setClickable(true);
					return;
				}
			}else{
				Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
				submitButton.setClickable(true);
				return;
			}


			/** テーブルＮｏ登録 */
			URL = "http://"+serverAddress+
					"/DENCYU_2015/SPODR_F_Servlet";
			// Registers the table with dataGetState=S, trying once. An empty result means no order
			// sheet, and "mstInputCustInfo" means the table is still being prepared. Any other
			// text opens the item list.
			parameters = "";
			parameters = parameters+"?dataGetState=S";

			// 店舗ＩＤ設定
			parameters = parameters+"&storeId="+storeId;
			// テーブルNo設定
			parameters = parameters+"&tableNo="+tableNo;

			// ＵＲＬ作成
			URL = URL+parameters;

			// 通信開始
			http_flag = false;
			String ResultCode ="";
			for(int cnt =0; cnt<1; cnt++) {
				try {
					ResultCode = Denchu00Util.http2strGet(URL, "");
					http_flag = true;
					break;
				} catch (Exception e) {
					try {
						Thread.sleep(Denchu00Util.SLEEP_TIME);
					} catch (InterruptedException e2) {
					}
					continue;
				}
			}

			if(http_flag==true){
				if(ResultCode.equals("")){
					// エラーコードを表示
					Denchu00Util.showDialog(Denchu20Menu.this, "確認", "オーダーシートが発行されていません。 \n(Order Sheet Error)");
				} else if(ResultCode.equals("mstInputCustInfo")) {
					Denchu00Util.showDialog(Denchu20Menu.this, "確認", "テーブル準備中のため、現在、注文できません。 \n\n(Table In Preparation.)");
				} else {
					/** 画面40　商品一覧画面 */
					Intent intent = new Intent(Denchu20Menu.this, Denchu40ItemList.class);

					// 画面40にデータを渡す
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("useForeignlang", useForeignlang);
					intent.putExtra("useLang", useLang);
					intent.putExtra("btnNameTable", btnNameTable);
					intent.putExtra("btnNameBack", btnNameBack);
					intent.putExtra("btnNameCart", btnNameCart);
					intent.putExtra("btnNameOder", btnNameOder);
					intent.putExtra("strInTax", strInTax);
					intent.putExtra("strYen", strYen);
					intent.putExtra("strCate", strCate);
					intent.putExtra("strCate", strCate);
					intent.putExtra("strGuideComment", strGuideComment);
					intent.putExtra("notSendMsg", notSendMsg);
					intent.putExtra("foreignLanges", foreignLanges);
					intent.putExtra("foreignLang0Name", foreignLang0Name);					// 言語名称
					intent.putExtra("foreignLang1Name", foreignLang1Name);					// 言語名称
					intent.putExtra("foreignLang2Name", foreignLang2Name);					// 言語名称
					intent.putExtra("foreignLang3Name", foreignLang3Name);					// 言語名称
					intent.putExtra("foreignLang4Name", foreignLang4Name);					// 言語名称

					// The timer is stopped before leaving, because finish() bypasses onResume and
					// the timer would otherwise keep posting refreshes.
					timerStop();

					// 画面40に渡す処理
					startActivity(intent);
					finish();

				}
			}else{
				Denchu00Util.showDialog(this, "通信エラー", "テーブルNoの登録に失敗しました。\n(Table No Entry Error)");

			}
			// Reached only when a dialog kept the user on this screen.
			submitButton.setClickable(true);

			/** ===============　注文内容ボタン＿部分　================ */
		} else if (v == OrderCheckButton) {

			// Gives visual feedback by painting the button in the selected-language color before
			// leaving.
			OrderCheckButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			/** 画面70　注文内容画面 */
			Intent intent = new Intent(Denchu20Menu.this, Denchu70OrderList.class);

			// 画面70ボタンにデータを渡す
			intent.putExtra("tableNo", tableNo);
			// The order list receives "CustCnt" as its previous-screen id. The staff-call and
			// login screens receive "Menu".
			intent.putExtra("DispId", "CustCnt"); 		// 前画面ＩＤ
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("useLang", useLang);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strItemSum", strItemSum);
			intent.putExtra("strOrderDetail", strOrderDetail);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			intent.putExtra("strGuideComment", strGuideComment);
			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);					// 言語名称
			intent.putExtra("foreignLang1Name", foreignLang1Name);					// 言語名称
			intent.putExtra("foreignLang2Name", foreignLang2Name);					// 言語名称
			intent.putExtra("foreignLang3Name", foreignLang3Name);					// 言語名称
			intent.putExtra("foreignLang4Name", foreignLang4Name);					// 言語名称

			timerStop();

			// 画面70に渡す処理
			startActivity(intent);
			finish();


			/** ===============　スタッフ呼び出しボタン＿部分　================ */
		} else if (v == StaffCallButton) {

			// STFCALCHECK_R is asked with dataGetState=SCLOAD. "CHECK_OK" opens the staff-call
			// screen, "OK" shows the staffcallMsg toast, and any other reply does nothing.
			String URL = "http://"+serverAddress+
					"/DENCYU_2015/STFCALCHECK_R_Servlet";
			String parameters = "";
			parameters = parameters+"?dataGetState=SCLOAD";
			parameters = parameters+"&str="+storeId; // 店舗ＩＤ
			parameters = parameters+"&useLang="+useLang; // 使用言語
			parameters = parameters+"&tbl="+tableNo; // テーブルNo

			// ＵＲＬ作成
			URL = URL + parameters;

			// 通信開始
			boolean http_flag = false;
			String str="";
			for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
				try {
					str	= Denchu00Util.http2strGet(URL, "");
					http_flag = true;
					break;
				} catch (Exception e) {
					try {
						Thread.sleep(Denchu00Util.SLEEP_TIME);
					} catch (InterruptedException e2) {
					}
					continue;
				}
			}

			if(http_flag==true){
				if(str.equals("CHECK_OK")){ // スタッフ呼び出し画面へ遷移
					StaffCallButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
					/** 画面80　スタッフ呼び出し画面 */
					Intent intent = new Intent(Denchu20Menu.this, Denchu80StaffCall.class);

					// 画面80にデータを渡す
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("DispId", "Menu"); // 前画面ＩＤ
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("useForeignlang", useForeignlang);
					intent.putExtra("useLang", useLang);
					intent.putExtra("btnNameTable", btnNameTable);
					intent.putExtra("btnNameBack", btnNameBack);
					intent.putExtra("btnNameCart", btnNameCart);
					intent.putExtra("btnNameOder", btnNameOder);
					intent.putExtra("strInTax", strInTax);
					intent.putExtra("strYen", strYen);
					intent.putExtra("strCate", strCate);
					intent.putExtra("strGuideComment", strGuideComment);
					intent.putExtra("foreignLanges", foreignLanges);
					intent.putExtra("foreignLang0Name", foreignLang0Name);					// 言語名称
					intent.putExtra("foreignLang1Name", foreignLang1Name);					// 言語名称
					intent.putExtra("foreignLang2Name", foreignLang2Name);					// 言語名称
					intent.putExtra("foreignLang3Name", foreignLang3Name);					// 言語名称
					intent.putExtra("foreignLang4Name", foreignLang4Name);					// 言語名称

					timerStop();

					// 画面80に渡す処理
					startActivity(intent);
					finish();

				}else if(str.equals("OK")){
					LayoutInflater inflater = getLayoutInflater();
					View toastView = inflater.inflate(R.layout.toast_layout, null);
					Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
					toast.setView(toastView);

					TextView view = toastView.findViewById(R.id.msgview);
					view.setText(staffcallMsg);
					view.setBackgroundColor(Color.parseColor("#0000FF"));
					view.setTextColor(Color.parseColor("#FFFFFF"));

					toast.setGravity(Gravity.BOTTOM, 0, 200);
					toast.show();

				}
			}else{
				Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
				submitButton.setClickable(true);
				return;
			}

			/** ===============　情報記入ボタン＿部分　================ */
		} else if (v == InfoInputButton) {
			// Only the fifth tap is acted on. The count belongs to this activity instance and is
			// not stored elsewhere.
			logInOpenCnt = logInOpenCnt+1;
			if(logInOpenCnt==5) {

				/** 画面10　ログイン画面 */
				Intent intent = new Intent(Denchu20Menu.this, Denchu10Login.class);

				// 画面10ボタンにデータを渡す
				intent.putExtra("DispId", "Menu"); // 前画面ＩＤ

				timerStop();

				// 画面10に渡す処理
				startActivity(intent);
				finish();
			}

		} else if(v == foreignLang0UnSelectedButton) {
			// Each language branch stores the slot's code, reloads all labels for it and shows
			// that slot's selected button. It switches other slots to their unselected button,
			// checking for "0" only on the slots after the tapped one. showTableInfo then rebuilds
			// the banner with the new infoMsg2 template.
			useLang = foreignLang0;
			setUseLangToDisp(useLang);

			foreignLang0Button.setVisibility(View.VISIBLE);
			foreignLang0UnSelectedButton.setVisibility(View.INVISIBLE);
			if(!foreignLang1.equals("0")){
				foreignLang1Button.setVisibility(View.INVISIBLE);
				foreignLang1UnSelectedButton.setVisibility(View.VISIBLE);
			}
			if(!foreignLang2.equals("0")){
				foreignLang2Button.setVisibility(View.INVISIBLE);
				foreignLang2UnSelectedButton.setVisibility(View.VISIBLE);
			}
			if(!foreignLang3.equals("0")){
				foreignLang3Button.setVisibility(View.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(View.VISIBLE);
			}
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(View.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(View.VISIBLE);
			}
			showTableInfo();
		} else if(v == foreignLang1UnSelectedButton) {
			useLang = foreignLang1;
			setUseLangToDisp(useLang);

			foreignLang1Button.setVisibility(View.VISIBLE);
			foreignLang1UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang0Button.setVisibility(View.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(View.VISIBLE);
			if(!foreignLang2.equals("0")){
				foreignLang2Button.setVisibility(View.INVISIBLE);
				foreignLang2UnSelectedButton.setVisibility(View.VISIBLE);
			}
			if(!foreignLang3.equals("0")){
				foreignLang3Button.setVisibility(View.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(View.VISIBLE);
			}
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(View.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(View.VISIBLE);
			}
			showTableInfo();
		} else if(v == foreignLang2UnSelectedButton) {
			useLang = foreignLang2;
			setUseLangToDisp(useLang);

			foreignLang2Button.setVisibility(View.VISIBLE);
			foreignLang2UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang0Button.setVisibility(View.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(View.VISIBLE);
			foreignLang1Button.setVisibility(View.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(View.VISIBLE);
			if(!foreignLang3.equals("0")){
				foreignLang3Button.setVisibility(View.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(View.VISIBLE);
			}
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(View.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(View.VISIBLE);
			}
			showTableInfo();
		} else if(v == foreignLang3UnSelectedButton) {
			useLang = foreignLang3;
			setUseLangToDisp(useLang);

			foreignLang3Button.setVisibility(View.VISIBLE);
			foreignLang3UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang0Button.setVisibility(View.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(View.VISIBLE);
			foreignLang1Button.setVisibility(View.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(View.VISIBLE);
			foreignLang2Button.setVisibility(View.INVISIBLE);
			foreignLang2UnSelectedButton.setVisibility(View.VISIBLE);
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(View.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(View.VISIBLE);
			}
			showTableInfo();
		} else if(v == foreignLang4UnSelectedButton) {
			useLang = foreignLang4;
			setUseLangToDisp(useLang);

			foreignLang4Button.setVisibility(View.VISIBLE);
			foreignLang4UnSelectedButton.setVisibility(View.INVISIBLE);
			foreignLang0Button.setVisibility(View.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(View.VISIBLE);
			foreignLang1Button.setVisibility(View.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(View.VISIBLE);
			foreignLang2Button.setVisibility(View.INVISIBLE);
			foreignLang2UnSelectedButton.setVisibility(View.VISIBLE);
			foreignLang3Button.setVisibility(View.INVISIBLE);
			foreignLang3UnSelectedButton.setVisibility(View.VISIBLE);
			showTableInfo();
		}
	}



	/**
	 * POSTs to POS_M71 and, once a response has more than 12 fields, copies fields 0 to 12 into
	 * the static SysColor0 to SysColor12 of Denchu00Util, where later code reads them. Only an
	 * exception leads to a sleep before the next attempt. If no attempt succeeds, a toast is shown
	 * and the old values stay.
	 */
	private void getColor() {

		// 通信開始
		boolean http_flag = false;
		int len_max = 12;
		String str="";

		String URL = "http://"+serverAddress+
				"/DENCYU_2015/POS_M71_F_Servlet";

		String parameters = "storeId="+storeId;

		for(int cnt =0; cnt<Denchu00Util.RETRY_CNT; cnt++) {
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "");
				if(!str.equals("")){
					String[] strAry = str.split(",");
					if(strAry.length>len_max){
						http_flag = true;
					    break;
					}
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e2) {
				}
				continue;
			}
		}
		if(http_flag==true){
			String[] strAry = str.split(",");
			Denchu00Util.SysColor0 = strAry[0];
			Denchu00Util.SysColor1 = strAry[1];
			Denchu00Util.SysColor2 = strAry[2];
			Denchu00Util.SysColor3 = strAry[3];
			Denchu00Util.SysColor4 = strAry[4];
			Denchu00Util.SysColor5 = strAry[5];
			Denchu00Util.SysColor6 = strAry[6];
			Denchu00Util.SysColor7 = strAry[7];
			Denchu00Util.SysColor8 = strAry[8];
			Denchu00Util.SysColor9 = strAry[9];
			Denchu00Util.SysColor10 = strAry[10];
			Denchu00Util.SysColor11 = strAry[11];
			Denchu00Util.SysColor12 = strAry[12];
		} else {
			Toast.makeText(this, "色情報が、取得できませんでした。\n(Color Data Get Error)", Toast.LENGTH_LONG).show();
		}
	}

	private void setColor() {

		// Color.parseColor throws IllegalArgumentException for text it cannot parse, so every
		// SysColor value must be a color string such as "#RRGGBB".
		layout.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));

		InfoInputButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		InfoInputButton.setTextColor(Color.parseColor(Denchu00Util.SysColor7));

		// Colors 7 and 8 are used for the action buttons, 11 and 12 for selected language buttons,
		// 9 and 10 for unselected ones, and color 1 for the comment and banner text.
		StaffCallButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		StaffCallButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		OrderCheckButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		OrderCheckButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		foreignLang0Button.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
		foreignLang0Button.setTextColor(Color.parseColor(Denchu00Util.SysColor12));
		foreignLang1Button.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
		foreignLang1Button.setTextColor(Color.parseColor(Denchu00Util.SysColor12));
		foreignLang2Button.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
		foreignLang2Button.setTextColor(Color.parseColor(Denchu00Util.SysColor12));
		foreignLang3Button.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
		foreignLang3Button.setTextColor(Color.parseColor(Denchu00Util.SysColor12));
		foreignLang4Button.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
		foreignLang4Button.setTextColor(Color.parseColor(Denchu00Util.SysColor12));

		foreignLang0UnSelectedButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor9));
		foreignLang0UnSelectedButton.setTextColor(Color.parseColor(Denchu00Util.SysColor10));
		foreignLang1UnSelectedButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor9));
		foreignLang1UnSelectedButton.setTextColor(Color.parseColor(Denchu00Util.SysColor10));
		foreignLang2UnSelectedButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor9));
		foreignLang2UnSelectedButton.setTextColor(Color.parseColor(Denchu00Util.SysColor10));
		foreignLang3UnSelectedButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor9));
		foreignLang3UnSelectedButton.setTextColor(Color.parseColor(Denchu00Util.SysColor10));
		foreignLang4UnSelectedButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor9));
		foreignLang4UnSelectedButton.setTextColor(Color.parseColor(Denchu00Util.SysColor10));


		tauchCommentText.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		infoMsgText1.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		infoMsgText2.setTextColor(Color.parseColor(Denchu00Util.SysColor1));


		//---Background or Webview Background
		backWebView.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));

	}



	//	停止時（別の画面に遷移したときに呼ばれる）
	@Override
	protected void onPause() {

		// Stops the refresh ticks while the screen is not in front. onResume starts a new timer.
		timerStop();

		// 親クラスのメソッドつかう
		super.onPause();
	}

	//	破棄
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cancels and drops the timer. When timer is already null, the call does nothing, so the
	 * lifecycle methods and onClick can all call it.
	 */
	private void timerStop() {

		if(timer!=null){
			// Timerの破棄
			timer.cancel();
			timer = null;
		}

	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to Denchu00Util.aplFinishShowDialog first, then to the normal
		// dispatch, whose result is returned.
		Denchu00Util.aplFinishShowDialog(this, event);
		return super.dispatchKeyEvent(event);
	}



	/**
	 * Runs on the Timer's own thread. It posts showTableInfo to guiThreadHandler because that
	 * method updates views and must run on the UI thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			guiThreadHandler.post(new Runnable(){
				public void run(){
					showTableInfo();
				}
			});
		}
	}


}
