/*
 * Shows one menu item with its price, image, comment and up to three option inputs, lets the guest
 * set a quantity, and on submit either appends the item to the cart or rewrites or deletes an
 * existing cart row before moving to another screen. The cart travels between screens as two
 * parallel comma-separated strings in intent extras: orderDitail holds tab-separated item rows and
 * orderDitailOption holds, at the same index, three tab-separated option slots, each of them
 * pipe-separated. onCreate reads the extras, loads label text, checks whether the item is blocked
 * from further ordering, then fetches price and option data; the option spinners must exist before
 * pastInputOption can restore an edited row's choices. Server requests run synchronously on the UI
 * thread, which the permitAll thread policy allows, and retry up to RETRY_CNT times. A Timer
 * started in onResume posts ticks to the UI thread; these return to an earlier screen after an
 * idle period and periodically warn about unsent cart rows.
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
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the listener for its own buttons, the amount field's focus and the three option
 * spinners. onClick tells the sources apart by comparing view references, so any new button must
 * be registered through one of the set...Listenner helpers and then matched in that method.
 */
public class Denchu50AmoutInput extends Activity implements View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemSelectedListener {

	Button submitButton ;
	TextView itemNameText;
	TextView AmountText;
	Button backButton;
	Button plusButton;
	Button minusButton;

	Spinner opt1ArrSpinner;
	EditText opt1ValueTxt;
	Spinner opt2ArrSpinner;
	EditText opt2ValueTxt;
	Spinner opt3ArrSpinner;
	EditText opt3ValueTxt;


	/**
	 * Each option slot has a select container and an input container. Type "1" shows only the
	 * spinner row, type "2" shows only the text row, and an option id of a single space hides
	 * both.
	 */
	LinearLayout OPT1SELECTlL ;
	LinearLayout OPT1INPUTlL ;
	LinearLayout OPT2SELECTlL ;
	LinearLayout OPT2INPUTlL ;
	LinearLayout OPT3SELECTlL ;
	LinearLayout OPT3INPUTlL ;

	/**
	 * Option slot 1 settings, read from fields 2, 3, 4 and 12 of the price response. The id " "
	 * marks an unused slot, type "1" is a spinner and "2" is free text, and Must "1" makes the
	 * slot required in onClick. Slots 2 and 3 follow the same pattern.
	 */
	String option1Id = "";
	String option1Name = "";
	String option1type = "";
	String option1Must = "" ;

	String option2Id = "";
	String option2Name = "";
	String option2type = "";
	String option2Must = "" ;

	String option3Id = "";
	String option3Name = "";
	String option3type = "";
	String option3Must = "" ;

	/**
	 * Set to "30cate" or "40item" by the caller. In edit mode, submit, back and the idle timeout
	 * use it to choose between the category list and the item list.
	 */
	String from = "";
	String storeId = "";
	String storeName = "";
	String tableNo = "";
	String ItemCategoryId = "";
	String ItemCategoryName = "";
	String ItemLargeCategoryId = "";
	String ItemMenuPatternFlag = "";
	String ItemId  = "";
	String ItemName = "";
	String paraPrice = "";
	/**
	 * Quantity as text. It comes from the extras in edit mode and is re-read from AmountText
	 * before every submit, plus and minus action.
	 */
	String Amount  = "";
	/**
	 * Tax-excluded unit price from field 0 of the price response, used as a plain integer string
	 * for formatting.
	 */
	String price  = "";

	int taxPar = 0;

	/**
	 * When this is "1", submit also requires changePrice to be non-empty.
	 */
	String priceChangeFlg  = "";

	/**
	 * Tax-included price, comma-formatted (for example "1,100"). Commas are stripped before it is
	 * written into the fourth column of a cart row.
	 */
	String changePrice  = "";

	String itemComment = "";

	int custCnt = 0;

	/**
	 * Written as the fifth tab column of every cart row. The zanAmount check in onClick is applied
	 * only when this is not "0".
	 */
	String limitAmount  = "0";

	int orderedAmount  = 0;
	/**
	 * intlimitAmount2 is the server-side item limit and zanAmount2 is the quantity still allowed,
	 * as computed in getPriceAndChangeTypeAndOptionSetting. A limit of 0 switches off the second
	 * limit check in onClick.
	 */
	int zanAmount  = 0;
	int intlimitAmount2  = 0;
	int zanAmount2  = 0;

	// 注文番号
	String position  = "";
	/**
	 * Cart rows separated by ",", each made of tab-separated columns: item id, name, amount,
	 * tax-included price, limitAmount and tax-excluded price. Every row is followed by a comma. An
	 * empty string means the cart is empty.
	 */
	String orderDitail = "";
	/**
	 * Option rows that match orderDitail row for row. Each row has three tab-separated slots
	 * shaped like " id|  name| value| optionId", and an unused slot is written as " | | | ".
	 */
	String orderDitailOption = "";
	String serverAddress = "";
	TextView priceView;
	TextView taxInPriceView;
	TableLayout layout;
	WebView itemWV;
	TextView commentView;
	TextView inputMsgText;

	TextView Opt1Txt ;
	TextView Opt1TxtInput;
	TextView Opt2Txt;
	TextView Opt2TxtInput;
	TextView Opt3Txt ;
	TextView Opt3TxtInput;
	
	String strInTax = "";
	String strYen = "";
	String strCate = "";

	String strLimitWord = "";
	String strZanWord = "";
	String strAmountOrverMsg = "";
	String strAmountOrverMsg2 = "";

	String strGuideComment  = "";

	String notSendMsg  = "";
	/**
	 * scy and scy2 are not used on this screen. They are only passed back to the list screens,
	 * defaulting to "0" when absent.
	 */
	String scy  = "0";
	String scy2  = "0";
	String useLang  = "";
	//DencyuLanguage
	String useForeignlang  = "";
	String btnNameTable  = "";
	String btnNameBack  = "";
	String btnNameCart  = "";
	String btnNameOder  = "";

	/**
	 * Joined into the option row, in place of the three option slots, only by the edit branch for
	 * the two store ids checked in onClick.
	 */
	String selectdHost = "";
	String selectDrinkArr = "";
	String forYouTable = "";
	/**
	 * Full text of the selected spinner item, "label<padding>,optionId", set by onItemSelected.
	 * Submit splits it on "," to get the label and the id.
	 */
	String selectOption1 = "";
	String selectOption2 = "";
	String selectOption3 = "";
	/**
	 * Created at the end of onCreate. Timer ticks post through it so that views are touched only
	 * on the UI thread.
	 */
	Handler guiThreadHandler;
	Denchu00Util utilDroidOrder;
	Timer timer = null;
	/**
	 * Number of timer ticks since the last user action. Clicks, spinner selections and onResume
	 * reset it to 0, and it is compared with TIMER_IDLE and TIMER_CHECK.
	 */
	int timerCnt = 0;
	String foreignLanges = "" ;
	String foreignLang0Name = "" ;
	String foreignLang1Name = "" ;
	String foreignLang2Name = "" ;
	String foreignLang3Name = "" ;
	String foreignLang4Name= "" ;
	String strItemSum = "";
	String strOrderDetail = "";


	//税込・税別価格表示
	String TaxDisplayStatus = "";
	/**
	 * Prefix words for the tax-included and tax-excluded price, taken from fields 21 and 22 of the
	 * price response.
	 */
	String TaxIncludedWord = "";
	String TaxExcludedWord = "";
	/**
	 * Comma-formatted tax-excluded price. With commas stripped, it becomes the sixth column of a
	 * cart row.
	 */
	String changeTaxExcludedPrice = "";

	/**
	 * Passed on to the order list screen by the back button. getInt returns 0 when the extra is
	 * missing, and onCreate maps that to 1.
	 */
	int listViewType = 1;

	/**
	 * The order of the setup steps matters. Views must be found before setColor and the listeners
	 * use them, label text must load before the price step copies strZanWord and strAmountOrverMsg
	 * into inputMsgText, and the option spinners must be built before pastInputOption selects
	 * entries in them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//フルスクリーン
		View decor = getWindow().getDecorView();
		// Hides the status bar and dims the system UI. A failure to apply the flags is ignored.
		int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				;
		try{
			decor.setSystemUiVisibility(uiOptions);
		}catch(Exception e){
			
		}
		
		// Allows network access on the main thread; without it, the synchronous server calls made
		// in onCreate and onClick would be rejected by StrictMode.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// Keeps the soft keyboard hidden when the screen opens. onFocusChange also hides it
		// whenever the amount field gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.amountinput);
		submitButton = findViewById(R.id.submit);
		itemNameText = findViewById(R.id.itemName);
		AmountText = findViewById(R.id.amount);
		backButton = findViewById(R.id.back);
		plusButton = findViewById(R.id.plus);
		minusButton = findViewById(R.id.minus);

		opt1ArrSpinner = findViewById(R.id.SpinnerOpt1Arr);
		opt1ValueTxt = findViewById(R.id.TxtOpt1Value);
		opt2ArrSpinner = findViewById(R.id.SpinnerOpt2Arr);
		opt2ValueTxt = findViewById(R.id.TxtOpt2Value);
		opt3ArrSpinner = findViewById(R.id.SpinnerOpt3Arr);
		opt3ValueTxt = findViewById(R.id.TxtOpt3Value);

		OPT1SELECTlL = findViewById(R.id.lLOPT1SELECT);
		OPT1INPUTlL = findViewById(R.id.lLOPT1INPUT);
		OPT2SELECTlL = findViewById(R.id.lLOPT2SELECT);
		OPT2INPUTlL = findViewById(R.id.lLOPT2INPUT);
		OPT3SELECTlL = findViewById(R.id.lLOPT3SELECT);
		OPT3INPUTlL = findViewById(R.id.lLOPT3INPUT);

		priceView = findViewById(R.id.price);
		taxInPriceView = findViewById(R.id.taxInPrice);
		layout = findViewById(R.id.widget37);

		itemWV = findViewById(R.id.WVItem);
		// The web view only shows the item image from the server URL built below. JavaScript is
		// enabled and local file access is turned off.
		itemWV.getSettings().setAllowFileAccess(false);
		itemWV.setBackgroundColor(Color.BLACK);
		itemWV.getSettings().setJavaScriptEnabled(true);
		//WebDebugging
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			android.webkit.WebView.setWebContentsDebuggingEnabled(false);
		}

		commentView = findViewById(R.id.comment);
		inputMsgText = findViewById(R.id.inputMsg);

		Opt1Txt = findViewById(R.id.TxtSpinnerOpt1);
		Opt1TxtInput = findViewById(R.id.TxtInputOpt1);
		Opt2Txt = findViewById(R.id.TxtSpinnerOpt2);
		Opt2TxtInput = findViewById(R.id.TxtInputOpt2);
		Opt3Txt = findViewById(R.id.TxtSpinnerOpt3);
		Opt3TxtInput = findViewById(R.id.TxtInputOpt3);
		//画像サイズ
		itemWV.getSettings().setUseWideViewPort(true);
		itemWV.getSettings().setLoadWithOverviewMode(true);
		setColor();

		//値の受け取り
		Bundle extras =getIntent().getExtras();
		// Keys that are missing from the extras come back as null. Only some of them are defaulted
		// below; ItemId, ItemName and from are used directly later.
		from = extras.getString("from");
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		useLang = extras.getString("useLang");
		useForeignlang = extras.getString("useForeignlang");

		tableNo = extras.getString("tableNo");
		ItemCategoryId = extras.getString("ItemCategoryId");
		if(ItemCategoryId==null){
			ItemCategoryId = "";
		}

		ItemCategoryName = extras.getString("ItemCategoryName");
		if(ItemCategoryName==null){
			ItemCategoryName = "";
		}

		ItemLargeCategoryId = extras.getString("ItemLargeCategoryId");
		if(ItemLargeCategoryId==null){
			ItemLargeCategoryId = "";
		}

		ItemMenuPatternFlag = extras.getString("ItemMenuPatternFlag");
		if(ItemMenuPatternFlag==null){
			ItemMenuPatternFlag = "";
		}

		ItemId = extras.getString("ItemId");
		// Every space is removed so the id compares equal to the first column of cart rows in
		// getCartOrderedAmount and can be used in request URLs.
		ItemId = ItemId.replace(" ", "");
		ItemName = extras.getString("ItemName");
		Amount = extras.getString("Amount");
		paraPrice = extras.getString("price");
		orderDitail = extras.getString("orderDitail");
		if(orderDitail==null){
			orderDitail = "";
		}
		orderDitailOption = extras.getString("orderDitailOption");
		if(orderDitailOption==null){
			orderDitailOption = "";
		}
		position = extras.getString("position");
		serverAddress = extras.getString("serverAddress");
		btnNameTable = extras.getString("btnNameTable");
		btnNameBack = extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		strCate = extras.getString("strCate");
		strGuideComment = extras.getString("strGuideComment");
		notSendMsg = extras.getString("notSendMsg");
		if(notSendMsg==null){
			// Default warning text for the unsent-order toast shown by the timer, used when the
			// caller supplies none.
			notSendMsg = "未送信の注文があります。";			
		}
		scy = extras.getString("scy");
		if(scy==null){
			scy = "0";
		}
		scy2 = extras.getString("scy2");
		if(scy2==null){
			scy2 = "0";
		}
		// getInt yields 0 when the key is absent.
		listViewType = extras.getInt("listViewType");

		if(listViewType == 0 ){
			listViewType = 1;
		}

		//DencyuLanguage
		foreignLanges = extras.getString("foreignLanges") ;
		foreignLang0Name = extras.getString("foreignLang0Name") ;
		foreignLang1Name = extras.getString("foreignLang1Name") ;
		foreignLang2Name = extras.getString("foreignLang2Name") ;
		foreignLang3Name = extras.getString("foreignLang3Name") ;
		foreignLang4Name = extras.getString("foreignLang4Name") ;

		//WebDebugging
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			android.webkit.WebView.setWebContentsDebuggingEnabled(false);
		}


		//***** 言語をTextViewにセット *****
		setUseLangToDisp(useLang);

		//商品(Item)の追加注文不可チェック
		boolean cargeType = checkHostType();
		if(cargeType){
			AmountText.setEnabled(false);
			plusButton.setEnabled(false);
			if(position==null){
				minusButton.setEnabled(false);
			}
		}

		//***** 主にオプション情報を取得する
		getPriceAndChangeTypeAndOptionSetting();


		// web表示
		String itemURL ="http://"+serverAddress +"/DENCYU_2015/TABLE_ORDER_IMAGE_2015_SE_Servlet?storeId="+storeId+"&imageType=ITEM_IMAGE&itemNo="+ItemId;
		itemWV.loadUrl(itemURL);


		// A null position means a new item, which starts at quantity 1. Otherwise position is the
		// index of the cart row being edited, and that row's amount and options are restored.
		if(position==null){
			AmountText.setText("1");
		}else{

			int intPosition = Integer.parseInt(position);
			AmountText.setText(Amount);
			// Must run after the price step has built the spinner adapters; otherwise there would
			// be no entries to match against.
			pastInputOption(intPosition);

		}

		itemNameText.setText(ItemName);

		// Shorter names get larger text. For example, a 3-character name is shown at 45, a
		// 12-character name at 33, and a name of 20 or more characters keeps the size set in the
		// layout.
		if(ItemName.length()<5){
			itemNameText.setTextSize(45);
		}else if (ItemName.length()<10){
			itemNameText.setTextSize(39);
		}else if (ItemName.length()<20){
			itemNameText.setTextSize(33);
		}

		priceView.setTextSize(36);
		taxInPriceView.setTextSize(24);
		inputMsgText.setTextSize(30.000002F);

		// Every handler is the activity itself. The spinner listeners are registered separately,
		// once their adapters exist.
		setSubmitButtonListenner();
		setBackButtonListenner();
		setPlusButtonListenner();
		setMinusButtonListenner();
		setAmountTextListenner();
		
		//画像取得
		int backImageResource = Denchu00Util.getBackImageResource();
		if(backImageResource != 0){
			layout.setBackgroundResource(backImageResource);
		}
		// onResume runs after onCreate, so the handler exists before the first timer task posts to
		// it.
		guiThreadHandler = new Handler();
	}


	/**
	 * Cancels any timer still running before a new one is scheduled, so only one task ticks at a
	 * time, and restarts the idle count.
	 */
	protected void onResume() {

		super.onResume();

		timerStop();
		timer = new Timer();
		timer.schedule(new MyTimerTask(), Denchu00Util.TIMER_START, Denchu00Util.TIMER_LOOP);
		timerCnt =0;
	}


	/**
	 * Runs on the Timer's own thread and only posts a Runnable to guiThreadHandler. All view,
	 * toast and navigation work below therefore runs on the UI thread.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			guiThreadHandler.post(new Runnable(){
				public void run() {

					// Restarts the count before it can overflow on an extremely long-running
					// screen.
					if(timerCnt == Integer.MAX_VALUE - 1){
						timerCnt = 0;
					}
					timerCnt = timerCnt + 1;

					//一定時間経過後は強制的戻る 180秒
					if(timerCnt > Denchu00Util.TIMER_IDLE){

						Intent intent = null;
						// orderDitail is never null here, because onCreate turned a missing extra
						// into "".
						if(orderDitail.equals("")){
							intent = new Intent(Denchu50AmoutInput.this, Denchu20Menu.class );
							intent.putExtra("storeId",storeId);
							intent.putExtra("storeName",storeName);
							intent.putExtra("tableNo",tableNo);
							intent.putExtra("serverAddress",serverAddress);
							intent.putExtra("useLang",useLang);
							intent.putExtra("useForeignlang",useForeignlang);
							intent.putExtra("btnNameTable",btnNameTable);
							intent.putExtra("btnNameBack",btnNameBack);
							intent.putExtra("btnNameCart",btnNameCart);
							intent.putExtra("btnNameOder",btnNameOder);
							intent.putExtra("strGuideComment",strGuideComment);
							intent.putExtra("strInTax",strInTax);
							intent.putExtra("strYen",strYen);
							intent.putExtra("strCate",strCate);
							intent.putExtra("foreignLanges",foreignLanges);
							intent.putExtra("foreignLang0Name",foreignLang0Name);
							intent.putExtra("foreignLang1Name",foreignLang1Name);
							intent.putExtra("foreignLang2Name",foreignLang2Name);
							intent.putExtra("foreignLang3Name",foreignLang3Name);
							intent.putExtra("foreignLang4Name",foreignLang4Name);

							timerStop();
							startActivity(intent);
							finish();

						}else{
							Intent intentOrderList = null;
							Intent intentItem = null;
							if(position==null){
								intentItem = new Intent(Denchu50AmoutInput.this, Denchu40ItemList.class );

								intentItem.putExtra("storeId",storeId);
								intentItem.putExtra("storeName",storeName);
								intentItem.putExtra("tableNo",tableNo);
								intentItem.putExtra("ItemCategoryId",ItemCategoryId);
								intentItem.putExtra("ItemCategoryName",ItemCategoryName);
								intentItem.putExtra("serverAddress",serverAddress);
								intentItem.putExtra("scy",scy);
								intentItem.putExtra("scy2",scy2);
								intentItem.putExtra("ButonType","back50");
								intentItem.putExtra("orderDitail",orderDitail);
								intentItem.putExtra("orderDitailOption",orderDitailOption);
								intentItem.putExtra("useLang",useLang);
								intentItem.putExtra("useForeignlang",useForeignlang);
								intentItem.putExtra("btnNameTable",btnNameTable);
								intentItem.putExtra("btnNameBack",btnNameBack);
								intentItem.putExtra("btnNameCart",btnNameCart);
								intentItem.putExtra("btnNameOder",btnNameOder);

								intentItem.putExtra("strInTax",strInTax);
								intentItem.putExtra("strYen",strYen);
								intentItem.putExtra("strCate",strCate);
								intentItem.putExtra("strGuideComment",strGuideComment);
								intentItem.putExtra("notSendMsg",notSendMsg);
								intentItem.putExtra("foreignLanges",foreignLanges);
								intentItem.putExtra("foreignLang0Name",foreignLang0Name);
								intentItem.putExtra("foreignLang1Name",foreignLang1Name);
								intentItem.putExtra("foreignLang2Name",foreignLang2Name);
								intentItem.putExtra("foreignLang3Name",foreignLang3Name);
								intentItem.putExtra("foreignLang4Name",foreignLang4Name);
								intentItem.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
								intentItem.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);

								startActivity(intentItem);

								timerStop();
								finish();
							}else{
								// Edit mode returns to the screen that opened this one, taking the
								// cart unchanged.
								if(from.equals("30cate")){
									intentOrderList = new Intent(Denchu50AmoutInput.this, Denchu30CategoryList.class );
								}else if(from.equals("40item")){

									intentOrderList = new Intent(Denchu50AmoutInput.this, Denchu40ItemList.class );
								}

								intentOrderList.putExtra("storeId", storeId);
								intentOrderList.putExtra("storeName", storeName);
								intentOrderList.putExtra("tableNo", tableNo);

								intentOrderList.putExtra("serverAddress", serverAddress);


								intentOrderList.putExtra("ItemCategoryId", ItemCategoryId);
								intentOrderList.putExtra("ItemCategoryName", ItemCategoryName);

								intentOrderList.putExtra("scy", scy);
								intentOrderList.putExtra("scy2", scy2);

								intentOrderList.putExtra("ButonType", "back50");
								intentOrderList.putExtra("orderDitail", orderDitail);
								intentOrderList.putExtra("orderDitailOption", orderDitailOption);
								intentOrderList.putExtra("useLang",useLang);

								intentOrderList.putExtra("useForeignlang",useForeignlang);
								intentOrderList.putExtra("btnNameTable",btnNameTable);
								intentOrderList.putExtra("btnNameBack",btnNameBack);
								intentOrderList.putExtra("btnNameCart",btnNameCart);
								intentOrderList.putExtra("btnNameOder",btnNameOder);

								intentOrderList.putExtra("strInTax", strInTax);
								intentOrderList.putExtra("strYen", strYen);
								intentOrderList.putExtra("strCate", strCate);

								intentOrderList.putExtra("foreignLanges",foreignLanges);
								intentOrderList.putExtra("foreignLang0Name",foreignLang0Name);
								intentOrderList.putExtra("foreignLang1Name",foreignLang1Name);
								intentOrderList.putExtra("foreignLang2Name",foreignLang2Name);
								intentOrderList.putExtra("foreignLang3Name",foreignLang3Name);
								intentOrderList.putExtra("foreignLang4Name",foreignLang4Name);
								intentOrderList.putExtra("strGuideComment",strGuideComment);
								intentOrderList.putExtra("notSendMsg",notSendMsg);

								intentOrderList.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
								intentOrderList.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);

								startActivity(intentOrderList);

								timerStop();
								finish();

							}

						}

					} //if(timerCnt > Denchu00Util.TIMER_IDLE){

					//1分毎にチェックしshowMessageする
					if(timerCnt % Denchu00Util.TIMER_CHECK ==0){


						// Reads only the local cart string; no server request is made here.
						boolean notSendCheckFlg = checkNotSendOrder();
						if(notSendCheckFlg){
							LayoutInflater inflater = getLayoutInflater(); // LayoutInflaterのインスタンスを取得
							//layoutIdを指定しViewを作成する
							View v =  inflater.inflate(R.layout.toast_layout, null);
							//作成したToast用Viewを使い、表示に必要な情報をセット
							Toast toast = Toast.makeText(Denchu50AmoutInput.this, "", Toast.LENGTH_LONG);
							toast.setView(v); //作成したvewをtosatに登録
							TextView text = v.findViewById(R.id.msgview);
							text.setText(notSendMsg);
							text.setBackgroundColor(Color.parseColor("#FF0000"));
							text.setTextColor(Color.parseColor("#FFFFFF"));
							toast.setGravity(Gravity.TOP,0,200);
							toast.show();
							Denchu00Util.mpWarning(Denchu50AmoutInput.this);
						}


					} //if(timerCnt % Denchu00Util.TIMER_CHECK ==0){


				}//public void run() {
			});
		}
	}


	/**
	 * Returns true when any cart row has more than three tab columns and its first four columns
	 * are non-empty. For example, "A1\tBeer\t2\t500\t0\t455\t," splits into one row with six
	 * columns and gives true. A null or empty cart gives false.
	 */
	private boolean checkNotSendOrder(){

		if(orderDitail==null){
			return false;
		}else if(orderDitail.equals("")){
			return false;
		}

		String[] orderRow = orderDitail.split(",");
		for(int i = 0 ; i < orderRow.length ; i++){
			String[] orderCol = orderRow[i].split("\t");
			if(orderCol.length>3){
				if(!orderCol[0].equals("") && !orderCol[1].equals("")&& !orderCol[2].equals("")&& !orderCol[3].equals("")){
					return true;
				}
			}
		}

		return false;

	}
	/**********************************************************
	 * 注文明細に使用している言語のデータをDBから言語毎の登録データを取得する
	 **********************************************************/
	private void setUseLangToDisp(String useLang) {


		//***********************
		//画面のすべての表示文を言語表示にして切替える
		//***********************

		String CONNECTOR = "";
		// Two POST requests go to the same servlet, one with dispId ORDER and one with dispId
		// HEADER. Each response is a set of rows separated by "|" with fields separated by ",";
		// field 2 is a label key and field 3 is its text. For example, the row "a,b,8,Order" sets
		// the submit button text.
		String URL = "http://" + serverAddress+"/DENCYU_2015/POS_M44_F_Servlet";
		String parameters = "";



		//初回文言取得
		parameters = parameters + CONNECTOR + "languageNo=" + useLang + "&dispId=ORDER";

		int cnt;
		boolean http_flag = false;
		int err_cnt = 0;
		int len_max = 3;
		String str = "";
		// A response is accepted only when every row has more than three fields. A row such as
		// "a,b,8" counts as an error, the thread sleeps for SLEEP_TIME and the request is sent
		// again, up to RETRY_CNT times. An empty body has no rows to count, so it is accepted as
		// is.
		for (cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;
			try {
				str = Denchu00Util.http2strPost(URL,parameters,"U");
				if (!str.equals("")) {
					String strAry[] = str.split("\\|");
					for(int i=0;i<strAry.length;i++){
						String dispcommentArry[] =strAry[i].split(",");
						// len_max is 3, so a row needs at least four fields for index 3 to exist
						// when it is parsed below.
						if ( dispcommentArry.length <= len_max) {
							err_cnt = err_cnt + 1;
						}
					}
				}
				if (err_cnt == 0) {
					http_flag = true; // 通信OKになったのでループを終了する。
					break;
				}
				try { Thread.sleep(Denchu00Util.SLEEP_TIME); } catch (InterruptedException ie) { }
			} catch (Exception e) {
				// 通信NGなのでリトライ処理
				try { Thread.sleep(Denchu00Util.SLEEP_TIME); } catch (InterruptedException ie) { }
			}
		}
		if (http_flag) {
			//***** 初回文言取得に成功 *****
			//表示文の一覧から表示ラべルの文言に変換する
			boolean all_ok_flag = false;
			if ( !str.equals("")) {
				//行の区切り文字
				String strAry[] = str.split("\\|");
				for(int i=0;i<strAry.length;i++){
					String dispcommentArry[] =strAry[i].split(",");
					// Keys "1" and "2" are skipped. "8" sets the submit label, "4" the limit word,
					// "5" the remaining-quantity message containing the $ZAN$ placeholder, "6" and
					// "7" the over-limit messages. Only key "7" marks the set as complete.
					if (dispcommentArry[2].equals("1") || dispcommentArry[2].equals("2")) {

					}else if (dispcommentArry[2].equals("8")) {
						submitButton.setText(dispcommentArry[3]);
					}else if (dispcommentArry[2].equals("4")) {
						strLimitWord = dispcommentArry[3];
					}else if (dispcommentArry[2].equals("5")) {
						strZanWord = dispcommentArry[3];
					}else if (dispcommentArry[2].equals("6")) {
						strAmountOrverMsg = dispcommentArry[3];
					}else if (dispcommentArry[2].equals("7")) {
						strAmountOrverMsg2 = dispcommentArry[3];
						all_ok_flag = true;
					}
				}
			} //if ( !str.equals("")) {
			// Language "1" never triggers these toasts. Any other language warns when the set is
			// incomplete or, in the else branch, when no response was accepted.
			if(useLang !=null){
				if(!useLang.equals("1")){
					if (!all_ok_flag) {
						Toast.makeText(this, "一部言語が、設定できませんでした。\n(Language Set Error)",Toast.LENGTH_LONG).show();
					}
				}
			}
		}else{
			if(useLang !=null){
				if(!useLang.equals("1")){
					Toast.makeText(this, "言語データが、取得できませんでした。\n(Language Get Error)",Toast.LENGTH_LONG).show();
				}
			}
		}

		parameters = "";
		CONNECTOR = "";

		// The second request asks for header labels. Only keys "113" and "114" are used; they are
		// forwarded to the order list by the back button.
		parameters = parameters + CONNECTOR + "languageNo=" + useLang + "&dispId=HEADER";


		http_flag = false;
		err_cnt = 0;
		len_max = 3;
		str = "";
		for (cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			err_cnt = 0;
			try {
				str = Denchu00Util.http2strPost(URL,parameters,"U");
				if (!str.equals("")) {
					String strAry[] = str.split("\\|");
					for(int i=0;i<strAry.length;i++){
						String dispcommentArry[] =strAry[i].split(",");
						if ( dispcommentArry.length <= len_max) {
							err_cnt = err_cnt + 1;
						}
					}
				}
				if (err_cnt == 0) {
					http_flag = true; // 通信OKになったのでループを終了する。
					break;
				}
				try { Thread.sleep(Denchu00Util.SLEEP_TIME); } catch (InterruptedException ie) { }
			} catch (Exception e) {
				// 通信NGなのでリトライ処理
				try { Thread.sleep(Denchu00Util.SLEEP_TIME); } catch (InterruptedException ie) { }
			}
		}
		if (http_flag) {
			//***** 初回文言取得に成功 *****
			//表示文の一覧から表示ラべルの文言に変換する
			boolean all_ok_flag = false;
			if ( !str.equals("")) {
				//行の区切り文字
				String strAry[] = str.split("\\|");
				for(int i=0;i<strAry.length;i++){
					String dispcommentArry[] =strAry[i].split(",");
					// Key "114" is the one that marks this second set as complete.
					if (dispcommentArry[2].equals("113")) {
						strItemSum = dispcommentArry[3];
					}else if (dispcommentArry[2].equals("114")) {
						strOrderDetail = dispcommentArry[3];
						all_ok_flag = true;
					}

				}
			} //if ( !str.equals("")) {
			if(useLang !=null){
				if(!useLang.equals("1")){
					if (!all_ok_flag) {
						Toast.makeText(this, "一部言語が、設定できませんでした。\n(Language Set Error)",Toast.LENGTH_LONG).show();
					}
				}
			}
		}else{
			if(useLang !=null){
				if(!useLang.equals("1")){
					Toast.makeText(this, "言語データが、取得できませんでした。\n(Language Get Error)",Toast.LENGTH_LONG).show();
				}
			}
		}
	}



	/**********************************************************
	 * 修正時に選択済のオプションを初期表示にセットする
	 **********************************************************/
	private void pastInputOption(int intPosition) {

		// Splits the option row at the edited position into its three tab-separated slots, then
		// each slot on "|". A slot written as " | | | " has " " at index 0 and is skipped. For a
		// slot " 12|  Size| Large| 3", index 2 gives "Large" once spaces are removed.
		String[] orderDitailOptionArry  = orderDitailOption.split(",");
		String[] orderDitailColOptionArry  = orderDitailOptionArry[intPosition].split("\t");	

		String[] orderDitailColOption1Arry  = orderDitailColOptionArry[0].split("\\|");
		if(!orderDitailColOption1Arry[0].equals(" ")){
			String option1Value = orderDitailColOption1Arry[2].replace(" ", "");

			// Spinner items look like "Large<padding>,3". The part before the comma, with spaces
			// removed, is compared with the saved value, and the first match is selected.
			// setSelection causes onItemSelected to store the item in selectOption1 later.
			if(option1type.equals("1")){//Spinner
				//指定の値とマッチングするSpinner表示位置を指定する
				for(int i=0 ;i<opt1ArrSpinner.getCount();i++){

					String strOption1ValueWork = opt1ArrSpinner.getItemAtPosition(i).toString().split(",")[0].replace(" ", "");
					option1Value = option1Value.replace(" ", "");

					if( strOption1ValueWork.equals(option1Value)){
						opt1ArrSpinner.setSelection(i);
						break;
					}
				}
			}else if(option1type.equals("2")){//TextBox
				// For a text option, the saved value is put back into the text box with its spaces
				// removed.
				opt1ValueTxt.setText(option1Value);
			}
		}

		String[] orderDitailColOption2Arry  = orderDitailColOptionArry[1].split("\\|");
		if(!orderDitailColOption2Arry[0].equals(" ")){
			String option2Value = orderDitailColOption2Arry[2].replace(" ", "");

			if(option2type.equals("1")){//Spinner
				//指定の値とマッチングするSpinner表示位置を指定する
				for(int i=0 ;i<opt2ArrSpinner.getCount();i++){
					String strOption2ValueWork = opt2ArrSpinner.getItemAtPosition(i).toString().split(",")[0].replace(" ", "");
					option2Value = option2Value.replace(" ", "");

					if( strOption2ValueWork.equals(option2Value)){
						opt2ArrSpinner.setSelection(i);
						break;
					}
				}
			}else if(option2type.equals("2")){//TextBox
				opt2ValueTxt.setText(option2Value);
			}						
		}

		String[] orderDitailColOption3Arry  = orderDitailColOptionArry[2].split("\\|");
		if(!orderDitailColOption3Arry[0].equals(" ")){
			String option3Value = orderDitailColOption3Arry[2].replace(" ", "");	

			if(option3type.equals("1")){//Spinner
				//指定の値とマッチングするSpinner表示位置を指定する
				for(int i=0 ;i<opt3ArrSpinner.getCount();i++){
					String strOption3ValueWork = opt3ArrSpinner.getItemAtPosition(i).toString().split(",")[0].replace(" ", "");
					option3Value = option3Value.replace(" ", "");

					if( strOption3ValueWork.equals(option3Value)){
						opt3ArrSpinner.setSelection(i);
						break;
					}
				}
			}else if(option3type.equals("2")){//TextBox
				opt3ValueTxt.setText(option3Value);
			}	

		}


	}


	/**
	 * GET request that asks whether the item is blocked from further ordering. The first request
	 * that does not throw ends the retries, whatever it returns. The result is true only for the
	 * exact body "OK"; a failed exchange shows the network dialog and returns false.
	 */
	private boolean checkHostType() {

		// 戻り値テキスト編集
		String strResult = "";
		// アプリケーションサーバ
		String URL = "http://" + serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		// 引数
		String parameters = "";
		// The query starts with "?" because it is appended directly to the URL for a GET request.
		parameters = parameters + "?dataGetState=HT";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&itemId=" + ItemId;
		parameters = parameters + "&useLang=" + useLang;

		URL = URL + parameters;
		// 通信編集
		boolean http_flag = false;
		int cnt = 0;
		while (cnt < Denchu00Util.RETRY_CNT) {
			try {
				strResult = Denchu00Util.http2strGet(URL,"U");
				http_flag = true;
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
			cnt = cnt + 1;
		}
		if (http_flag == false) {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}
		if (strResult.equals("OK")) {
			return true;
		}else{
			return false;
		}

	}

	/**********************************************************
	 * 画面表示時点で価格を取得する
	 **********************************************************/
	private void getPriceAndChangeTypeAndOptionSetting() {



		// Loads price, tax display, comment and option settings from one comma-separated GET
		// response. The response is accepted only when it has more than 17 fields. DecimalFormat
		// "###,###" groups by thousands, so 1100 becomes "1,100" and 500 stays "500".
		DecimalFormat  df = new DecimalFormat("###,###");
		// 戻り値テキスト編集
		String strResult = "";
		// アプリケーションサーバ
		String URL = "http://" + serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		// 引数
		String parameters = "";
		parameters = parameters + "?dataGetState=PC";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&tableNo=" + tableNo;
		parameters = parameters + "&itemId=" + ItemId;
		parameters = parameters + "&useLang=" + useLang;
		URL = URL + parameters;
		// 通信編集
		boolean http_flag = false;
		int cnt = 0;
		int len_max = 17;
		String[] strAry = null;
		while (cnt < Denchu00Util.RETRY_CNT) {
			try {
				strResult = Denchu00Util.http2strGet(URL,"U");
				if (!strResult.equals("")) {

					strAry = strResult.split(",");
					if (strAry.length > len_max) {
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
			cnt = cnt + 1;
		}
		// Without price and option data the item cannot be ordered, so submit is hidden and the
		// option slots are left untouched.
		if (!http_flag) {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
			// 通信エラー：価格・オプションがないので決定不可
			submitButton.setVisibility(View.INVISIBLE);
			return;
		}

		// -1 keeps an empty last field (the tax-excluded word), which is read below
		String[] strResultArry = strResult.split(",", -1);

		price = strResultArry[0];
		priceChangeFlg = strResultArry[1];
		//DBより取得のデータ
		itemComment = strResultArry[11];
		// The server sends the literal text "null" when there is no comment; it is shown as empty.
		if(itemComment.equals("null")){
			itemComment = "";
		}

		priceView.setVisibility(View.VISIBLE);
		// Field 0 is the tax-excluded price and field 19 the tax-included price. Both must be
		// plain integers, otherwise parseInt throws.
		String strPrice = df.format(Integer.parseInt(price));  // カンマ編集
		int TaxPrice = Integer.parseInt(strResultArry[19]);
		String strTaxPrice = df.format(TaxPrice); // カンマ編集
		changePrice = strTaxPrice;
		changeTaxExcludedPrice = strPrice;
		strTaxPrice = strYen + strTaxPrice; // 通貨記号追加

		// 税込・税別価格表示
		String taxDisplayStatus = strResultArry[20];
		TaxDisplayStatus = taxDisplayStatus;
		TaxIncludedWord = strResultArry[21];
		TaxExcludedWord = strResultArry[22];

		// For example, with prices 1000 and 1100: status "0" shows the tax-included word plus
		// strYen "1,100"; status "1" shows the tax-excluded word plus strYen "1,000"; status "2"
		// shows strYen "1,000" in the main view and the tax-included text in the second view. Any
		// other status leaves both views as they are.
		switch (taxDisplayStatus) {
			case "0": // 0は税込表記のみ
				priceView.setText(TaxIncludedWord + strTaxPrice);
				break;

			case "1": // 1は税別表記のみ
				priceView.setText(TaxExcludedWord + strYen + strPrice);
				break;

			case "2": // 2は税込＋税別表記
				priceView.setText(strYen + strPrice);
				taxInPriceView.setText(TaxIncludedWord + strTaxPrice);
				break;

			default:

				break;
		}

		commentView.setText(itemComment);

		//商品(Item)の置数制限2
		if (( intlimitAmount2 = getItemLimitAmount2(ItemId)) > 0) {
			int cartOrderedAmount = getCartOrderedAmount(ItemId);
			int oneDayOrderdCnt = getDayOrderdCnt(ItemId);
			// 制限数量
			int i = intlimitAmount2 - cartOrderedAmount - oneDayOrderdCnt;
			zanAmount2 = i;
			//置数チェック
			if (i > 0) {
				// メッセージに残数を差し込む
				strZanWord = strZanWord.replace("$ZAN$",Integer.toString(i));
				inputMsgText.setText(strZanWord);
			} else {
				inputMsgText.setText(strAmountOrverMsg);
				submitButton.setVisibility(View.INVISIBLE);
			}
		}

		//option関連
		option1Id = strResultArry[2];
		option1Name = strResultArry[3];
		option1type = strResultArry[4];
		option1Must = strResultArry[12];

		if(!option1Id.equals(" ")){

			if(option1type.equals("1")){
				OPT1SELECTlL.setVisibility(View.VISIBLE);
				OPT1INPUTlL.setVisibility(View.GONE);

				TextView spinnerOpt1Txt = findViewById(R.id.TxtSpinnerOpt1);
				spinnerOpt1Txt.setText(option1Name);

				// The option list comes back as "id::label" entries separated by commas. Each
				// entry becomes a spinner item with the label first and the id after the final
				// comma, so submit and pastInputOption can split on "," to get them back. Entries
				// without "::" are skipped.
				String opts = optionDeteil(option1Id); //DBよりデータ取得
				//APからJavaで展開時の区切り文字
				String optSeparator = ",";
				String[] optsArry = opts.split(optSeparator);

				//　選択肢作り
				ArrayAdapter<String> optsAdapter = new ArrayAdapter<String>(Denchu50AmoutInput.this,R.layout.dencyu_simple_spinner);
				// The blank first entry is selected by default. Trimmed, it is "", so a required
				// spinner left on it fails the check in onClick.
				optsAdapter.add("  ");
				for(int i =0;i<optsArry.length;i++){

					//APからJavaで展開時の区切り文字
					String optSeparator2 = "::";
					String[] optsArry1 = optsArry[i].split(optSeparator2);
					if (optsArry1.length < 2) continue;
					optsAdapter.add(optsArry1[1] + "                                                                                    ," + optsArry1[0]);
				}
				opt1ArrSpinner.setAdapter(optsAdapter);
				// The listener is attached after the adapter, and the initial selection reports
				// the blank entry to onItemSelected.
				setOpt1ArrSpinner();


			}else if(option1type.equals("2")){
				OPT1INPUTlL.setVisibility(View.VISIBLE);
				OPT1SELECTlL.setVisibility(View.GONE);
				TextView inputOpt1Txt =findViewById(R.id.TxtInputOpt1);
				inputOpt1Txt.setText(option1Name);
			}

		}else{
			OPT1SELECTlL.setVisibility(View.GONE);
			OPT1INPUTlL.setVisibility(View.GONE);
		}

		option2Id = strResultArry[5];
		option2Name = strResultArry[6];
		option2type = strResultArry[7];
		option2Must = strResultArry[13];

		if(!option2Id.equals(" ")){
			if(option2type.equals("1")){
				OPT2SELECTlL.setVisibility(View.VISIBLE);
				OPT2INPUTlL.setVisibility(View.GONE);

				TextView spinnerOpt2Txt = findViewById(R.id.TxtSpinnerOpt2);
				spinnerOpt2Txt.setText(option2Name);
				String opts = optionDeteil(option2Id);
				String optSeparator = ",";
				String[] optsArry = opts.split(optSeparator);

				//　選択肢作り
				ArrayAdapter<String> optsAdapter = new ArrayAdapter<String>(Denchu50AmoutInput.this,R.layout.dencyu_simple_spinner);
				optsAdapter.add("  ");
				for(int i =0;i<optsArry.length;i++){
					String optSeparator2 = "::";
					String[] optsArry1 = optsArry[i].split(optSeparator2);
					if (optsArry1.length < 2) continue;
					optsAdapter.add(optsArry1[1] + "                                                                                                              ," + optsArry1[0]);
				}
				opt2ArrSpinner.setAdapter(optsAdapter);
				setOpt2ArrSpinner();


			}else if(option2type.equals("2")){
				OPT2INPUTlL.setVisibility(View.VISIBLE);
				OPT2SELECTlL.setVisibility(View.GONE);

				TextView inputOpt2Txt =findViewById(R.id.TxtInputOpt2);
				inputOpt2Txt.setText(option2Name);

			}
		}else{
			OPT2SELECTlL.setVisibility(View.GONE);
			OPT2INPUTlL.setVisibility(View.GONE);
		}


		option3Id = strResultArry[8];
		option3Name = strResultArry[9];
		option3type = strResultArry[10];
		option3Must = strResultArry[14];

		if(!option3Id.equals(" ")){
			if(option3type.equals("1")){
				OPT3SELECTlL.setVisibility(View.VISIBLE);
				OPT3INPUTlL.setVisibility(View.GONE);

				TextView spinnerOpt3Txt = findViewById(R.id.TxtSpinnerOpt3);
				spinnerOpt3Txt.setText(option3Name);

				String opts = optionDeteil(option3Id);
				//APからJavaで展開時の区切り文字
				String optSeparator = ",";
				String[] optsArry = opts.split(optSeparator);

				//　選択肢作り
				ArrayAdapter<String> optsAdapter = new ArrayAdapter<String>(Denchu50AmoutInput.this,R.layout.dencyu_simple_spinner);
				optsAdapter.add("  ");
				for(int i =0;i<optsArry.length;i++){
					//APからJavaで展開時の区切り文字
					String optSeparator2 = "::";
					String[] optsArry1 = optsArry[i].split(optSeparator2);
					if (optsArry1.length < 2) continue;
					optsAdapter.add(optsArry1[1] + "                                                                                  ," + optsArry1[0]);
				}
				opt3ArrSpinner.setAdapter(optsAdapter);
				setOpt3ArrSpinner();


			}else if(option3type.equals("2")){
				OPT3INPUTlL.setVisibility(View.VISIBLE);
				OPT3SELECTlL.setVisibility(View.GONE);
				TextView inputOpt3Txt =findViewById(R.id.TxtInputOpt3);
				inputOpt3Txt.setText(option3Name);
			}
		}else{
			OPT3SELECTlL.setVisibility(View.GONE);
			OPT3INPUTlL.setVisibility(View.GONE);
		}

	}


	/**********************************************************
	 * カート注文内の商品(Item)数量取得
	 **********************************************************/
	private int getCartOrderedAmount(String ItemId) {

		// Adds up the amount column (index 2) of every cart row with this item id except the row
		// being edited, so an edit does not count its own old quantity. For example, with rows
		// [A×2, B×1, A×3], editing index 2 gives 2, and adding a new A (index -1) gives 5. A
		// non-numeric amount makes parseInt throw.
		int localCartOrderedAmount = 0;

		int intPosition;
		if (position == null) {
			intPosition = -1;
		} else {
			intPosition = Integer.parseInt(position);
		}

		String[] CartOrderedAry, CartOrderedsAry;
		if (orderDitail != "") {
			CartOrderedsAry = orderDitail.split(",");
			for (int i = 0; i < CartOrderedsAry.length; i++) {
				CartOrderedAry = CartOrderedsAry[i].split("\t");
				if (CartOrderedAry[0].equals(ItemId)) {
					if (intPosition != i) {
						int cartOrderedAmount = Integer
								.parseInt(CartOrderedAry[2]);
						localCartOrderedAmount += cartOrderedAmount;
					}
				}
			}
		}
		return localCartOrderedAmount;
	}


	/**********************************************************
	 * 商品(Item)の置数制限チェック
	 **********************************************************/
	private int getItemLimitAmount2(String ItemId) {
		// POST request for the item's limit record. A response is accepted only with more than 41
		// comma-separated fields, and field 41 is read as the limit. If no response is accepted,
		// the network dialog is shown and 0 is returned, which means no limit is applied.
		int localLimitAmount2 = 0;
		// 戻り値テキスト編集
		String strResult = null;
		// アプリケーションサーバ
		String URL = "http://" + serverAddress+"/DENCYU_2015/POS_M52_F_Servlet";
		// 引数
		String parameters = "";
		String CONNECTOR = "";
		parameters = parameters + CONNECTOR + "storeId=" + storeId;
		parameters = parameters + "&itemId=" + ItemId;

		// 通信編集
		boolean http_flag = false; // 通信正常終了フラグ
		int cnt = 0;
		int len_max = 41;
		String[] strAry = null;
		while (cnt < Denchu00Util.RETRY_CNT) {
			try {
				strResult = Denchu00Util.http2strPost(URL,parameters,"U");
				if (!strResult.equals("")) {
					strAry = strResult.split(",");
					if (strAry.length > len_max) {
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
			cnt = cnt + 1;
		}
		if (http_flag) {
			if (!strResult.equals("")) {
				String ar[] = strResult.split(",");
				localLimitAmount2 = Integer.parseInt(ar[41]);
			}
		} else {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}
		return localLimitAmount2;
	}


	/**********************************************************
	 * 商品(Item)の注文数取得
	 **********************************************************/
	private int getDayOrderdCnt(String ItemId) {
		// POST request for the quantity already ordered for this item. The response needs at least
		// two comma-separated fields, and field 1 is read as the count. If no response is
		// accepted, the dialog is shown and 0 is returned.
		int localOrderdCnt = 0;

		// 戻り値テキスト編集
		String strResult = null;
		// アプリケーションサーバ
		String URL = "http://" + serverAddress+"/DENCYU_2015/POS_E56_F_Servlet";
		// 引数
		String parameters = "";
		String CONNECTOR = "";
		parameters = parameters + CONNECTOR + "dataGetState=" + "limitAmountCheck";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&itemId=" + ItemId;

		// 通信編集
		boolean http_flag = false; // 通信正常終了フラグ
		int cnt = 0;
		int len_max = 1;
		String[] strAry = null;
		while (cnt < Denchu00Util.RETRY_CNT) {
			try {
				strResult = Denchu00Util.http2strPost(URL,parameters,"U");
				if (!strResult.equals("")) {
					strAry = strResult.split(",");
					if (strAry.length > len_max) {
						http_flag = true;
						break;
					}
				}
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
			cnt = cnt + 1;
		}
		if (http_flag) {
			if (!strResult.equals("")) {
				String ar[] = strResult.split(",");
				localOrderdCnt = Integer.parseInt(ar[1]);
			}
		} else {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}
		return localOrderdCnt;
	}


	/**
	 * GET request with dataGetState=SH. It returns the raw body, or "" after the network dialog
	 * when every attempt threw.
	 */
	private String searchHosts() {

		// 戻り値テキスト編集
		String strResult = "";
		// アプリケーションサーバ
		String URL = "http://" + serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		// 引数
		String parameters = "";
		parameters = parameters + "?dataGetState=SH";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&useLang=" + useLang;
		URL = URL + parameters;
		// 通信編集
		boolean http_flag = false;
		int cnt = 0;
		while (cnt < Denchu00Util.RETRY_CNT) {
			try {
				strResult = Denchu00Util.http2strGet(URL,"U");
				http_flag = true;
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
			cnt = cnt + 1;
		}
		if (http_flag == false) {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}
		if (strResult.equals("OK")) {
		}
		return strResult;

	}


	/**********************************************************
	 * オプションの選択を行う
	 **********************************************************/
	private String optionDeteil(String optId) {

		// 戻り値テキスト編集
		String strResult = "";
		// アプリケーションサーバ
		String URL = "http://" + serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		// 引数
		String parameters = "";
		parameters = parameters + "?dataGetState=OPT";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&optId=" + optId;
		parameters = parameters + "&useLang=" + useLang;
		URL = URL + parameters;
		// 通信編集
		boolean http_flag = false;
		int cnt = 0;
		while (cnt < Denchu00Util.RETRY_CNT) {
			try {
				strResult = Denchu00Util.http2strGet(URL,"U");
				http_flag = true;
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException ie) {
				}
			}
			cnt = cnt + 1;
		}
		if (http_flag == false) {
			Denchu00Util.showDialog(this, "通信エラー", "データの取得に失敗しました。\nネットワークに問題があります。\n店員をお呼び下さい。\n(Network Erroor)");
		}
		if (strResult.equals("OK")) {
		}
		return strResult;

	}

	private void setAmountTextListenner() {
		// Focus, not clicks, is watched on the amount field so that onFocusChange can hide the
		// keyboard.
		AmountText.setOnFocusChangeListener(this);

	}


	private void setPlusButtonListenner() {
		plusButton.setOnClickListener(this);

	}


	private void setMinusButtonListenner() {
		minusButton.setOnClickListener(this);

	}


	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);

	}


	private void setSubmitButtonListenner() {
		submitButton.setOnClickListener(this);

	}


	private void setOpt1ArrSpinner() {
		// Called only after the spinner's adapter is set in the price step; the other two spinners
		// follow the same pattern.
		opt1ArrSpinner.setOnItemSelectedListener(this);

	}

	private void setOpt2ArrSpinner() {
		opt2ArrSpinner.setOnItemSelectedListener(this);

	}


	private void setOpt3ArrSpinner() {
		opt3ArrSpinner.setOnItemSelectedListener(this);

	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the soft keyboard each time the amount field gains focus, leaving plus and minus
		// as the on-screen way to change it.
		if (v == AmountText && hasFocus == true) {
			InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

	}


	@Override
	public void onClick(View view) {
		// Submit and back pass through the isClickEvent gate, which can drop the click; plus and
		// minus skip it. Every accepted click plays a sound, vibrates and resets the idle counter.
		if (view == submitButton || view == backButton) {
			if( !Denchu00Util.isClickEvent()){
				return;
			}
		}
		Denchu00Util.mpClick(this);
		Denchu00Util.vbClick(this);
		timerCnt =0;

		if (view == submitButton) {
			submitButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			// Blocks a second tap while the synchronous checks run. Each early return below makes
			// the button clickable again.
			submitButton.setClickable(false);

			// An empty answer from the table check, or a failed request, stops the order. The
			// dialog then leads back to the menu screen.
			if(!isOederTable()){
				showOkDialogToMenu(Denchu50AmoutInput.this,"確認","テーブル準備中のため、現在、注文できません。\n\n(Table In Preparation.)");
				submitButton.setClickable(true);
				return;
			}

			//数量入力Write
			Amount = AmountText.getText().toString();
			if(changePrice.equals("") && priceChangeFlg.equals("1")){
				Denchu00Util.showDialog(this, "入力エラー", "単価が未入力です。 \n(Price Error)");
				submitButton.setClickable(true);
				return;
			}
			if (Amount.equals("")) {
				Denchu00Util.showDialog(this, "入力エラー", "数量が未入力です。 \n(Quantity Error)");
				submitButton.setClickable(true);
				return;
			}
			// Quantity 0 is refused for a new item. In edit mode it passes, and the edit branch
			// below deletes the row.
			if (Amount.equals("0") && position == null) {
				Denchu00Util.showDialog(this, "入力エラー", "数量が未入力です。 \n(Quantity Error)");
				submitButton.setClickable(true);
				AmountText.setText("");
				return;
			}
			
			// For example, a remaining quantity of 3 and an entry of 5 show the over-limit message
			// and reset the field to "1". A non-numeric Amount would make parseInt throw at this
			// point.
			if(zanAmount < Integer.parseInt(Amount) && !limitAmount.equals("0") ){
				Denchu00Util.showDialog(this, "入力エラー", strAmountOrverMsg);
				submitButton.setClickable(true);
				AmountText.setText("1");
				return;
			}
			
			// Checks the same message against the server-side limit computed at start-up; here the
			// entered quantity is kept.
			if(zanAmount2 < Integer.parseInt(Amount) && intlimitAmount2 > 0 ){
				Denchu00Util.showDialog(this, "入力エラー", strAmountOrverMsg);
				submitButton.setClickable(true);
				return;
			}
			
			if(orderDitail == null){
				orderDitail = "";
				orderDitailOption = "";
			}		
			
			//必須チェック
			
			if(option1Must.equals("1")){
				String optCheckValue ;
				// A required spinner counts as empty while the blank entry is selected. A required
				// text option counts as empty when the box holds only whitespace. Slots 2 and 3
				// below repeat the same checks.
				if(option1type.equals("1")){
					optCheckValue = selectOption1.trim();
					if(optCheckValue.equals("")){
						Denchu00Util.showDialog(this, "入力エラー", option1Name+"を選択してください。 \n(Option1 Error)");
						submitButton.setClickable(true);
						return;
					}
				}else if(option1type.equals("2")){
					optCheckValue = opt1ValueTxt.getText().toString().trim();
					if(optCheckValue.equals("")){
						Denchu00Util.showDialog(this, "入力エラー", option1Name+"に値を入力してください。 \n(Option1 Error)");
						submitButton.setClickable(true);return;
					}
				}
				
			}
			if(option2Must.equals("1")){
				
				String optCheckValue ;
				   if(option2type.equals("1")){
					   optCheckValue = selectOption2.trim();
					   if(optCheckValue.equals("")){
						   Denchu00Util.showDialog(this, "入力エラー", option2Name+"を選択してください。 \n(Option2 Error)");
						   submitButton.setClickable(true);
						   return;
					   }
				   }else if(option2type.equals("2")){
					   optCheckValue = opt2ValueTxt.getText().toString().trim();
					   if(optCheckValue.equals("")){
						   Denchu00Util.showDialog(this, "入力エラー", option2Name+"に値を入力してください。 \n(Option2 Error)");
						   submitButton.setClickable(true);return;}
				 
				   }
			}
			
			if(option3Must.equals("1")){
				
				String optCheckValue ;
				   if(option3type.equals("1")){
					   optCheckValue = selectOption3.trim();
					   if(optCheckValue.equals("")){
						   Denchu00Util.showDialog(this, "入力エラー", option3Name+"を選択してください。 \n(Option3 Error)");
						   submitButton.setClickable(true);
						   return;
					   }
				   }else if(option3type.equals("2")){
					   optCheckValue = opt3ValueTxt.getText().toString().trim();
					   if(optCheckValue.equals("")){
						   Denchu00Util.showDialog(this, "入力エラー", option3Name+"に値を入力してください。 \n(Option3 Error)");
						   submitButton.setClickable(true);return;}
				   }
			}
			
			//決定ボタン押下：注文追加
			if(position == null){
				//新規追加
				this.orderDitail = this.orderDitail + ItemId + "\t" + ItemName + "\t" + Amount + "\t" + changePrice.replace(",", "") + "\t" + limitAmount + "\t" + changeTaxExcludedPrice.replace(",", "") + "\t,";

				// The item row was just appended with a trailing tab and comma. Each used slot
				// then adds " id|  name| value| optionId" followed by a tab, with a comma after
				// slot 3 that closes the row. For example, selectOption1 "Large<padding>,3" gives
				// value "Large" and option id "3". A text option takes its value from the box, and
				// its option id is usually "".
				if(!option1Id.equals(" ")){
					String selectOptionId1 = "";
					String[] selectOptionAry =  selectOption1.split(","); 
					selectOption1 = selectOptionAry[0].trim();
					if(selectOptionAry.length>1){
						selectOptionId1 = selectOptionAry[1];
					}
					if(option1type.equals("1")){		
						orderDitailOption = orderDitailOption + " " + option1Id + "|  " + option1Name +"| "+ selectOption1 +"| "+ selectOptionId1 +"	";		
					}else if(option1type.equals("2")){	
						orderDitailOption = orderDitailOption + " " + option1Id + "|  " + option1Name +"| "+ opt1ValueTxt.getText().toString() +"| "+ selectOptionId1 +"	";	
					}
				}else{
					orderDitailOption = orderDitailOption + " | | | " +"	";
				}

				if(!option2Id.equals(" ")){
					String selectOptionId2 = "";
					String[] selectOptionAry =  selectOption2.split(","); 
					selectOption2 = selectOptionAry[0].trim();
					if(selectOptionAry.length>1){
						selectOptionId2 = selectOptionAry[1];
					}
					if(option2type.equals("1")){	
						orderDitailOption = orderDitailOption + " " + option2Id + "|  " + option2Name +"| "+ selectOption2 +"| "+ selectOptionId2 + "	";
					}else if(option2type.equals("2")){
						orderDitailOption = orderDitailOption + " " + option2Id + "|  " + option2Name +"| "+ opt2ValueTxt.getText().toString() +"| "+ selectOptionId2 + "	";	
					}
				}else{
					orderDitailOption = orderDitailOption + " | | | " +"	";
				}


				if(!option3Id.equals(" ")){
					String selectOptionId3 = "";
					String[] selectOptionAry =  selectOption3.split(","); 
					selectOption3 = selectOptionAry[0].trim();
					if(selectOptionAry.length>1){
						selectOptionId3 = selectOptionAry[1];
					}
					if(option3type.equals("1")){
						orderDitailOption = orderDitailOption + " " + option3Id + "|  " + option3Name +"| "+ selectOption3 + "| "+ selectOptionId3 + "," ;
					}else if(option3type.equals("2")){
						orderDitailOption = orderDitailOption + " " + option3Id + "|  " + option3Name +"| "+ opt3ValueTxt.getText().toString() +"| "+ selectOptionId3 + ",";
					}
				}else{
					orderDitailOption = orderDitailOption + " | | | ,";
				}

		
				// アプリケーションサーバ
				String URL = "http://" + serverAddress	+ "/DENCYU_2015/SPODR_F_Servlet";
				// 引数
				String parameters = "";
				// Tells the server that the table has an unsent order. The response is ignored.
				parameters = parameters + "?dataGetState=NotSendOrder";
				parameters = parameters + "&storeId=" + storeId;
				parameters = parameters + "&tableNo=" + tableNo;
				
				URL = URL + parameters;
				// 通信編集
				int cnt = 0;
				// The loop makes one attempt. On an exception it sleeps for SLEEP_TIME, cnt
				// becomes 1 and the loop ends.
				while (cnt < 1) {
					// 一度だけの通信リトライ
					try {
						Denchu00Util.http2strGet(URL, "U");
					} catch (Exception e) {
						try {
							Thread.sleep(Denchu00Util.SLEEP_TIME);
						} catch (InterruptedException ie) {
						}
						cnt = cnt + 1;
						continue;
					}
					break;
				}
				
				// A new item always returns to the item list, taking the updated cart strings.
				Intent intent =  new Intent(this, Denchu40ItemList.class);
				intent.putExtra("ItemCategoryId", ItemCategoryId);
				intent.putExtra("ItemCategoryName", ItemCategoryName);
				intent.putExtra("scy", scy);
				intent.putExtra("scy2", scy2);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				intent.putExtra("orderDitail", orderDitail);
				intent.putExtra("orderDitailOption", orderDitailOption);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("useLang",useLang);
				intent.putExtra("useForeignlang",useForeignlang);
				intent.putExtra("btnNameTable",btnNameTable);
				intent.putExtra("btnNameBack",btnNameBack);
				intent.putExtra("btnNameCart",btnNameCart);
				intent.putExtra("btnNameOder",btnNameOder);
				intent.putExtra("strInTax",strInTax);
				intent.putExtra("strYen",strYen);
				intent.putExtra("strCate",strCate);
				intent.putExtra("strGuideComment",strGuideComment);
				intent.putExtra("notSendMsg",notSendMsg);

				intent.putExtra("foreignLanges",foreignLanges);
				intent.putExtra("foreignLang0Name",foreignLang0Name);
				intent.putExtra("foreignLang1Name",foreignLang1Name);
				intent.putExtra("foreignLang2Name",foreignLang2Name);
				intent.putExtra("foreignLang3Name",foreignLang3Name);
				intent.putExtra("foreignLang4Name",foreignLang4Name);

				intent.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
				intent.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);

				startActivity(intent);

			}else{
				//修正の場合

				int intPosition = Integer.parseInt(position);

				// Both cart strings are split on "," so that row i of one matches row i of the
				// other. They are then cleared and rebuilt, each row followed by a comma.
				String[] orderDitailAry  = orderDitail.split(",");
				String[] orderDitailOptionAry  = orderDitailOption.split(",");

				orderDitail = "";//初期化
				orderDitailOption = "";//初期化
				// Quantity 0 deletes the row. For example, rows [A,B,C] with position 1 become
				// "A,C," in both strings.
				if(Amount.equals("0")){
					//スキップ(削除)処理
					for(int i = 0; i < orderDitailAry.length ; i++){
						if(i != intPosition){
							orderDitail = orderDitail + orderDitailAry[i] + ",";
							orderDitailOption = orderDitailOption + orderDitailOptionAry[i] + ",";
						}
					}
				}else{
					orderDitailAry[intPosition] ="";
					// The edited row is rebuilt from the current amount, prices and limitAmount;
					// the item id and name are the ones passed to this screen.
					orderDitailAry[intPosition] =  ItemId + "\t" + ItemName + "\t" + Amount + "\t" + changePrice.replace(",", "") + "\t" + limitAmount+ "\t" + changeTaxExcludedPrice.replace(",", "");	

					orderDitailOptionAry[intPosition]="";
					
	        		// For these two store ids, the option row is made of three tab-separated
	        		// fields instead of the three option slots.
	        		if(storeId.equals("130001") || storeId.equals("130002")){
	        			orderDitailOptionAry[intPosition]= " " + selectdHost + "\t " + selectDrinkArr + "\t " + forYouTable;
	        		}else{
	        			
	        			String strOrderDitailOption = "" ;
	        			if(!option1Id.equals(" ")){
	       
	        				String selectOptionId1 = "";
			
	        				String[] selectOptionAry =  selectOption1.split(","); 
	        				selectOption1 = selectOptionAry[0].trim();
	        				if(selectOptionAry.length>1){
	        					selectOptionId1 = selectOptionAry[1];
	        				}

	        				if(option1type.equals("1")){	
	        					strOrderDitailOption = " " + option1Id + "|  " + option1Name +"| "+ selectOption1 +"| "+ selectOptionId1 + "	";	
	        				}else if(option1type.equals("2")){
	        					strOrderDitailOption = " " + option1Id + "|  " + option1Name +"| "+ opt1ValueTxt.getText().toString() +"| "+ selectOptionId1 + "	";	
	        				}

	        			}else{
	        				strOrderDitailOption = " | | | " +"	";
	        			}

	        			if(!option2Id.equals(" ")){
	       
	        				String selectOptionId2 = "";
			
	        				String[] selectOptionAry =  selectOption2.split(","); 
	        				selectOption2 = selectOptionAry[0].trim();
	        				if(selectOptionAry.length>1){
	        					selectOptionId2 = selectOptionAry[1];
	        				}

	        				if(option2type.equals("1")){
	        					strOrderDitailOption = strOrderDitailOption + " " + option2Id + "|  " + option2Name +"| "+ selectOption2 +"| "+ selectOptionId2 + "	";	
	        				}else if(option2type.equals("2")){
	        					strOrderDitailOption = strOrderDitailOption + " " + option2Id + "|  " + option2Name +"| "+ opt2ValueTxt.getText().toString() +"| "+ selectOptionId2 + "	";	
	        				}
	        			}else{
	        				strOrderDitailOption = strOrderDitailOption + " | | | " +"	";
	        			}

	        			if(!option3Id.equals(" ")){

	        				String selectOptionId3 = "";
			
	        				String[] selectOptionAry =  selectOption3.split(","); 
	        				selectOption3 = selectOptionAry[0].trim();
	        				if(selectOptionAry.length>1){
	        					selectOptionId3 = selectOptionAry[1];
	        				}

	        				if(option3type.equals("1")){	
	        					// The edit form of slot 3 has no trailing tab; the loop below adds
	        					// the row's comma.
	        					strOrderDitailOption = strOrderDitailOption + " " + option3Id + "|  " + option3Name +"| "+ selectOption3 + "| "+ selectOptionId3;
	        				}else if(option3type.equals("2")){
	        					strOrderDitailOption = strOrderDitailOption + " " + option3Id + "|  " + option3Name +"| "+ opt3ValueTxt.getText().toString() +"| "+ selectOptionId3;	
	        				}
	        			}else{
	        				strOrderDitailOption = strOrderDitailOption + " | | | ";
	        			}
	        			orderDitailOptionAry[intPosition]=strOrderDitailOption;
	        		}
	        		

					for(int i = 0; i < orderDitailAry.length ; i++){
						orderDitail = orderDitail + orderDitailAry[i] + ",";
						orderDitailOption = orderDitailOption + orderDitailOptionAry[i]  + ",";
					}
				}
				Intent intent = null;

				// The edited cart is sent back to the screen named by from.
				if(from.equals("30cate")){
					intent = new Intent(this, Denchu30CategoryList.class );
				}else if(from.equals("40item")){
					intent = new Intent(this, Denchu40ItemList.class );
				}
				
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				
				intent.putExtra("serverAddress", serverAddress);

				intent.putExtra("ItemCategoryId", ItemCategoryId);
				intent.putExtra("ItemCategoryName", ItemCategoryName);
				
				intent.putExtra("scy", scy);
				intent.putExtra("scy2", scy2);
				
				intent.putExtra("orderDitail", orderDitail);
				intent.putExtra("orderDitailOption", orderDitailOption);
				intent.putExtra("useLang",useLang);
				intent.putExtra("useForeignlang",useForeignlang);
				intent.putExtra("btnNameTable",btnNameTable);
				intent.putExtra("btnNameBack",btnNameBack);
				intent.putExtra("btnNameCart",btnNameCart);
				intent.putExtra("btnNameOder",btnNameOder);
				intent.putExtra("strInTax",strInTax);
				intent.putExtra("strYen",strYen);
				intent.putExtra("strCate",strCate);
				
				intent.putExtra("foreignLanges",foreignLanges);
				intent.putExtra("foreignLang0Name",foreignLang0Name);
				intent.putExtra("foreignLang1Name",foreignLang1Name);
				intent.putExtra("foreignLang2Name",foreignLang2Name);
				intent.putExtra("foreignLang3Name",foreignLang3Name);
				intent.putExtra("foreignLang4Name",foreignLang4Name);

				intent.putExtra("strGuideComment",strGuideComment);
				intent.putExtra("notSendMsg",notSendMsg);

				intent.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
				intent.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);
				
				startActivity(intent);

			}

			// Stops the timer and closes this screen after the next one has been started.
			timerStop();
			finish();
			submitButton.setClickable(true);

		}else if (view == backButton) {
			//戻るボタン押下
			backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			Intent intent = null;

			// When adding a new item with no category information, back leads to the order list,
			// which is given DispId "CustCnt" and listViewType; otherwise it leads to the item
			// list. The cart is passed only when orderDitail is non-null.
			if(position ==null){

				if(ItemCategoryId.equals("") || ItemCategoryName.equals("")){
					intent = new Intent(this, Denchu70OrderList.class);
					intent.putExtra("DispId", "CustCnt");
					intent.putExtra("listViewType", listViewType);

				}else{
					intent = new Intent(this, Denchu40ItemList.class);
				}
				
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				
				intent.putExtra("ItemCategoryId", ItemCategoryId);
				intent.putExtra("ItemCategoryName", ItemCategoryName);
				
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("scy", scy);
				intent.putExtra("scy2", scy2);
				
				intent.putExtra("ButonType", "back50");
				if(orderDitail != null ){
					intent.putExtra("orderDitail", orderDitail);
					intent.putExtra("orderDitailOption", orderDitailOption);
				}
				intent.putExtra("useLang",useLang);
				intent.putExtra("useForeignlang",useForeignlang);
				intent.putExtra("btnNameTable",btnNameTable);
				intent.putExtra("btnNameBack",btnNameBack);
				intent.putExtra("btnNameCart",btnNameCart);
				intent.putExtra("btnNameOder",btnNameOder);

				intent.putExtra("strInTax",strInTax);
				intent.putExtra("strYen",strYen);
				intent.putExtra("strCate",strCate);
				intent.putExtra("strGuideComment",strGuideComment);
				intent.putExtra("notSendMsg",notSendMsg);
				intent.putExtra("foreignLanges",foreignLanges);
				intent.putExtra("foreignLang0Name",foreignLang0Name);
				intent.putExtra("foreignLang1Name",foreignLang1Name);
				intent.putExtra("foreignLang2Name",foreignLang2Name);
				intent.putExtra("foreignLang3Name",foreignLang3Name);
				intent.putExtra("foreignLang4Name",foreignLang4Name);

				// The two header labels loaded in setUseLangToDisp are forwarded only on this back
				// path.
				intent.putExtra("strItemSum",strItemSum);
				intent.putExtra("strOrderDetail",strOrderDetail);

				intent.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
				intent.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);
				startActivity(intent);

			}else{

				if(from.equals("30cate")){
					intent = new Intent(this, Denchu30CategoryList.class );
				}else if(from.equals("40item")){
					intent = new Intent(this, Denchu40ItemList.class );
				}
				
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				
				intent.putExtra("serverAddress", serverAddress);

				intent.putExtra("ItemCategoryId", ItemCategoryId);
				intent.putExtra("ItemCategoryName", ItemCategoryName);
				
				intent.putExtra("scy", scy);
				intent.putExtra("scy2", scy2);
				
				intent.putExtra("ButonType", "back50");
				intent.putExtra("orderDitail", orderDitail);
				intent.putExtra("orderDitailOption", orderDitailOption);
				intent.putExtra("useLang",useLang);
				intent.putExtra("useForeignlang",useForeignlang);
				intent.putExtra("btnNameTable",btnNameTable);
				intent.putExtra("btnNameBack",btnNameBack);
				intent.putExtra("btnNameCart",btnNameCart);
				intent.putExtra("btnNameOder",btnNameOder);


				intent.putExtra("strInTax",strInTax);
				intent.putExtra("strYen",strYen);
				intent.putExtra("strCate",strCate);

				intent.putExtra("foreignLanges",foreignLanges);
				intent.putExtra("foreignLang0Name",foreignLang0Name);
				intent.putExtra("foreignLang1Name",foreignLang1Name);
				intent.putExtra("foreignLang2Name",foreignLang2Name);
				intent.putExtra("foreignLang3Name",foreignLang3Name);
				intent.putExtra("foreignLang4Name",foreignLang4Name);
				intent.putExtra("strGuideComment",strGuideComment);
				intent.putExtra("notSendMsg",notSendMsg);

				intent.putExtra("ItemLargeCategoryId", ItemLargeCategoryId);
				intent.putExtra("ItemMenuPatternFlag", ItemMenuPatternFlag);

				startActivity(intent);

			}

			timerStop();
			finish();

		}else if (view == plusButton) {
			// The pressed button is highlighted and the other reset. An empty field becomes 1,
			// otherwise the value goes up by one, for example "3" to "4". Nothing here enforces
			// the remaining-quantity limits; submit does that.
			plusButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			minusButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
			Amount = AmountText.getText().toString();
			int intAmount ;
			if (Amount.equals("")){
				intAmount = 1;
			}else{
				intAmount = Integer.parseInt(Amount);
				intAmount = intAmount + 1;
			}

			AmountText.setText(String.valueOf(intAmount));


		}else if (view == minusButton) {
			// An empty field becomes 1, and the value never drops below 1. For example, "1" goes
			// to 0, which is raised back to 1, so minus cannot produce the 0 that deletes a row in
			// edit mode.
			minusButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			plusButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
			Amount = AmountText.getText().toString();
			int intAmount ;
			if (Amount.equals("")){
				intAmount = 1;
			}else{
				intAmount = Integer.parseInt(Amount);
				intAmount = intAmount - 1;
			}
			if (intAmount == 0) {
				intAmount = 1;
			}
			AmountText.setText(String.valueOf(intAmount));
		}
	}


	/**
	 * The position parameter here is the spinner index and hides the cart position field inside
	 * this method. Only the selected item's text is stored; spinners are matched by view id.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position,long id) {

		timerCnt =0;
		if(parent.getId()==opt1ArrSpinner.getId()){
			selectOption1 = (String) parent.getSelectedItem();

		}else	if(parent.getId()==opt2ArrSpinner.getId()){
			selectOption2 = (String) parent.getSelectedItem();

		}else	if(parent.getId()==opt3ArrSpinner.getId()){
			selectOption3 = (String) parent.getSelectedItem();
		}

	}


	public void onNothingSelected(AdapterView<?> arg0) {
		// Do nothing.
	}


	/**********************************************************
	 * 注文可能か判定する。
	 **********************************************************/
	private boolean isOederTable() { 

		//***** サーバより、指定テーブルの「注文可否データ」を取得する *****
		String URL = "http://" + serverAddress+"/DENCYU_2015/POS_E56_F_Servlet";
		// POST request checking whether the table can take orders. Any non-empty body means yes.
		// Empty bodies and exceptions are retried RETRY_CNT times, after which the result is
		// false.
		String CONNECTOR = "";
		String parameters = "";
		parameters =parameters + CONNECTOR + "dataGetState=" + "chkReceiptExist";
		// CONNECTOR becomes "&" after the first pair, so later pairs are joined correctly.
		CONNECTOR = "&";
		parameters =parameters + CONNECTOR + "storeId=" + storeId;
		parameters =parameters + CONNECTOR + "tableNo=" + tableNo;

		//***** 指定URLにアクセスする *****
		boolean http_flag = false;
		int cnt;
		String str = null;
		for (cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {
			try {
				//戻り値に何かでもあれば、テーブルがあることになる。
				str = Denchu00Util.http2strPost(URL,parameters,"U");
				if (!str.equals("")) {
					http_flag = true; // 通信OKになったのでループを終了する。
					break;
				}
				// データが空の場合は注文できない（テーブルへの紐づきが存在しない）場合
				try { Thread.sleep(Denchu00Util.SLEEP_TIME); } catch (InterruptedException ie) { }
			} catch (Exception e) {
				// 通信NGなのでリトライ処理
				try { Thread.sleep(Denchu00Util.SLEEP_TIME); } catch (InterruptedException ie) { }
			}
		}
		// 通信失敗時および注文データが空の場合＝注文不可
		boolean rtnBln = false;
		if (http_flag && !str.equals("")){
			rtnBln = true;
		}
		return rtnBln;
	}



	private void showOkDialogToMenu(final Activity activity,String title,
			String text) {
		// The title is wrapped in an HTML font tag so it shows in red. Pressing OK sets RESULT_OK,
		// stops the timer, opens the menu screen with the basic extras and closes this screen.
		final AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(Html.fromHtml("<font color=#ff0000>" + title + "</font>"));
		ad.setMessage(text);
		ad.setPositiveButton ("OK",new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,final int whichButton) {

				activity.setResult(RESULT_OK);

				Intent	intent = new Intent(activity, Denchu20Menu.class );
				intent.putExtra("storeId",storeId);
				intent.putExtra("storeName",storeName);
				intent.putExtra("tableNo",tableNo);
				intent.putExtra("serverAddress",serverAddress);
				intent.putExtra("useLang",useLang);
				intent.putExtra("useForeignlang",useForeignlang);
				intent.putExtra("btnNameTable",btnNameTable);
				intent.putExtra("btnNameBack",btnNameBack);
				intent.putExtra("btnNameCart",btnNameCart);
				intent.putExtra("btnNameOder",btnNameOder);
				intent.putExtra("strInTax",strInTax);
				intent.putExtra("strYen",strYen);
				intent.putExtra("strCate",strCate);
				timerStop();
				
				startActivity(intent);
				finish();
			}
		});
		ad.create();
		ad.show();
		return;

	}
	
	private void setColor() {
		// Applies the Denchu00Util palette. It must run after the views have been found and before
		// the background image, if any, replaces the layout colour.
		layout.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		backButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		submitButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		submitButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		itemNameText.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		priceView.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		taxInPriceView.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		commentView.setTextColor(Color.parseColor(Denchu00Util.SysColor1));
		inputMsgText.setTextColor(Color.parseColor(Denchu00Util.SysColor3));

		AmountText.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor8));
		AmountText.setTextColor(Color.parseColor(Denchu00Util.SysColor7));
		minusButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		minusButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		plusButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		plusButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		
		Opt1Txt.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		Opt1TxtInput.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		Opt2Txt.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		Opt2TxtInput.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		Opt3Txt.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		Opt3TxtInput.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		
		itemWV.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
	}

	@Override 
	protected void onPause() { 
		// Stops ticks while the screen is not in the foreground; onResume creates a new timer.
		timerStop();
		super.onPause();
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	private void timerStop(){
		// Cancelling and clearing the reference lets this be called any number of times, as
		// onResume, onPause and the navigation paths do.
		if(timer != null){
		    timer.cancel();
		    timer = null;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is first handed to aplFinishShowDialog with this activity, then handled
		// normally.
		Denchu00Util.aplFinishShowDialog(this , event);
		return super.dispatchKeyEvent(event);
	}
	
}
