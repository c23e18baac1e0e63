/*
 * Shows one table's order list and total. onCreate reads the session values from the launching
 * intent. It then makes two blocking server calls: one decides whether server-table management is
 * on, and the other fetches the table total. Last, it loads the server-rendered list into a
 * WebView. The page calls back through the JsObject bridge registered as "andjs", either to show a
 * total or to open the amount-input screen for a tapped item, and the session extras are forwarded
 * to that screen. The toggle button flips listViewType between 1 and 2 and reloads the page, and
 * the back button returns to Denchu20Menu.
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Timer;

/**
 * Activity that is its own click listener for both buttons; its string fields hold the session
 * values passed between screens.
 */
public class Denchu70OrderList extends Activity implements View.OnClickListener {

	/**
	 * After onCreate this is either 1 or 2; it selects the list layout requested from the server
	 * and the label the toggle button shows.
	 */
	int listViewType = 1;
	TextView totalText;
	Denchu00Util utilDroidOrder;
	Button backButton;
	Button itemSumButton;
	TableLayout layout;
	String DispId = "";
	String storeId = "";
	String storeName = "";
	String employeeId = "";
	String employeename = "";
	String tableNo = "";
	String serverAddress = "";
	String useLang = "";
	String useForeignlang = "";
	WebView webView2;
	String btnNameTable = "";
	String btnNameBack = "";
	String btnNameCart = "";
	String btnNameOder = "";
	String strInTax = "";
	String strYen = "";
	String strCate = "";
	String strItemSum = "";
	String strOrderDetail = "";
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";
	/**
	 * Holds "1" when viewServeManage reports server-table use and "0" otherwise; it is sent to the
	 * list page as viewServeMng.
	 */
	String serveManage = "";
	int timerCnt = 0;
	/**
	 * Scroll positions kept as strings, defaulting to "0"; scy is forwarded unchanged, while scy2
	 * is replaced by the WebView's scroll offset before the amount-input screen opens.
	 */
	String scy = "0";
	String scy2 = "0";
	String orderDitail = "";
	String orderDitailOption = "";
	String strGuideComment = "";
	String notSendMsg = "";
	/**
	 * Cancelled and cleared by timerStop; null means there is nothing to stop.
	 */
	Timer timer = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.orderlist);
	    
		utilDroidOrder = new Denchu00Util();
		// SystemUI FULL SCREEN 対応
	    Window decor = getWindow();
	    View view = decor.getDecorView();
	    // Low-profile plus fullscreen hides the status bar and dims the navigation controls; any
	    // failure applying these flags is ignored so the screen still opens.
	    int ui = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
	    try{
	        view.setSystemUiVisibility(ui);
	    }catch(Exception e){
	    }
	    // Permitting everything lets setTotalPrice and viewServeManage make blocking HTTP calls on
	    // the UI thread. Without it those calls would throw, their retry loops would swallow the
	    // exception, and the network error dialog would follow.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);

		totalText = findViewById( R.id.total);
		backButton = findViewById(R.id.back);
		itemSumButton = findViewById(R.id.itemsum);

	    layout = findViewById( R.id.widget37);
		webView2 = findViewById(R.id.WVOrderList);
		webView2.getSettings().setAllowFileAccess(false);
		webView2.setBackgroundColor(Color.BLACK);

	    // The page needs JavaScript to reach the "andjs" bridge object, and only methods annotated
	    // with JavascriptInterface are callable from it.
	    webView2.getSettings().setJavaScriptEnabled(true);
	    JsObject jsObj = new JsObject(this);
		webView2.addJavascriptInterface(jsObj, "andjs");
		webView2.getSettings().setUseWideViewPort(true);
		webView2.getSettings().setLoadWithOverviewMode(true);
		webView2.getSettings().setBuiltInZoomControls(true);

	    WebSettings webSettings = webView2.getSettings(); 
	    webSettings.setBuiltInZoomControls(true); 
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
		    WebView.setWebContentsDebuggingEnabled(false);
	    }
	    // From Honeycomb on, the zoom buttons are hidden while pinch zoom stays on. Older releases
	    // lack setDisplayZoomControls, so the private zoom flag is cleared by reflection, and if
	    // that field is absent built-in zoom is turned off entirely.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        webSettings.setDisplayZoomControls(false);
	    } else {
	        // 古い端末ではズームボタンを非表示にする
	        try {
	        	Field field = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
	            field.setAccessible(true);
	            field.set(webSettings, false);
	        } catch (Exception e) {
	            webSettings.setBuiltInZoomControls(false);
	        }
	    }
	    
	    // This must follow the findViewById calls because setColor uses every view fetched above;
	    // its WebView color replaces the black set earlier.
	    setColor();

		// The launching intent must carry extras, or the next line throws; only some values below
		// get defaults, and the rest may stay null.
		Bundle extras = this.getIntent().getExtras();
		DispId = extras.getString("DispId");
		if ( DispId == null ) {
			DispId = "";
		}
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		useLang = extras.getString("useLang");
		useForeignlang = extras.getString("useForeignlang");
		tableNo = extras.getString("tableNo");
		serverAddress = extras.getString("serverAddress");
		btnNameTable = extras.getString("btnNameTable");
		btnNameBack = extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		strCate = extras.getString("strCate");
		strItemSum = extras.getString("strItemSum");
		strOrderDetail = extras.getString("strOrderDetail");
		listViewType = extras.getInt("listViewType");
		// Any value other than 2, including a missing extra read as 0, becomes 1.
		if ( listViewType != 2 ) {
			listViewType = 1;
		}
		// The button names the other view: in view 1 it offers the item-sum view, and in view 2
		// the order-detail view.
		if ( listViewType == 1 ) {
			itemSumButton.setText(strItemSum);
		} else {
			itemSumButton.setText(strOrderDetail);
		}
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");
		strGuideComment  = extras.getString("strGuideComment");
		if ( strGuideComment == null ) {
			strGuideComment = "";
		}
		notSendMsg = extras.getString("notSendMsg");
		if ( notSendMsg == null ) {
			// Default message saying there are unsent orders, used when the caller sends none.
			notSendMsg = "未送信の注文があります。";
		}
		scy = extras.getString("scy");
		if ( scy == null ) { scy = "0"; }
		scy2 = extras.getString("scy2");
		if ( scy2 == null ) { scy2 = "0"; }
		orderDitail = extras.getString("orderDitail");
		if ( orderDitail == null ) {
			orderDitail = "";
		}
		orderDitailOption = extras.getString("orderDitailOption");
		if ( orderDitailOption == null ) {
			orderDitailOption = "";
		}
		//サーバーテーブル対応
		serveManage = "0";
		// serveManage must be settled before the list URL is built, since it is sent as
		// viewServeMng.
		if ( viewServeManage() == true ) {
			serveManage = "1";
		}
		// 下部に合計金額を表示する
		setTotalPrice(listViewType);
		// The list URL carries the current listViewType; onClick rebuilds the same URL when the
		// view is toggled.
		String itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=ORDERLIST&tableNo=" + tableNo + "&useLang=" + useLang + "&strInTax=" + strInTax+ "&strYen=" + strYen + "&listViewType=" + listViewType + "&viewServeMng=" + serveManage;
		webView2.loadUrl(itemURL);

		// Both buttons route to onClick.
		setBackButtonListenner();
		setItemSumButtonListenner();
		// A nonzero resource id replaces the plain color background set by setColor; 0 keeps that
		// color.
		int bkImgId = Denchu00Util.getBackImageResource();
		if ( bkImgId != 0 ) {
			layout.setBackgroundResource(bkImgId);
		}
	}

	private void setUseLangToDisp(String useLang) {
		String URL = "http://" + serverAddress + "/DENCYU_2015/POS_M44_F_Servlet";
		String parameters = "";
		parameters = parameters + "languageNo=" + useLang;
		parameters = parameters + "&dispId=ORDERLIST";
	}

	/*
	 * 戻るを押下
	 */
	private void setBackButtonListenner(){
		backButton.setOnClickListener(this);	
	}

	/*
	 * アイテム合計を押下
	 */
	private void setItemSumButtonListenner(){
		itemSumButton.setOnClickListener(this);	
	}
	
	/**
	 * Fetches the table total by GET and shows it in totalText with thousands separators. The
	 * reply is split on "|" and must have at least two fields: field 1 is the integer sum and the
	 * optional field 2 is a tax label. For example, "A|1234|X" shows "X" + strYen + "1,234", and
	 * "A|1234" shows strYen + "1,234".
	 */
	private void setTotalPrice(int listViewType) {
		DecimalFormat df = new DecimalFormat("###,###");
		String URL = "http://" + serverAddress + "/DENCYU_2015/SPODR_F_Servlet";
		String parameters = "";
		parameters = parameters + "?dataGetState=MD";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&DispId=" + DispId;
		parameters = parameters + "&tableNo=" + tableNo;
		parameters = parameters + "&listViewType=" + listViewType;
		parameters = parameters + "&useLang=" + useLang;
		URL = URL + parameters;

		boolean wkFlg = false;
		int maxCnt = 1;
		String str = "";
		// 最大5回まで取得を試みる
		for ( int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++ ) {
			try {
				// Only an exception causes a pause before the next try, while an empty or
				// one-field reply is retried at once. If every try fails, str may still hold the
				// last short reply, but wkFlg stays false.
				str = Denchu00Util.http2strGet(URL, "U");
				if (!str.equals("")) {
					String [] strAry = str.split("\\|");
					if ( strAry.length > maxCnt ) {
						wkFlg = true;
						break;
					}
				}
			} catch(Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch(InterruptedException e1) {
				}
			}
		}
		if ( wkFlg ) {
			String [] strAry = str.split("\\|");
			String sum = strAry[1];
			String taxWord = strAry.length > 2 ? strAry[2] : "";
			// The sum must be a plain integer string; the "###,###" pattern then groups the
			// digits, so 1234567 becomes "1,234,567".
			int intSum = Integer.parseInt(sum);
			String strSumMoney = df.format(intSum);		// カンマ区切りにする
			// Tax-label text of "null" is treated the same as a missing label.
			if ( taxWord == null 
					|| taxWord.equals("")
					|| taxWord.equals("null") ) {
				totalText.setText(strYen + strSumMoney);
			} else {
				// 税込み表示
				totalText.setText(taxWord + strYen + strSumMoney);
			}
		} else {
			// Reached only when every try failed; totalText then keeps the text it had from the
			// layout.
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n" + "(Network Erroor)");
		}
	}

	// サーバーテーブルを使用するかどうかチェック
	private boolean viewServeManage() {
		boolean wkFlg = false;
		String URL = "http://" + serverAddress + "/DENCYU_2015/POS_M01_F_Servlet";
		String parameters = "";
		parameters = parameters + "storeId=" + storeId;
		parameters = parameters + "&searchStore2=1";
		
		boolean retFlg = false;
		int maxCnt = 93;
		String str = "";
		for ( int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++ ) {
			try {
				str = Denchu00Util.http2strPost(URL, parameters, "");
				if (!str.equals("")) {
					String [] strAry = str.split(",");
					if ( strAry.length > maxCnt ) {
						retFlg = true;
						break;
					}
				}
				// Unlike setTotalPrice, this method also pauses after an empty or short reply
				// before trying again.
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch(InterruptedException e) {
				}
			} catch(Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch(InterruptedException e1) {
				}
			}
		}
		if ( retFlg ) {
			String [] strAry = str.split(",");
			// サーバーテーブル使用区分
			if ( !strAry[26].equals("0") && strAry[93].equals("1") ) {
				wkFlg = true;
			}
		} else {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n" + "(Network Erroor)");
		}
		return wkFlg;
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when Denchu00Util.isClickEvent() returns true; otherwise the tap
		// is dropped with no sound or vibration.
		if (Denchu00Util.isClickEvent()) {
			Denchu00Util.mpClick(this);
			Denchu00Util.vbClick(this);
			if ( v == backButton ) {
				// Colors the pressed back button before the screen is left.
				backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
				// Returns to Denchu20Menu with the session values. Finishing this activity keeps
				// it off the back stack.
				Intent intent = new Intent(this, Denchu20Menu.class);
				intent.putExtra("tableNo", tableNo);
				// 戻るを押すとレイアウトメニューに戻る画面
				intent.putExtra("DispId", "CheckList02");
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("useLang", useLang);
				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("btnNameTable", btnNameTable);
				intent.putExtra("btnNameBack", btnNameBack);
				intent.putExtra("btnNameCart", btnNameCart);
				intent.putExtra("btnNameOder", btnNameOder);
				intent.putExtra("foreignLanges", foreignLanges);
				intent.putExtra("foreignLang0Name", foreignLang0Name);
				intent.putExtra("foreignLang1Name", foreignLang1Name);
				intent.putExtra("foreignLang2Name", foreignLang2Name);
				intent.putExtra("foreignLang3Name", foreignLang3Name);
				intent.putExtra("foreignLang4Name", foreignLang4Name);
				startActivity(intent);
				finish();
			} else
			if ( v == itemSumButton ) {
				if ( listViewType == 1 ) {
					listViewType = 2;
					itemSumButton.setText(strOrderDetail);
				} else {
					listViewType = 1;
					itemSumButton.setText(strItemSum);
				}
				// リストのページを再表示
				String itemURL = "http://" + serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId=" + storeId + "&imageType=ORDERLIST&tableNo=" + tableNo + "&useLang=" + useLang + "&strInTax=" + strInTax+ "&strYen=" + strYen + "&listViewType=" + listViewType + "&viewServeMng=" + serveManage;
				webView2.loadUrl(itemURL);
			}
		}
	}

	/**
	 * Each color comes from one of Denchu00Util's SysColor strings; Color.parseColor throws if any
	 * of them is malformed.
	 */
	private void setColor(){
		layout.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		backButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		totalText.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		itemSumButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		itemSumButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		webView2.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to aplFinishShowDialog first and is then dispatched as usual, so
		// keys still reach the views.
		Denchu00Util.aplFinishShowDialog(this, event);
		return super.dispatchKeyEvent(event);
	}

	/*
	 * タイマー停止
	 */
	private void timerStop(){
		// Clearing the field makes any later call do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/*
	 * JavaScriptから呼び出されるオブジェクト
	 */
	public class JsObject {
		 /**
		  * The context is this activity; it is used to build the toast and the next intent.
		  */
		 private Context con;
		  public JsObject(Context context) { 
			  con = context;
		  }
		  /**
		   * カートの注文合計行処理
		   * @param totalMoney
		   */
		  @JavascriptInterface
		  public void setTotalMoney(final String totalMoney) {
			  // Bridge methods run on a WebView background thread, so the update is posted to the
			  // UI thread. The text from the page is shown both as a long toast and as the total.
			  totalText.post(new Runnable() {
				  public void run() {
					  Toast.makeText(con, totalMoney, Toast.LENGTH_LONG).show();
					  totalText.setText(totalMoney);
				  }
			  });
		  }
		  /**
		   * メニューリストの商品行処理
		   * @param ItemId
		   * @param ItemName
		   */
		  @JavascriptInterface
		  public void makeToast(String ItemId, String ItemName) {
			  // Opens Denchu50AmoutInput for the tapped item. It first plays the click feedback
			  // and records the list's scroll offset in scy2, then forwards the item id, name and
			  // session extras, stops the timer, and finishes this activity.
			  Denchu00Util.mpClick(Denchu70OrderList.this);
			  Denchu00Util.vbClick(Denchu70OrderList.this);
			  timerCnt = 0;
			  scy2 = Integer.toString(webView2.getScrollY());
			  
			  Intent nextPage = new Intent(con, Denchu50AmoutInput.class);
			  nextPage.putExtra("storeId", storeId);
			  nextPage.putExtra("storeName", storeName);
			  nextPage.putExtra("tableNo", tableNo);
			  nextPage.putExtra("ItemId", ItemId);
			  nextPage.putExtra("ItemName", ItemName);
			  nextPage.putExtra("serverAddress", serverAddress);
			  if ( orderDitail != null ) {
				  nextPage.putExtra("orderDitail", orderDitail);
				  nextPage.putExtra("orderDitailOption", orderDitailOption);
			  }
			  // Carries the list view that is currently shown.
			  nextPage.putExtra("listViewType", listViewType);
			  nextPage.putExtra("useLang", useLang);
			  nextPage.putExtra("useForeignlang", useForeignlang);
			  nextPage.putExtra("btnNameTable", btnNameTable);
			  nextPage.putExtra("btnNameBack", btnNameBack);
			  nextPage.putExtra("btnNameCart", btnNameCart);
			  nextPage.putExtra("btnNameOder", btnNameOder);
			  nextPage.putExtra("strGuideComment", strGuideComment);
			  nextPage.putExtra("notSendMsg", notSendMsg);
			  nextPage.putExtra("strInTax", strInTax);
			  nextPage.putExtra("strYen", strYen);
			  nextPage.putExtra("strCate", strCate);
			  nextPage.putExtra("scy", scy);
			  nextPage.putExtra("scy2", scy2);
			  nextPage.putExtra("foreignLanges", foreignLanges);
			  nextPage.putExtra("foreignLang0Name", foreignLang0Name);
			  nextPage.putExtra("foreignLang1Name", foreignLang1Name);
			  nextPage.putExtra("foreignLang2Name", foreignLang2Name);
			  nextPage.putExtra("foreignLang3Name", foreignLang3Name);
			  nextPage.putExtra("foreignLang4Name", foreignLang4Name);
			  timerStop();
			  startActivity(nextPage);
			  finish();
		  }
	}
}
