/*
 * Lets staff enter a table's party details (guest count, menu pattern, time limit in minutes and
 * the store's own customer properties) and registers them with the store server. onCreate makes
 * blocking HTTP GET requests to the servlet for the menu patterns, the customer properties and
 * each selection property's choices, and builds the inputs from the replies. setInputedValuse then
 * fetches any values already saved for the table and restores them. Submit checks the inputs and
 * POSTs them, saves the returned receipt number and opens the menu screen; Back returns to the
 * login screen. Several parallel arrays, indexed by property position, carry state between these
 * steps.
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Acts as the click listener for both buttons and the selection listener for the menu pattern
 * spinner, so onClick and onItemSelected find the source by comparing views.
 */
public class Denchu11InputCustInfo extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	Denchu00Util utilDroidOrder;

	String storeId = "";
	String storeName = "";
	String tableNo = "";
	String custCnt = "";
	String limitMin = "";
	/**
	 * Becomes "1" only when setInputedValuse restores a saved limit; onItemSelected clears it on
	 * its next call instead of overwriting the field.
	 */
	String limitMiNotChange = ""; // 飲み放題時間の表示ループ制御
	String serverAddress = "";
	String useForeignlang = "";

	/**
	 * Each entry is one comma-separated record: index 0 is the pattern number, 1 the display name,
	 * 2 the default minutes, and 8 and 9 are tested against "0" on submit; entry i matches spinner
	 * position i because the adapter is filled in the same order.
	 */
	String[] menuPatternsArry = null; // メニューパターン一覧
	/**
	 * Entries are comma-separated records: id, name, type, visible flag, required flag.
	 */
	String[] custPropertiesArry = null; // 顧客属性一覧
	/**
	 * The spinner, adapter and text arrays are as long as custPropertiesArry; slot i stays null
	 * for a hidden property, a spinner slot is set only for type "1" with choices, and a text slot
	 * only for other types.
	 */
	Spinner[] propertySpinnerArry = null; // スピナー
	ArrayAdapter[] propertyDetailsAdapterArry = null; // アダプタ
	EditText[] propertyTextArry = null;

	String menuPatterns = "";
	String custProperties = "";
	String URL = ""; // 接続先URL
	/**
	 * Holds the last reply of getMbCustProperty, which sets it to null when no attempt passes
	 * validation.
	 */
	String str = "";
	Handler handler = new Handler();
	/**
	 * Copy of the dataType argument, used to pick the reply check inside getMbCustProperty.
	 */
	String w_dataType = "";

	TextView titleTextView;
	TextView storeText;
	TextView tableNameText;
	TextView custCntTextView; // 客数ラベル
	TextView menuPatternTextView; // 画面メニューパターンラベル
	TextView limitMinTextView;
	TextView limitMinTextView2;
	Spinner MenuPatternSpinner;
	EditText custCntText;
	EditText limitMinText;

	ScrollView custInfoScrollView;
	Button backButton;
	Button submitButton;

	TableLayout layout;
	LinearLayout linearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the on-screen keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// メインスレッドでの通信を許可
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			// With every check allowed, the synchronous HTTP calls below can run on the UI thread,
			// so onCreate blocks until all of them have finished.
			StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.inputcustinfo);

		storeText = findViewById(R.id.storename); // 店舗名
		tableNameText = findViewById(R.id.tableName); // テーブルNo
		custCntText = findViewById(R.id.cnt); // 客数
		limitMinText = findViewById(R.id.limitMin); // 飲み放題時間（分）

		MenuPatternSpinner = findViewById(R.id.SpinnerMenuPattern);

		custInfoScrollView = findViewById(R.id.CustInfoScrollView); // 顧客属性表示用のスクロールビュー
		backButton = findViewById(R.id.back);
		submitButton = findViewById(R.id.submit);

		layout = findViewById(R.id.widget37);

		titleTextView = findViewById(R.id.textView1); // 画面タイトル
		menuPatternTextView = findViewById(R.id.widget40); // 画面メニューパターンラベル
		custCntTextView = findViewById(R.id.widget38); // 客数ラベル
		limitMinTextView = findViewById(R.id.widget141); // 飲み放題時間ラベル
		limitMinTextView2 = findViewById(R.id.brnk157); // 飲み放題時間ラベル

		// Must follow the findViewById calls, because setColor styles the two buttons.
		setColor();

		Bundle extras = getIntent().getExtras();
		// The caller must supply these extras; only useForeignlang gets a default.
		storeId = extras.getString("storeId"); // 店舗コード
		storeName = extras.getString("storeName"); // 店舗名
		tableNo = extras.getString("tableNo"); // テーブルNo
		serverAddress = extras.getString("serverAddress"); // サーバーアドレス
		useForeignlang = extras.getString("useForeignlang"); // 利用多言語化

		// 未設定の場合は0をセット
		if (useForeignlang == null) {
			useForeignlang = "0";
		}

		tableNameText.setText("テーブルNo" + ":" + tableNo);

		// ----------------------------------------------------//
		// メニューパターンスピナー生成(ArrayAdapterを構築して登録)
		// メニューパターンマスタを取得する
		// ----------------------------------------------------//
		String tempMenuPtn = searchMenuPatterns(); // Webサーバーよりメニューパターンを取得
		// Webサーバから取得したメニューパターンをSpinnerにセットする。
		if (!tempMenuPtn.equals("")) {
			// For example, "1,Lunch,90|2,Dinner,120" gives two records: "Lunch" and "Dinner" go
			// into the adapter, and the limit field starts at 90.
			menuPatternsArry = tempMenuPtn.split("\\|"); // 文字列を分ける（パイプ,|）
			ArrayAdapter menuPattern_adapter = new ArrayAdapter(this,
					R.layout.dencyu_simple_spinner);
			for (int i = 0; i < menuPatternsArry.length; i++) {
				String[] menuPatternArry = menuPatternsArry[i].split(",");
				menuPattern_adapter.add(menuPatternArry[1]); // メニューパターンスピナーに値をセット

				// 1つ目のメニューパターンの値を元に飲み放題時間（分）をセット
				if (i == 0) {
					String tempLimitMin = menuPatternArry[2]; // 飲み放題時間（分）
					limitMinText.setText(tempLimitMin);

				}
			}

			MenuPatternSpinner.setAdapter(menuPattern_adapter);

		}
		// ----------------------------------------------------//
		// Webサーバよりメニューパターンを取得(終了)
		// ----------------------------------------------------//

		// ----------------------------------------------------//
		// 顧客属性スピナー生成(ArrayAdapterを構築して登録)
		// 顧客属性マスタを取得する
		// ----------------------------------------------------//
		linearLayout = new LinearLayout(this);
		// A single vertical container holds a label and an input for each visible property; it is
		// attached to the scroll view only when properties were returned.
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		String tempCustProperty = searchCustProperties(); // Webサーバーより顧客属性を取得
		// Webサーバから取得した顧客属性をSpinnerにセットする。
		if (!tempCustProperty.equals("")) {

			// The arrays cover every record, including hidden ones, so index i means the same
			// property here, in setInputedValuse and in onClick.
			custPropertiesArry = tempCustProperty.split("\\|"); // 文字列を分ける（パイプ,|）
			propertySpinnerArry = new Spinner[custPropertiesArry.length];
			propertyDetailsAdapterArry = new ArrayAdapter[custPropertiesArry.length];
			propertyTextArry = new EditText[custPropertiesArry.length];

			if (!tempCustProperty.equals("")) {
				for (int i = 0; i < custPropertiesArry.length; i++) {

					if (!custPropertiesArry[i].equals("")) {
						// 顧客属性項目、顧客属性データを取得
						String[] custPropertyArry = custPropertiesArry[i]
								.split(",");

						// searchCustProperties accepts only records with more than four fields, so
						// indexes 0 to 4 are present in a reply that passed its check.
						String propertyId = custPropertyArry[0]; // 属性ID
						String propertyName = custPropertyArry[1]; // 属性名
						String propertyType = custPropertyArry[2]; // 属性タイプ
						String visible = custPropertyArry[3]; // 表示制御
						String mustInput = custPropertyArry[4]; // 必須入力

						// Properties whose flag is not "1" get no view and keep null slots in both
						// input arrays.
						if (visible.equals("1")) {

							TextView textView = new TextView(this);
							textView.setText(propertyName);
							textView.setTextSize(30);
							linearLayout.addView(textView);
							// Type "1" is a selection: each such property costs one more request,
							// and the fifth field (index 4) of each detail record is the text
							// shown. With no details, the label appears without a spinner.
							if (propertyType.equals("1")) {
								// 属性に紐付くデータの取得
								String tempCustPropertyDetail = searchCustPropertyDetails(propertyId);
								if (!tempCustPropertyDetail.equals("")) {

									String propertyDetailsArry[] = tempCustPropertyDetail
											.split("\\|");
									propertyDetailsAdapterArry[i] = new ArrayAdapter(
											this,
											R.layout.dencyu_simple_spinner);
									for (int j = 0; j < propertyDetailsArry.length; j++) {
										String custPropertyDetailArry[] = propertyDetailsArry[j]
												.split(",");
										propertyDetailsAdapterArry[i]
												.add(custPropertyDetailArry[4]);

									}

									propertySpinnerArry[i] = new Spinner(this);
									propertySpinnerArry[i]
											.setAdapter(propertyDetailsAdapterArry[i]);
									linearLayout.addView(propertySpinnerArry[i]);
								}
							} else {
								// Every other type gets a free-text field.
								propertyTextArry[i] = new EditText(this);
								propertyTextArry[i].setTextSize(30);
								linearLayout.addView(propertyTextArry[i]);

							}

						}
					}
				}

			}

			custInfoScrollView.addView(linearLayout);

		}
		// ----------------------------------------------------//
		// Webサーバより顧客属性を取得(終了)
		// ----------------------------------------------------//

		setSubmitButtonListenner();// 注文ボタンリスナー
		setBackButtonListenner(); // 戻るボタンリスナー
		// Spinner selection callbacks are delivered after layout, so the first one arrives after
		// setInputedValuse below has run.
		setMenuPatternSpinnerListenner(); // メニューパターンスピナーリスナー

		// 入力値をセット
		setInputedValuse();

		// The flag is "1" only when saved values were found for the table, and then the submit
		// button reads 変更.
		if (limitMiNotChange.equals("1")) {
			submitButton.setText("変更");

		}
	}

	/**
	 * Restores in two steps: dataType "1" returns "count,patternNo,minutes,receiptNo", and
	 * dataType "2", keyed by that receipt number, returns comma-separated id-tab-value pairs.
	 */
	private void setInputedValuse() {

		// ----------------------------------------------------//
		// 客数・飲み放題時間を取得する
		// ----------------------------------------------------//
		String tempCustPropInfo1 = getMbCustProperty("1", ""); // Webサーバーより客数・飲み放題時間を取得

		// 取得値がなければ終了
		if (tempCustPropInfo1 == null || tempCustPropInfo1.equals("")) {
			// Null means every attempt failed and empty means nothing is saved; in both cases the
			// defaults stay and no dialog is shown.
			return;
		}

		// 取得情報を配列化(カンマ区切り)
		String custPropInfo1Arry[] = tempCustPropInfo1.split(",");

		// メモリー客数
		custCntText.setText(custPropInfo1Arry[0]);

		// 画面メニューパターンNOを配列位置に変換する
		String inputedMenuPatternNo = custPropInfo1Arry[1];
		// Maps the saved pattern number to a spinner position by scanning the records. For
		// example, a saved "2" with records "1,...|2,..." selects position 1; with no match the
		// selection stays at 0.
		if (menuPatternsArry != null) {
			for (int i = 0; i < menuPatternsArry.length; i++) {
				String[] menuPatternArry = menuPatternsArry[i].split(",");
				String menuPatternNo = menuPatternArry[0]; // メニューNo
				if (menuPatternNo.equals(inputedMenuPatternNo)) {
					MenuPatternSpinner.setSelection(i);
					break;
				}
			}
		}

		// 飲み放題時間（分）
		limitMinText.setText(custPropInfo1Arry[2]);
		// Set after the field is written, so that the pending onItemSelected does not replace the
		// restored minutes with the pattern default.
		limitMiNotChange = "1";

		// ----------------------------------------------------//
		// 客数・飲み放題時間を取得する(終了)
		// ----------------------------------------------------//

		// ----------------------------------------------------//
		// 顧客属性値を取得する
		// ----------------------------------------------------//

		String mbReceiptNo = custPropInfo1Arry[3]; // レシートNO

		// The second request depends on the receipt number from the first reply.
		String tempCustProperty = getMbCustProperty("2", mbReceiptNo); // Webサーバーより顧客属性を取得
		// Webサーバから取得した顧客属性をSpinnerにセットする。
		if (tempCustProperty != null && !tempCustProperty.equals("") && custPropertiesArry != null) {

			// 取得情報を配列化(カンマ区切り、タブ区切り)
			String custPropInfo2Arry[] = tempCustProperty.split(",");
			// 選択されている顧客属性を詰めなおしてセット

			// 顧客属性の数分だけループ
			for (int i = 0; i < custPropertiesArry.length; i++) {
				// A hidden property, or a selection without details, has no input to restore into.
				if (propertySpinnerArry[i] == null && propertyTextArry[i] == null) continue;

				// The records are kept only as raw strings, so each is split again here.
				String[] custPropertyArry = custPropertiesArry[i].split(",");

				String propertyId = custPropertyArry[0]; // 属性ID
				String propertyName = custPropertyArry[1]; // 属性名
				String propertyType = custPropertyArry[2]; // 属性タイプ
				String visible = custPropertyArry[3]; // 表示制御
				String mustInput = custPropertyArry[4]; // 必須入力

				// 選択系の場合
				if (propertyType.equals("1")) {

					// 入力情報分ループ
					for (int j = 0; j < custPropInfo2Arry.length; j++) {

						// For example, "3\tAdult,5\tMemo" gives the pairs (3, Adult) and (5,
						// Memo).
						String custPropArry[] = custPropInfo2Arry[j]
								.split("\t");

						String custPropId = custPropArry[0]; // 属性ID
						String custPropValue = custPropArry[1]; // 属性値

						if (custPropId.equals(propertyId)) {
							String custInputedPropValue = custPropValue;

							// スピナーから画面選択値に一致するデータを検索
							int spnnerItemCnt = propertySpinnerArry[i]
									.getCount();
							// Matches on the display text, not an id; if several items match, the
							// last one wins, and with no match the current selection stays.
							for (int k = 0; k < spnnerItemCnt; k++) {
								String spnerPropValue = (String) propertySpinnerArry[i]
										.getItemAtPosition(k);
								if (custInputedPropValue.equals(spnerPropValue)) {
									propertySpinnerArry[i].setSelection(k);
								}

							}
						}

					}

				} else {
					// 選択系でない場合
					for (int j = 0; j < custPropInfo2Arry.length; j++) {

						String custPropArry[] = custPropInfo2Arry[j]
								.split("\t");

						String custPropId = custPropArry[0]; // 属性ID
						String custPropValue = custPropArry[1]; // 属性値

						if (custPropId.equals(propertyId)) {
							// When one id appears more than once, the last pair's value remains in
							// the field.
							propertyTextArry[i].setText(custPropValue);
						}
					}
				}

			}

		}
	}

	/**
	 * Returns the reply body, or null when no attempt passes the check for its dataType; it also
	 * overwrites the URL and str fields.
	 */
	private String getMbCustProperty(String dataType, String mbReceiptNo) {

		// 客数・顧客属性の入力値取得
		URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
		String sendPostData = "";

		sendPostData = "?dataGetState=CUSTPROPINFO" + dataType;
		sendPostData += "&" + "storeId=" + storeId;
		sendPostData += "&" + "tableNo=" + tableNo;
		sendPostData += "&" + "mbReceiptNo=" + mbReceiptNo;
		w_dataType = dataType;

		URL += sendPostData;
		boolean http_flag = false; // HTTP通信の正常化フラグ
		int len_max1 = 3;
		int len_max2 = 1;
		int err_cnt = 0; // エラーカウンタ

		// 接続エラー時、５回接続リトライ
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			// Reset on each attempt, so errors from an earlier reply do not carry over.
			err_cnt = 0;

			// http2strGetで取得
			try {
				// An exception sleeps and then retries; a reply that fails its check retries at
				// once, with no sleep.
				str = Denchu00Util.http2strGet(URL, "");

				String[] strAry;
				// Type "1" accepts an empty reply (nothing saved) or more than three fields:
				// "4,2,90,R1" is accepted, while "4,2,90" is retried.
				if (w_dataType.equals("1")) {
					if (str.equals("")) {
						http_flag = true;
						break;
					}
					strAry = str.split(",");
					if (strAry.length > len_max1) {
						http_flag = true;
						break;
					}
				} else if (w_dataType.equals("2")) {
					// Type "2" needs every comma item to contain a tab, so "3\tAdult" passes and
					// "3" counts as an error; an empty reply is accepted.
					if (!str.equals("")) {
						strAry = str.split(",");
						for (int i = 0; i < strAry.length; i++) {
							String[] strAry2 = strAry[i].split("\t");
							if (strAry2.length <= len_max2)
								err_cnt++;
						}
					}
					if (err_cnt == 0) {
						http_flag = true;
						break;
					}
				}

			} catch (Exception e) {
				// 0.2秒待つ
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}
				continue; // リトライ
			}

		}

		// On failure the caller gets null and shows no dialog.
		if (!http_flag) { // http通信失敗
			// リトライおわり
			str = null;

		}

		return str;
	}

	// 顧客属性取得メソッド
	private String searchCustProperties() {
		String strResult = "";

		// Returns the last reply even after the error dialog, and an empty string if every attempt
		// threw.
		String URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";

		String sendPostData = "";

		sendPostData = "?dataGetState=CP";
		sendPostData += "&" + "storeId=" + storeId;

		URL += sendPostData;
		boolean http_flag = false; // HTTP通信の正常化フラグ
		int err_cnt = 0; // エラーカウンタ
		int len_max = 4;

		// 接続エラー時、５回接続リトライ
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;

			// http2strGetで取得
			try {
				strResult = Denchu00Util.http2strGet(URL, "");

				if (!strResult.equals("")) {
					// Every pipe-separated record must have more than four comma fields (at least
					// five); an empty reply passes the check.
					String[] strAry = strResult.split("\\|");
					for (int i = 0; i < strAry.length; i++) {
						String[] strAry2 = strAry[i].split(",");
						if (strAry2.length <= len_max)
							err_cnt++;
					}
				}
				if (err_cnt == 0) {
					http_flag = true;
					break;
				}

			} catch (Exception e) {
				// 0.2秒待つ
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}
				continue; // リトライ
			}

		}

		if (!http_flag) { // http通信失敗
			// リトライおわり
			Denchu00Util.showDialog(this, "通信エラー",
					"データの取得に失敗しました。\nネットワークに問題があります。\n(Network Erroor)");
		}
		if (strResult.equals("OK")) {

		}
		return strResult;
	}

	// 顧客属性詳細取得メソッド
	private String searchCustPropertyDetails(String propertyId) {
		String strResult = "";

		String sendPostData = "";

		sendPostData = "?dataGetState=CPD";
		sendPostData += "&" + "storeId=" + storeId;
		sendPostData += "&" + "propertyId=" + propertyId;

		String URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
		URL += sendPostData;
		boolean http_flag = false; // HTTP通信の正常化フラグ
		int err_cnt = 0; // エラーカウンタ
		int len_max = 4;

		// 接続エラー時、５回接続リトライ
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;

			// http2strGetで取得
			try {
				strResult = Denchu00Util.http2strGet(URL, "");
				if (!strResult.equals("")) {
					String[] strAry = strResult.split("\\|");
					for (int i = 0; i < strAry.length; i++) {
						String[] strAry2 = strAry[i].split(",");
						if (strAry2.length <= len_max)
							err_cnt++;
					}
				}
				if (err_cnt == 0) {
					http_flag = true;
					break;
				}

			} catch (Exception e) {
				// 0.2秒待つ
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}
				continue; // リトライ
			}

		}

		if (!http_flag) { // http通信失敗
			// リトライおわり
			Denchu00Util.showDialog(this, "通信エラー",
					"データの取得に失敗しました。\nネットワークに問題があります。\n(Network Erroor)");
		}
		if (strResult.equals("OK")) {

		}
		return strResult;
	}

	// メニューパターン取得メソッド
	private String searchMenuPatterns() {
		String strResult = "";

		// メニューパターン取得
		String URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";

		String sendPostData = "";

		sendPostData = "?dataGetState=MENUPTN";
		sendPostData += "&" + "storeId=" + storeId;

		URL += sendPostData;
		boolean http_flag = false; // HTTP通信の正常化フラグ
		int err_cnt = 0; // エラーカウンタ
		// A pattern record must have more than two fields, so "1,Lunch,90" passes and "1,Lunch" is
		// retried.
		int len_max = 2;

		// 接続エラー時、５回接続リトライ
		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;

			// http2strGetで取得
			try {
				strResult = Denchu00Util.http2strGet(URL, "");

				if (!strResult.equals("")) {
					String[] strAry = strResult.split("\\|");
					for (int i = 0; i < strAry.length; i++) {
						String[] strAry2 = strAry[i].split(",");
						if (strAry2.length <= len_max)
							err_cnt++;
					}
				}
				if (err_cnt == 0) {
					http_flag = true;
					break;
				}

			} catch (Exception e) {
				// 0.2秒待つ
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}
				continue; // リトライ
			}

		}

		if (!http_flag) { // http通信失敗
			// リトライおわり
			Denchu00Util.showDialog(this, "通信エラー",
					"データの取得に失敗しました。\nネットワークに問題があります。\n(Network Erroor)");
		}
		if (strResult.equals("OK")) {

		}
		return strResult;
	}

	// 戻るボタンのクリックリスナー
	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
	}

	// 注文ボタンのクリックリスナー
	private void setSubmitButtonListenner() {

		submitButton.setOnClickListener(this);

	}

	// メニューパターンスピナーのリスナー
	private void setMenuPatternSpinnerListenner() {

		MenuPatternSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		// Submit and the other buttons use different click guards, and each guard drops the click
		// when it returns false.
		if (v == submitButton) {

			// ダブルクリック問題対策
			if (Denchu00Util.isClickEventEntry() == false) {
				return;
			}

		} else {

			// ダブルクリック問題対策
			if (Denchu00Util.isClickEvent() == false) {
				return;
			}

		}

		// ボタンクリックによるMp音の発音処理
		Denchu00Util.mpClick(this);

		Denchu00Util.vbClick(this);

		// 注文ボタンクリックの場合
		if (v == submitButton) {
			submitButton.setBackgroundColor(Color
					.parseColor(Denchu00Util.SysColor11));
			// Stops repeat presses while the synchronous POST runs; each early return below makes
			// the button clickable again.
			submitButton.setClickable(false);

			// *** 画面チェック ****//
			// メニューパターンスピナーチェック
			// 未選択の場合、エラーとする
			int MenuPatternPosition = MenuPatternSpinner
					.getSelectedItemPosition();
			// The position is negative when the spinner has no items, for example when no patterns
			// were loaded.
			if (MenuPatternPosition < 0) {
				Denchu00Util
						.showDialog(
								this,
								"入力エラー",
								"メニューパターンが未選択です。 \n(MenuPattern Select Error)");
				submitButton.setClickable(true);

				return;
			}

			// 客数チェック
			// 空の場合、エラーとする
			custCnt = custCntText.getText().toString();
			if (custCnt.equals("")) {
				Denchu00Util.showDialog(this, "入力エラー",
						"客数が未入力です。 \n(Customer Count Error)");
				submitButton.setClickable(true);

				return;
			}

			// 飲み放題時間（分）
			// 空の場合、0とする
			limitMin = limitMinText.getText().toString();
			// An empty limit is sent as 0.
			if (limitMin.equals("")) {

				limitMin = "0";
			}

			// *** 画面チェック（終了） ****//

			// *** 選択されたメニューパターン情報取得 ****//
			// メニューパターンスピナーのNoを取得
			String[] menuPatternArry = menuPatternsArry[MenuPatternPosition] // 選択されたのレコード
					.split(",");

			// The spinner position indexes menuPatternsArry directly, because the adapter was
			// filled in record order.
			String menuPatternNo = menuPatternArry[0]; // 選択されたメニューパターンNo


			// 選択されたカテゴリ該当0のチェック
			if (menuPatternArry[8].equals("0")) {
				Denchu00Util.showDialog(this, "入力エラー",
						"カテゴリが登録されていないメニューパターンです。 \n(MenuPattern Select Error)");
				submitButton.setClickable(true);

				return;
			}
			
			// 選択された大カテゴリ該当0のチェック
			String lCateFlag = checkLargeCategoryFlag();
			if(lCateFlag.equals("1")){
				if (menuPatternArry[9].equals("0")) {
					Denchu00Util.showDialog(this, "入力エラー",
							"大カテゴリが登録されていないメニューパターンです。 \n(MenuPattern Select Error)");
					submitButton.setClickable(true);

					return;
				}
			}
			
			// *** 選択されたメニューパターン情報取得 ****//

			// *** 顧客情報登録処理 ****//
			String questSendPostData = "";
			// The body is a form-encoded string; of its values, only the property values pass
			// through urlEncode.
			questSendPostData += "storeId=" + storeId;
			questSendPostData += "&tableNo=" + tableNo;
			questSendPostData += "&custCnt=" + custCnt;
			questSendPostData += "&dispID=" + "DROID_TABLE_SETUP_02";

			// 画面メニューパターンNO
			questSendPostData += "&menuPatternNo=" + menuPatternNo;

			// 飲み放題時間（分）
			questSendPostData += "&limitMin=" + limitMin;

			// カスタム項目情報をセットする
			if (custPropertiesArry != null) {
				// Parameter names use the record index, so hidden properties leave gaps, for
				// example property0 then property2.
				for (int i = 0; i < custPropertiesArry.length; i++) {
					// A property without an input on screen is not sent.
					if (propertySpinnerArry[i] == null && propertyTextArry[i] == null) continue;

					String[] custPropertyArry = custPropertiesArry[i]
							.split(",");

					String propertyId = custPropertyArry[0]; // 属性ID
					String propertyName = custPropertyArry[1]; // 属性名
					String propertyType = custPropertyArry[2]; // 属性タイプ
					String visible = custPropertyArry[3]; // 表示制御
					String mustInput = custPropertyArry[4]; // 必須入力

					// 選択系の場合
					if (propertyType.equals("1")) {
						// A selection is sent as its display text, not as a detail id.
						String selectedProperty = (String) propertySpinnerArry[i]
								.getSelectedItem();

						// 属性No.
						questSendPostData += "&property" + i + "_No="
								+ propertyId;
						// 属性Value
						questSendPostData += "&property" + i + "_value="
								+ Denchu00Util.urlEncode(selectedProperty, "");
						// 選択系でない場合
					} else {

						String selectedProperty = propertyTextArry[i].getText()
								.toString();

						// 必須入力だったらチェック：未入力の場合
						if (mustInput.equals("1")
								&& selectedProperty.equals("")) {
							// The required check applies only to text fields; an empty optional
							// field is left out of the request.
							Denchu00Util
									.showDialog(
											this,
											"入力エラー",
											propertyName
													+ "が未入力です。 \n(Property Name Error)");

							submitButton.setClickable(true);
							
							return;
						}
						// 入力されている場合のみセット
						if (!selectedProperty.equals("")) {
							// 属性No.
							questSendPostData += "&property" + i + "_No="
									+ propertyId;
							// 属性Value
							questSendPostData += "&property" + i + "_value="
									+ Denchu00Util.urlEncode(selectedProperty, "");

						}
					}

				}
			}
			// Registration goes to a different servlet from the lookups.
			String URL = "http://" + serverAddress + "/DENCYU_2015/TableTabSetUp_Servlet";

			String questStrResult = "";
			boolean questIsSucceeded = false; // HTTP通信の正常化フラグ

			// 接続処理（1回のみ）
			for (int cnt = 0; cnt < 1; cnt++) {
				// 顧客情報登録処理(http2strPost)
				try {
					// A single attempt is made: an exception goes straight to the failure dialog
					// after one sleep.
					questStrResult = Denchu00Util.http2strPost(URL,
							questSendPostData, "");
					questIsSucceeded = true; // 通信正常
					break;
				} catch (Exception e) {
					// 0.2秒待つ
					try {
						Thread.sleep(Denchu00Util.SLEEP_TIME);
					} catch (InterruptedException e1) {
					}
					continue; // リトライ
				}
			}

			// Success needs a non-empty reply as well as no exception.
			if (questIsSucceeded) {
				// http通信成功

				// 顧客属性情報登録成功の場合：戻り値はレシート番号

				if (!questStrResult.equals("")) {
					// レシート番号のファイル保存
					try {
						// A failed save shows a dialog but still continues to the menu screen.
						Denchu00Util.str2file(this, questStrResult,
								"recieptNo.txt");
					} catch (Exception e) {
						Denchu00Util
								.showDialog(
										this,
										"保存エラー",
										"レシート番号の保存に失敗しました。 \n(File Save Error)");

					}

					// メニュー選択画面に飛ばす

					Intent intent = new Intent(this, Denchu20Menu.class);
					intent.putExtra("storeId", storeId); // 店舗コード
					intent.putExtra("storeName", storeName); // 店舗名

					// テーブルNo
					if (tableNo.equals("0")) {
						// A table number of "0" is passed on as empty.
						tableNo = "";
					}

					intent.putExtra("tableNo", tableNo); // テーブルNo
					intent.putExtra("serverAddress", serverAddress); // サーバーアドレス
					intent.putExtra("useForeignlang", useForeignlang); // 利用多言語化
					startActivity(intent);
					// finish() removes this screen, so Back on the menu screen does not return
					// here.
					finish();
				} else {
					// 顧客属性情報登録失敗の場合：空の場合
					Denchu00Util
							.showDialog(
									this,
									"通信エラー",
									"顧客属性の登録に失敗しました。\n(Customer Property Entry Error)");

				}
			} else {
				// 顧客属性情報登録異常の場合
				// リトライおわり
				Denchu00Util
						.showDialog(
								this,
								"通信エラー",
								"顧客属性の登録に失敗しました。\n(Customer Property Entry Error)");

			}
			// ボタンを押下可能に戻す
			submitButton.setClickable(true);

		} // 注文ボタンクリックの終わり

		// 戻るボタンクリックの場合
		else if (v == backButton) {

			// Goes back to the login screen with the same extras, without any confirmation.
			backButton.setBackgroundColor(Color
					.parseColor(Denchu00Util.SysColor11));
			Intent intent = new Intent(this, Denchu10Login.class);
			intent.putExtra("storeId", storeId); // 店舗コード
			intent.putExtra("storeName", storeName); // 店舗名

			// テーブルNo
			if (tableNo.equals("0")) {
				tableNo = "";
			}

			intent.putExtra("tableNo", tableNo); // テーブルNo
			intent.putExtra("serverAddress", serverAddress); // サーバーアドレス
			intent.putExtra("useForeignlang", useForeignlang); // 利用多言語化
			startActivity(intent);
			finish();

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the spinner's own selected position, which indexes menuPatternsArry like the
		// adapter.
		int selectedPosition = parent.getSelectedItemPosition();
		String[] menuPatternArry = menuPatternsArry[selectedPosition]
				.split(",");
		String tempLimitMin = menuPatternArry[2]; // 飲み放題時間（分）
		String tempLimitMn = limitMinText.getText().toString(); // 飲み放題時間テキスト
		// The flag is used up once, so the restored minutes survive the first callback and later
		// user choices set the pattern default.
		if (limitMiNotChange.equals("1")) {
			limitMiNotChange = "";

		} else {

			// 選択されたメニューパターンの値を元に飲み放題時間（分）をセット
			limitMinText.setText(tempLimitMin);

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Both buttons share the same background and text colours.
	 */
	private void setColor() {

		backButton.setBackgroundColor(Color
				.parseColor(Denchu00Util.SysColor7));
		backButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		
		submitButton.setBackgroundColor(Color
				.parseColor(Denchu00Util.SysColor7));
		submitButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
	}

	// アプリ強制STOP
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to the utility before normal dispatch.
		Denchu00Util.aplFinishShowDialog(this, event);
		return super.dispatchKeyEvent(event);
	}

	// 大カテゴリ使用フラグ取得メソッド
		private String checkLargeCategoryFlag() {
		 
			// Accepts any reply without a check; if every attempt throws, it returns an empty
			// string after the dialog, and onClick then skips the large category check.
			String strResult = "";
			
			String URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";

			String sendPostData = "";

			sendPostData = "?dataGetState=LargeCategoryFlag";
			sendPostData += "&" + "storeId=" + storeId;
			
			URL += sendPostData;
			boolean http_flag = false; // HTTP通信の正常化フラグ
			
			// 接続エラー時、５回接続リトライ
			for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {

				// 大カテゴリ使用フラグ取得(http2strGet)
				try {
					strResult = Denchu00Util.http2strGet(URL, "");
					http_flag = true;
					break;
				} catch (Exception e) {
					// 0.2秒待つ
					try {
						Thread.sleep(Denchu00Util.SLEEP_TIME);
					} catch (InterruptedException e1) {
					}
					continue; // リトライ
				}

			}

			if (!http_flag) { // http通信失敗
				// リトライおわり
				Denchu00Util.showDialog(this, "通信エラー",
						"データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");

			}
		  
			return strResult;
	}
	
}
