/*
 * Confirms and sends a table's cart on creation. onCreate reads the store, table, server address,
 * display strings and cart strings from the launching intent, then fetches the screen title. If
 * the cart is empty, it clears the server's pending order and returns to the category list.
 * Otherwise it loads a "sending" image, reads the customer-info flag into mstInputCustInfo, and
 * calls orderSend. orderSend checks the table against a local file and may check a receipt number
 * before posting the order. On success it clears the pending order and opens the menu screen. The
 * page in OrderWebView reaches JsObject as "andjs" to change a quantity, delete a row or show the
 * total.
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
import android.os.StrictMode;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

//■概要
//注文内容確認画面
//■詳細
//  注文内容確認画面のアクティビティ
public class Denchu60OrderSend extends Activity implements View.OnClickListener {
	
	//各ボタン・各TextView・各画像の部品
	Button backButton; //戻るボタン
	Button sendButton; //送信ボタン
	WebView OrderWebView; //注文一覧
	WebView bannerWebView; //バナー画像
	TextView titleText; //タイトルTextView
	TextView tableNameText; //テーブル名TextView
	TextView totalText; //合計金額TextView(JSから設定される)
	
	//Intentにて受け取る値
	String storeId = "";
	String storeName = "";
	String tableNo = "";
	/**
	 * Cart string passed between screens: comma-separated records, each followed by a comma, with
	 * tab-separated fields; amountChange reads the first four as item id, name, amount and price.
	 */
	String orderDitail = "";
	/**
	 * Option string paired with orderDitail by record index, and also comma-terminated;
	 * orderDelete keeps both in step.
	 */
	String orderDitailOption = "";
	
	//付加処理に必要な変数
	String cartOrderDitail = ""; //リスト表示用のorderDitail(最後のコンマをcutし、タブをコロンに置換)
	String cartOrderDitailOption = ""; //リスト表示用のorderDitailOption(最後のコンマをcutし、タブをコロンに置換)
	/**
	 * Built just before posting by cutting the last character (the trailing comma) from
	 * orderDitail, e.g. "A\t1," becomes "A\t1".
	 */
	String sendOrderDitail = ""; //注文送信用のorderDitail(最後のコンマをcutしたorderDitail)
	String sendOrderDitailOption = ""; //注文送信用のorderDitailOption(最後のコンマをcutしたorderDitailOption)
	Denchu00Util utilDroidOrder;
	
	int[] checkCnt = null;
	
	//サーバーアドレス
	String serverAddress= "";
	
	//合計金額
	int totalprice = 0;
	
	//会員外確認フラグ
	String mstInputCustInfo = "";
	
	//多言語対応
	//  種類
	String useLang = "";
	//  言語
	String useForeignlang = "";
	
	//各種ボタン名
	String btnNameTable = ""; //テーブル
	String btnNameBack = ""; //戻る
	String btnNameCart = ""; //カート
	String btnNameOder = ""; //注文
	
	//各種金額パターン
	String strInTax = ""; //税込
	String strYen = ""; //円
	String strCate = ""; //カテゴリ
	
	//外国語パラメータ
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.sendorder);
		
		//StrictModeによるポリシー違反を指摘しない(メインスレッドでのHTTP通信を許可する)
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// With every thread policy permitted, the HTTP calls made from onCreate and onClick run
		// synchronously on the UI thread, so the screen waits for each response.
		StrictMode.setThreadPolicy(policy);
		
		// ユーティリティクラス
		utilDroidOrder = new Denchu00Util();
		
		//各ボタン・各TextView・各画像の部品のID取得
		titleText = findViewById(R.id.dispTitleTxt);
		tableNameText = findViewById(R.id.tableName);
		totalText = findViewById(R.id.total);
		
		//最初不要なボタンは隠す
		backButton = findViewById(R.id.back);
		// Both buttons start hidden; the rest of this class never makes them visible again.
		backButton.setVisibility(View.INVISIBLE);
		sendButton = findViewById(R.id.send);
		sendButton.setVisibility(View.INVISIBLE);
		
		//入店バナー画像
		bannerWebView = findViewById(R.id.WVBanner);
		bannerWebView.getSettings().setAllowFileAccess(false);
		bannerWebView.setBackgroundColor(Color.BLACK);
		
		//注文一覧画像
		OrderWebView = findViewById(R.id.WVOrderList);
		OrderWebView.getSettings().setAllowFileAccess(false);
		OrderWebView.setBackgroundColor(Color.BLACK);
		OrderWebView.getSettings().setJavaScriptEnabled(true);
		// JsObject is an inner class, so its methods read and replace this activity's cart and
		// display fields directly.
		JsObject jsObj = new JsObject(this);
		// The page calls the @JavascriptInterface methods of jsObj through the global name
		// "andjs".
		OrderWebView.addJavascriptInterface(jsObj, "andjs");
		
		//前の画面から選択データ一覧を受け取る
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, and this line then throws; every
		// caller is expected to pass at least these keys.
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		tableNo = extras.getString("tableNo");
		serverAddress = extras.getString("serverAddress");
		
		useLang = extras.getString("useLang"); 
		useForeignlang = extras.getString("useForeignlang");
		btnNameTable = extras.getString("btnNameTable");
		btnNameBack = extras.getString("btnNameBack");
		// The back label is applied as soon as it is read; the send label follows at 145.
		backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		strCate = extras.getString("strCate");
		
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");
		
		sendButton.setText(btnNameOder);
		
		// Must stay after serverAddress is read at 125, because the title request URL is built
		// from it.
		setUseLangToDisp(useLang);
		
		// A missing extra leaves orderDitail null, and the empty-cart check below would then
		// throw.
		orderDitail = extras.getString("orderDitail");
		orderDitailOption = extras.getString("orderDitailOption");
		
		//WebViewのリモートデバッグを無効にする
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// This setting is static, so it turns off remote debugging for every WebView in the
			// process, not only the two on this screen.
			WebView.setWebContentsDebuggingEnabled(false);
		}
		
		//カートが空っぽになっていた場合カテゴリ一覧画面に戻す
		if(orderDitail.equals("")) {
			//NotSendOrderをクリアする
			String URL = "http://" + serverAddress +"/DENCYU_2015/SPODR_F_Servlet";
			// Reached when the cart is empty, for example when orderDelete removed the last record
			// and restarted this screen.
			String parameters = "";
			parameters += "?dataGetState=NotSendOrder";
			parameters += "&storeId=" + storeId;
			parameters += "&tableNo=" + tableNo;
			parameters += "&clear=1";
			String ResultCode = "";
			URL += parameters;
			try {
				// The response code is not examined; even after an exception and its dialog,
				// control continues to the category list.
				ResultCode = Denchu00Util.http2strGet(URL, "U");
			}catch(Exception e) {
				Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ");
			}
			// Unlike the back-button path in onClick, no orderDitail extra is passed, so the
			// category list gets no cart from here.
			Intent intent = new Intent(this, Denchu30CategoryList.class);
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
			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);
			intent.putExtra("foreignLang1Name", foreignLang1Name);
			intent.putExtra("foreignLang2Name", foreignLang2Name);
			intent.putExtra("foreignLang3Name", foreignLang3Name);
			intent.putExtra("foreignLang4Name", foreignLang4Name);
			startActivity(intent);
			finish();
			// Returns so that no banner, image or order send runs for an empty cart.
			return;
		}
		
		//参照URL(入り口バナー)
		String bannerUrl = "http://" + serverAddress + "/DENCYU_2015/?storeId=" + storeId + "&imageType=" + "BANER";
		
		//テーブル名
		tableNameText.setText(btnNameTable + " : " + tableNo);
		
		//送信中表示用の画像参照URL
		String itemURL = setSendingView();
		// Shows the TOP image while the synchronous order send that follows runs.
		OrderWebView.loadUrl(itemURL);
		
		//会員外確認(フラグを確認する )：orderSendが参照する
		mstInputCustInfo = checkMstInputCustInfo();
		
		//注文を送信する
		orderSend();
		
		
	}
	
	//各種言語対応
	private void setUseLangToDisp(String useLang) {
		//受信に関する処理（戻り値、例外）
		String result = "";
		
		// The response is records separated by '|', each split on ','. A record whose third field
		// is "1" supplies the title from its fourth field; when several match, the last one wins.
		String URL = "http://" + serverAddress + "/DENCYU_2015/POS_M44_F_Servlet";
		String parameters = "";
		parameters += "languageNo=" + useLang + "&dispId=GOORDER";
		try {
			// An exception from the post, or a record with fewer than four fields when the third
			// is "1", ends in the error dialog and leaves the layout's default title.
			result = Denchu00Util.http2strPost(URL, parameters, "U");
			if(!result.equals("")) {
				String[] strAry = result.split("\\|");
				for (int i = 0 ; i < strAry.length; i=i+1) {
					String[] dispcommentArry = strAry[i].split(",");
					if(dispcommentArry[2].equals("1")) {
						titleText.setText(dispcommentArry[3]);
					}
				}
			}
		}catch(Exception e) {
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ");
		}
	}
	
	//■メソッド名
	//setSendingView
	//■説明
	//送信中表示用の画像参照URL
	private String setSendingView() {
		// Only storeId and imageType vary the URL; the same value is used for every order.
		String itemURL = "http://" + serverAddress +"/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId +"&imageType=" + "TOP";
		return itemURL;
	}
	
	//■メソッド名
	//setListViewOrderDetail
	//■説明
	//注文内容リスト表示
	private String setListViewOrderDetail() {
		totalprice = 0;
		cartOrderDitail = orderDitail.substring(0,orderDitail.length()-1);
		cartOrderDitail = cartOrderDitail.replace("\t", ":");
		cartOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length()-1);
		cartOrderDitailOption = cartOrderDitailOption.replace("\t", ":");
		
		String itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=CHECK_BUY&orderDitail=" + Denchu00Util.urlEncode(cartOrderDitail, "U") + "&orderDitailOption=" + Denchu00Util.urlEncode(cartOrderDitailOption, "U") + "&useLang="+ useLang + "&strInTax=" + strInTax + "&strYen=" + strYen;
		return itemURL;
	}
	
	//■メソッド名
	//setBackButtonListenner
	//■説明
	//戻るボタンのイベント設定
	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
	}
	
	//■メソッド名
	//setSendButtonListenner
	//■説明
	//送信ボタンのイベント設定
	private void setSendButtonListenner() {
		sendButton.setOnClickListener(this);
	}
	
	//■メソッド名
	//onClick
	//■説明
	//クリックイベント
	public void onClick(View v) {
		if (v == backButton) {
			////戻るボタンの処理
			Intent intent = new Intent(this, Denchu30CategoryList.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("orderDitail", orderDitail);
			intent.putExtra("orderDitailOption", orderDitailOption);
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
			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);
			intent.putExtra("foreignLang1Name", foreignLang1Name);
			intent.putExtra("foreignLang2Name", foreignLang2Name);
			intent.putExtra("foreignLang3Name", foreignLang3Name);
			intent.putExtra("foreignLang4Name", foreignLang4Name);
			
			startActivity(intent);
			// finish() removes this screen, so the back stack does not return to a sent or stale
			// confirmation.
			finish();
		}else if (v == sendButton) {
			//送信ボタンの処理
			//連打対策
			sendButton.setEnabled(false);
			
			// The send branch repeats orderSend's receipt check and post, but skips the table
			// check against ini.txt.
			String strReceiptNo = "";
			String URL="";
			String ResultCode = "";
			String parameters = "";
			//会員外確認
			if(mstInputCustInfo.equals("1")) {
				try {
					// If recieptNo.txt cannot be read, strReceiptNo stays "" and is still sent in
					// the check request.
					strReceiptNo = Denchu00Util.file2str(this, "recieptNo.txt");
				}catch (Exception e) {
					e.printStackTrace();
				}
				parameters += "?dataGetState=MRNCHECK&storeId=" + storeId;
				parameters += "&tableNo=" + tableNo + "&mbReceiptNo=" + strReceiptNo;
				
				URL = "http://" + serverAddress +"/DENCYU_2015/SPODR_F_Servlet";
				URL += parameters;
				try {
					ResultCode = Denchu00Util.http2strGet(URL, "");
				}catch(Exception e) {
					Denchu00Util.showDialog(this, "エラー", "伝票番号の検索に失敗しました。 ");
				}
				// Anything other than exactly "OK", including "" after a failed request, shows the
				// login dialog and stops the send.
				if(!ResultCode.equals("OK")) {
					showOkCancelDialog(this, "エラー", "精算が終わっています。ログイン画面からテーブル設定をお願いします。 ");
					return;
				}
			}
			
			String sURL;
			//送信用のorderDitailの最後のコンマを消しとく
			sendOrderDitail = orderDitail.substring(0,orderDitail.length()-1);
			sendOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length()-1);
			
			sURL = "http://" + serverAddress + "/DENCYU_2015/SPODR_R_Servlet";
			String parameterFinal = "";
			parameterFinal += "storeId=" + storeId;
			parameterFinal += "&tableNo=" + tableNo;
			// The second argument here is "", where orderSend passes "U" for the same parameters.
			parameterFinal += "&orders=" + Denchu00Util.urlEncode(sendOrderDitail, "");
			parameterFinal += "&ordersOption=" + Denchu00Util.urlEncode(sendOrderDitailOption, "");
			parameterFinal += "&useLang=" + useLang;
			
			try {
				String resultData = Denchu00Util.http2strPost(sURL, parameterFinal, "");
				// Success needs at least three '|'-separated parts, e.g. "a|b|42" gives three,
				// with 42 as the order id.
				if(resultData.split("\\|").length > 2) {
					//NotSendOrderをクリアする
					URL = "http://" + serverAddress +"/DENCYU_2015/SPODR_F_Servlet";
					parameters = "";
					parameters += "?dataGetState=NotSendOrder";
					parameters += "&storeId=" + storeId;
					parameters += "&tableNo=" + tableNo;
					parameters += "&clear=1";
					ResultCode = "";
					URL += parameters;
					try {
						ResultCode = Denchu00Util.http2strGet(URL, "U");
					}catch(Exception e) {
						Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ");
					}
					
					//処理フラグ、商品の実体画像URL、注文ID返ってくる
					String[] resultDataArry = resultData.split("\\|");
					String resultFlag = resultDataArry[0];
					String orderPhotoUrl = resultDataArry[1];
					// A non-numeric third part throws NumberFormatException, which the outer catch
					// turns into the menu dialog after the pending order was already cleared.
					Integer orderId = Integer.parseInt(resultDataArry[2]);
					
					//メニュー画面に戻る
					Intent intent = new Intent(this, Denchu20Menu.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("serverAddress", serverAddress);
					// Only this success path sets "ordered" to "1"; the menu intents from the
					// error dialog omit it.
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
					startActivity(intent);
					finish();
				}else if(resultData.equals("0")){
					// A reply of exactly "0" gets its own message; the screen stays and the send
					// button stays disabled.
					Denchu00Util.showDialog(this, "エラー", "オーダーシートが発行されていません。 ");
				}else{
					Denchu00Util.showDialog(this, "エラー", "注文の送信に失敗しました。 ");
				}
			}catch(Exception e) {
				// Any exception in the post or in parsing its reply leads here; the dialog's
				// button opens the menu screen.
				showOkDialogToMenu(this, "エラー", "エラーが発生したため、一度メニュー画面に戻ります。");
				sendButton.setEnabled(true);
			}
		}
		return;
	}
	
	//■メソッド名
	//orderSend
	//■説明
	//注文送信
	private void orderSend() {
		// Called once from onCreate after mstInputCustInfo is set, so the receipt check below sees
		// the server's flag.
		String strReceiptNo = "";
		String URL="";
		String ResultCode = "";
		String parameters = "";
		//特定の店舗・テーブル以外は端末に設定されたテーブルと一致するかチェックする
		if(!tableNo.equals("888") || !storeId.equals("470005")) {
			String iniTableId;
			try {
				// ini.txt is read as one comma-separated line, and its sixth field must hold this
				// device's table number.
				String iniData = Denchu00Util.file2str(this, "ini.txt");
				String[] iniDataArray = iniData.split(",");
				// A file with fewer than six fields throws ArrayIndexOutOfBoundsException here;
				// the catch treats that like an unreadable file.
				iniTableId = iniDataArray[5];
			}catch (Exception e) {
				showOkCancelDialog(this, "エラー", "スタッフをお呼びください。ログイン画面からテーブル設定をお願いします。 ");
				// Clearing tableNo makes any intent built later from this screen carry an empty
				// table number.
				tableNo = "";
				return;
			}
			// A mismatch, e.g. ini table "12" against tableNo "15", stops the send before any
			// order is posted.
			if(!iniTableId.equals(tableNo)) {
				showOkCancelDialog(this, "エラー", "スタッフをお呼びください。ログイン画面からテーブル設定をお願いします。 ");
				tableNo = "";
				return;
			}
		}
		//会員外確認
		if(mstInputCustInfo.equals("1")) {
			try {
				strReceiptNo = Denchu00Util.file2str(this, "recieptNo.txt");
			}catch (Exception e) {
				e.printStackTrace();
			}
			parameters += "?dataGetState=MRNCHECK&storeId=" + storeId;
			parameters += "&tableNo=" + tableNo + "&mbReceiptNo=" + strReceiptNo;
			
			URL = "http://" + serverAddress +"/DENCYU_2015/SPODR_F_Servlet";
			URL += parameters;
			try {
				ResultCode = Denchu00Util.http2strGet(URL, "");
			}catch(Exception e) {
				Denchu00Util.showDialog(this, "エラー", "伝票番号の検索に失敗しました。 ");
			}
			// Any reply other than exactly "OK", including "" after a failed request, blocks the
			// order.
			if(!ResultCode.equals("OK")) {
				showOkCancelDialog(this, "エラー", "精算が終わっています。ログイン画面からテーブル設定をお願いします。 ");
				return;
			}
		}
		
		String sURL;
		//送信用のorderDitailの最後のコンマを消しとく
		sendOrderDitail = orderDitail.substring(0,orderDitail.length()-1);
		// Like orderDitail, this needs at least one character, or substring(0, -1) throws;
		// onCreate returned earlier only for an empty orderDitail.
		sendOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length()-1);
		
		sURL = "http://" + serverAddress + "/DENCYU_2015/SPODR_R_Servlet";
		String parameterFinal = "";
		parameterFinal += "storeId=" + storeId;
		parameterFinal += "&tableNo=" + tableNo;
		parameterFinal += "&orders=" + Denchu00Util.urlEncode(sendOrderDitail, "U");
		parameterFinal += "&ordersOption=" + Denchu00Util.urlEncode(sendOrderDitailOption, "U");
		parameterFinal += "&useLang=" + useLang;
		
		try {
			String resultData = Denchu00Util.http2strPost(sURL, parameterFinal, "U");
			// Same rule as the send button: at least three '|'-separated parts mean the order was
			// accepted.
			if(resultData.split("\\|").length > 2) {
				//NotSendOrderをクリアする
				URL = "http://" + serverAddress +"/DENCYU_2015/SPODR_F_Servlet";
				parameters = "";
				parameters += "?dataGetState=NotSendOrder";
				parameters += "&storeId=" + storeId;
				parameters += "&tableNo=" + tableNo;
				parameters += "&clear=1";
				ResultCode = "";
				URL += parameters;
				try {
					// The clear request's result is ignored; a failure shows a dialog, but
					// navigation to the menu still happens.
					ResultCode = Denchu00Util.http2strGet(URL, "U");
				}catch(Exception e) {
					Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ");
				}
				
				//処理フラグ、商品の実体画像URL、注文ID返ってくる
				String[] resultDataArry = resultData.split("\\|");
				String resultFlag = resultDataArry[0];
				String orderPhotoUrl = resultDataArry[1];
				// Parsing runs after the clear, so a malformed id still leaves the pending order
				// cleared before the catch below runs.
				Integer orderId = Integer.parseInt(resultDataArry[2]);
				
				//メニュー画面に戻る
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
				startActivity(intent);
				finish();
			}else if(resultData.equals("0")){
				Denchu00Util.showDialog(this, "エラー", "オーダーシートが発行されていません。 ");
			}else{
				// Covers every reply with fewer than three parts other than "0", including an
				// empty reply.
				Denchu00Util.showDialog(this, "エラー", "注文の送信に失敗しました。 ");
			}
		}catch(Exception e) {
			showOkDialogToMenu(this, "エラー", "エラーが発生したため、一度メニュー画面に戻ります。");
			// The send button is hidden at this point in onCreate, so re-enabling it changes
			// nothing visible.
			sendButton.setEnabled(true);
		}
	}
	
	
	////////////////////////////以下はJavaScriptから呼び出すAndroid関数↓↓↓↓↓↓
	public class JsObject {
		
		/**
		 * The context used to start the next activity; onCreate passes the activity itself.
		 */
		private Context con;
		
		public JsObject(Context con) {
			this.con = con;
		}
		
		//数量変更
		@JavascriptInterface
		public void amountChange(String position, String limitAmount) {
			// position is a zero-based index into orderDitail's records; a non-numeric value
			// throws NumberFormatException on the bridge thread.
			int intPosition = Integer.parseInt(position);
			String[] orderDitailArry = orderDitail.split(",");
			// For orderDitail "A1\tTea\t2\t300,B2\tCake\t1\t500," and position "1", this gives B2,
			// Cake, 1 and 500.
			String[] strAry = orderDitailArry[intPosition].split("\t");
			String ItemId = strAry[0];
			String ItemName = strAry[1];
			String Amount = strAry[2];
			String price = strAry[3];
			
			Intent intent = new Intent(con, Denchu50AmoutInput.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("ItemId", ItemId);
			intent.putExtra("ItemName", ItemName);
			intent.putExtra("Amount", Amount);
			intent.putExtra("price", price);
			intent.putExtra("limitAmount", limitAmount);
			// Both full cart strings and the position go along, so the amount screen can rebuild
			// the cart around the edited record.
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
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			startActivity(intent);
			// finish() removes this confirmation screen, so it is rebuilt from intent extras when
			// it is opened again.
			finish();
		}
		
		//数量削除
		@JavascriptInterface
		public void orderDelete(String position) {
			// Rebuilds both cart strings without the record at position, keeping the trailing
			// comma on every kept record.
			int intPosition = Integer.parseInt(position);
			String[] orderDitailAry = orderDitail.split(",");
			String[] orderDitailOptionAry = orderDitailOption.split(",");
			
			//詰め替え
			orderDitail = "";
			orderDitailOption = "";
			// For three records and position "1", records 0 and 2 are kept, e.g. "a,c,". An
			// out-of-range position keeps every record.
			for(int i = 0 ; i < orderDitailAry.length ; i++) {
				
				//削除しない処理
				if(i != intPosition) {
					orderDitail = orderDitail + orderDitailAry[i] + ",";
					// Index i also selects the option record, so option record i stays paired with
					// detail record i.
					orderDitailOption = orderDitailOption + orderDitailOptionAry[i] + ",";
				}
			}
			//受注内容を表示しているwebviewを画面遷移させて再表示する
			Intent intent = new Intent(con, Denchu60OrderSend.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("orderDitail", orderDitail);
			intent.putExtra("orderDitailOption", orderDitailOption);
			
			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			
			startActivity(intent);
			finish();
		}
		
		//下部のTextViewに合計金額を表示させる
		@JavascriptInterface
		public void setTotalMoney(final String totalMoney) {
			// Calls through the JavaScript bridge arrive on a background thread, so the text is
			// set through post() on the view's UI thread.
			totalText.post(new Runnable() {
				public void run() {
					totalText.setText(totalMoney);
				}
			});
		}
	}
	
	//■メソッド名
	//showOkCancelDialog
	//■説明
	//ログイン画面へ戻すダイアログ
	private void showOkCancelDialog(final Activity activity, String title, String text)
	{
		// ダイアログの表示
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text);
		
		// The dialog has only a positive button; its text is a fixed Japanese label.
		ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				/////////////ボタンを押したとき/////////////
				activity.setResult( Activity.RESULT_OK );
				
				Intent intent = new Intent(activity, Denchu10Login.class);
				// DispId "Menu" is the only extra; no store, table or language values are sent to
				// the login screen.
				intent.putExtra("DispId", "Menu");
				startActivity(intent);
				
				// finish() closes this screen after the login screen is started, so the user
				// cannot come back to it.
				finish();
			}
		});
		
		//OKDialog表示
		ad.create();
		ad.show();
	}
	
	//■メソッド名
	//showOkDialogToMenu
	//■説明
	//メニュー画面へ戻すOKダイアログを表示
	private void showOkDialogToMenu(final Activity activity, String title, String text)
	{
		// ダイアログの表示
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text);
		
		// Unlike the success path, this menu intent has no "ordered" flag and no foreign-language
		// extras.
		ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				//「はい」を押すとメニュー画面に飛ぶ
				activity.setResult( Activity.RESULT_OK );
				
				Intent intent = new Intent(activity, Denchu20Menu.class);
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
				
				startActivity(intent);
				// finish() closes this screen, so leaving the menu does not reopen the failed
				// confirmation.
				finish();
			}
		});
		
		//OKDialog表示
		ad.create();
		ad.show();
	}
	
	//■メソッド名
	//checkMstInputCustInfo
	//■説明
	//顧客情報入力設定の確認
	private String checkMstInputCustInfo() {
		String URL = "";
		String result = "";
		String param = "";
		// The reply text is returned unchanged; only an exact "1" turns on the receipt check in
		// orderSend and onClick.
		URL = "http://" + serverAddress +"/DENCYU_2015/SPODR_F_Servlet";
		param = "";
		param += "?dataGetState=CUSTINFO_INPUT";
		param += "&storeId=" + storeId;
		URL += param;
		try {
			// No trimming is done, so a reply of "1" with a trailing newline would not equal "1".
			result = Denchu00Util.http2strGet(URL,"");
		}catch(Exception e) {
			// After an exception the dialog is shown and "" is returned, which turns the receipt
			// check off.
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ");
			e.printStackTrace();
		}
		return result;
	}
}
