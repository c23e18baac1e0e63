/*
 * Shows the category-selection screen of a table-ordering client: three WebViews load a banner, a
 * category list and a cart summary from a servlet server, and a screen title is fetched once by
 * HTTP post. Store, table, language, label strings and the current cart come in as intent extras
 * and are handed on unchanged to whichever screen comes next. Page scripts in the category and
 * cart views call back through a shared JsObject to open a category's item list, open the amount
 * editor for a cart line, or delete a cart line and reload the cart view. The back button returns
 * to the menu screen, first asking the server to clear the table's unsent order when the cart is
 * not empty, and the order button forwards the cart to the send screen.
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
import android.widget.TableLayout;
import android.widget.TextView;

public class Denchu30CategoryList extends Activity implements View.OnClickListener 
{
	WebView bannerWebView;
	WebView categoryWebView;
	WebView ShortBasWebView;
	TextView categoryNameText;
	TextView tableNameText;
	TableLayout cateTableLayout;
	Button backButton;
	Button fixButton;
	Denchu00Util utilDroidOrder;
	String storeId ="";
	String storeName ="";
	String tableNo ="";
	/**
	 * Set by makeToast from the category the page script reports, then passed to the item list
	 * screen.
	 */
	String ItemCategoryId ="";
	String ItemCategoryName ="";
	String[] strCutegoriesArry =null;
	String serverAddress ="";
	/**
	 * Cart as comma-terminated entries, each holding tab-separated item id, name, amount and
	 * price, e.g. "A1\tBeer\t2\t500,B2\tTea\t1\t300,"; an empty string means an empty cart.
	 */
	String orderDitail ="";
	/**
	 * Parallel to orderDitail, one comma-terminated entry per cart line at the same index, so
	 * orderDelete can drop both together.
	 */
	String orderDitailOption ="";
	/**
	 * Display forms of the cart sent to the cart view: trailing comma removed and tabs turned into
	 * colons by setListViewOrderDetail.
	 */
	String cartOrderDitail ="";
    String cartOrderDitailOption ="";	
	String useLang ="";
	String btnNameTable = "";
	String btnNameBack = "";
	String btnNameCart = "";
	String btnNameOder = "";
	String strInTax = "";
	String strYen = "";
	String strCate = "";

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorylist);
        // Permits every operation on the main thread, which is where the blocking HTTP post in
        // setUseLangToDisp runs during onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        utilDroidOrder   = new Denchu00Util();
        bannerWebView =findViewById(R.id.WVBanner);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
 	        WebView.setWebContentsDebuggingEnabled(false);
        }
        bannerWebView.getSettings().setAllowFileAccess(false);
        bannerWebView.setBackgroundColor(Color.BLACK);
        // One bridge object serves both script-enabled views under the name "andjs"; the banner
        // view has no JavaScript enabled and gets no bridge.
        final JsObject jsObj = new JsObject(this);
        categoryWebView =findViewById(R.id.WVCutegory);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
 	        WebView.setWebContentsDebuggingEnabled(false);
        }
        categoryWebView.getSettings().setAllowFileAccess(false);
        categoryWebView.setBackgroundColor(Color.BLACK);
      //WebViewでJavaScriptを使用
        categoryWebView.getSettings().setJavaScriptEnabled(true);
        //WebViewにJavaScriptを結合
        categoryWebView.addJavascriptInterface(jsObj, "andjs");
        ShortBasWebView =findViewById(R.id.WVShortBas);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
 	        WebView.setWebContentsDebuggingEnabled(false);
        }
        ShortBasWebView.getSettings().setAllowFileAccess(false);
        ShortBasWebView.setBackgroundColor(Color.BLACK);
        //WebViewでJavaScriptを使用
        ShortBasWebView.getSettings().setJavaScriptEnabled(true);
        //WebViewにJavaScriptを結合
        ShortBasWebView.addJavascriptInterface(jsObj, "andjs");
        categoryNameText =findViewById(R.id.dispTitleTxt);
        tableNameText =findViewById(R.id.tableName);
        backButton =findViewById(R.id.back);
        fixButton =findViewById(R.id.fix);
        String wkOrderDitail =  "";
        String wkOrderDitailOption=  "";
        // The launching intent must carry extras, since getString is called on the bundle without
        // a null check.
        Bundle extras = getIntent().getExtras();
        storeId = extras.getString("storeId");
        storeName = extras.getString("storeName");
        tableNo	= extras.getString("tableNo");
	    serverAddress = extras.getString("serverAddress");
	    useLang = extras.getString("useLang");
		btnNameTable = extras.getString("btnNameTable");
	    tableNameText.setText(btnNameTable+" : "+tableNo );
	    btnNameBack = extras.getString("btnNameBack");
	    backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		strCate = extras.getString("strCate");
	    // Must run after serverAddress is read and categoryNameText is bound, because it builds
	    // its URL from the former and writes the title into the latter.
	    setUseLangToDisp(useLang);
		wkOrderDitail =extras.getString("orderDitail");
		// A missing cart extra is normalised to "", so later equals checks and splits never see
		// null.
		if ( wkOrderDitail == null ){
			orderDitail = "";
		}else{
			orderDitail = wkOrderDitail;
		}
		wkOrderDitailOption =extras.getString("orderDitailOption");
		if ( wkOrderDitailOption == null ){
			orderDitailOption = "";
		}else{
			orderDitailOption = wkOrderDitailOption;
		}
		fixButton.setText(btnNameOder);
		// With an empty cart the order button is hidden rather than disabled, so it cannot be
		// pressed at all.
		if (!orderDitail.equals("")){
			fixButton.setEnabled(true);
		}else{
			fixButton.setVisibility(View.INVISIBLE);
		}
		String itemURL= "http://"+serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_Servlet?storeId="+storeId+"&imageType=BANER";
		bannerWebView.loadUrl(itemURL);
		itemURL= "http://"+serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_Servlet?storeId="+storeId+"&imageType=CATEGORY&tableNo="+tableNo+"&useLang="+useLang+"&listsize=S";
		categoryWebView.loadUrl(itemURL);
		// The cart view URL is built from the cart after the extras are read, so it shows the cart
		// this screen was opened with.
		itemURL = setListViewOrderDetail(orderDitail);
		ShortBasWebView.loadUrl(itemURL);
		setBackButtonListenner();
		setFixButtonListenner();
	}
	/**
	 * Converts the cart into the display strings and builds the cart view URL. For
	 * "A1\tBeer\t2\t500,B2\tTea\t1\t300," the last character is cut and tabs replaced, giving
	 * "A1:Beer:2:500,B2:Tea:1:300". When the cart is non-empty it expects orderDitailOption to be
	 * non-empty too, since one character is cut from it as well.
	 */
	private String setListViewOrderDetail (String wkOrderDitail){
		if (!wkOrderDitail.equals("")){
			cartOrderDitail = wkOrderDitail.substring(0,wkOrderDitail.length()-1);
	    	cartOrderDitail = cartOrderDitail.replace("\t", ":");
	    	cartOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length()-1);		    	
	    	cartOrderDitailOption = cartOrderDitailOption.replace("\t", ":");
		}else{
	    	cartOrderDitail = wkOrderDitail;
	    	cartOrderDitailOption = "";
		}
		String itemURL= "http://"+serverAddress + "/DENCYU_2015/TABLE_ORDER_IMAGE_Servlet?storeId="+storeId+"&imageType=CHECK_BUY&orderDitail="+Denchu00Util.urlEncode(cartOrderDitail,"U")+"&orderDitailOption="+Denchu00Util.urlEncode(cartOrderDitailOption,"U")+"&useLang="+useLang+"&strInTax="+strInTax+"&strYen="+strYen+"&listsize=S";
		return itemURL;
	}
	/**
	 * Posts the language number to the server and scans the reply: records are split on "|" and
	 * fields on ",", and any record whose third field is "1" sets the title to its fourth field.
	 * For "a,b,0,X|c,d,1,Categories" the title becomes "Categories"; the last matching record
	 * wins.
	 */
	private void setUseLangToDisp(String useLang){
        String URL = "http://"+serverAddress+"/DENCYU_2015/POS_M44_F_Servlet";
        String parameters = "";
	    parameters += "languageNo="+useLang+"&dispId=CATEGORY";
       	try {
       		String str = Denchu00Util.http2strPost(URL, parameters,"U");
    	    if (!str.equals("")){
    	    	String[] strAry = str.split("\\|");
    	    	for (int  i =0;i < strAry.length;i++){
    	        	String[] dispcommentArry = strAry[i].split(",");
    	        	if (dispcommentArry[2].equals("1")){
    	    	        categoryNameText.setText(dispcommentArry[3]);
    	        	}
    	    	}
    	    }
       	}catch (Exception e){
       		Denchu00Util.showDialog(this,"\u7e67\uff68\u7e5d\uff69\u7e5d\uff7c","\u9a3e\u223d\uff7f\uff61\u7e3a\uff6b\u879f\uff71\u8b28\u52b1\uff20\u7e3a\uff7e\u7e3a\u52b1\u25c6?\uff7f\uff7d?");		        		
       	}
	}
	private void setBackButtonListenner(){
	        backButton.setOnClickListener(this);
	}
	private void setFixButtonListenner(){
	        fixButton.setOnClickListener(this);
	}
	public void onClick(View view){
        if ( view == backButton ){	
        	// An empty cart leaves nothing to clear, so the menu opens straight away without a
        	// confirmation.
        	if ( orderDitail.equals("")){
        	    Intent intent = new Intent(this, Denchu20Menu.class);
        	    intent.putExtra("storeId",storeId);
        	    intent.putExtra("storeName",storeName);
        	    intent.putExtra("tableNo",tableNo);
        	    intent.putExtra("serverAddress",serverAddress);
        	    intent.putExtra("useLang",useLang);
        	    intent.putExtra("btnNameTable",btnNameTable);
        	    intent.putExtra("btnNameBack",btnNameBack);
        	    intent.putExtra("btnNameCart",btnNameCart);
        	    intent.putExtra("btnNameOder",btnNameOder);
        	    intent.putExtra("strInTax",strInTax);
        	    intent.putExtra("strYen",strYen);
        	    intent.putExtra("strCate",strCate);
        	    startActivity(intent);
        	    finish();
        	}else{
        		// With items in the cart, a confirmation is shown first; only OK clears the
        		// server-side unsent order and leaves.
        		AlertDialog.Builder ad = new AlertDialog.Builder(this);
        		ad.setTitle("\u9052\uff7a\u96b1?");
        		ad.setMessage("\u8708\uff65\u8709\u5e11\uff78\uff6d\u7e3a\uff6e\u8708\uff68\u7e3a\uff66\u7e3a\uff6e\u8c55\uff68\u8b41?\u7e3a\u609f\u53d9\u7e67\u9811\uff76\u533b\uff06\u7e67\u5f8c\u222a\u7e3a\u5436?\u3085\uff48\u7e67\u962a\uff20\u7e3a?\u7e3a\uff67\u7e3a\u5436\u00b0?");
        		ad.setPositiveButton("OK",new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog,int whichButton){
        		        String URL = "http://"+serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
        		        String parameters = "";
        			    // The query string starts with "?" because it is appended directly to the
        			    // servlet URL for a GET request.
        			    parameters += "?dataGetState=NotSendOrder";
        			    parameters += "&storeId="+storeId;
        			    parameters += "&tableNo="+tableNo;
        			    parameters += "&clear=1";
        			    URL += parameters;
        		       	try {
        		       		// Failures of the clear request are ignored, so the user is taken back
        		       		// to the menu either way.
        		       		Denchu00Util.http2strGet(URL,"U");
        		       	}catch (Exception e){
        		       	}
        	    	    Intent intent = new Intent(Denchu30CategoryList.this, Denchu20Menu.class);
                	    intent.putExtra("storeId",storeId);
                	    intent.putExtra("storeName",storeName);
                	    intent.putExtra("tableNo",tableNo);
                	    intent.putExtra("serverAddress",serverAddress);
                	    intent.putExtra("useLang",useLang);
                	    intent.putExtra("btnNameTable",btnNameTable);
                	    intent.putExtra("btnNameBack",btnNameBack);
                	    intent.putExtra("btnNameCart",btnNameCart);
                	    intent.putExtra("btnNameOder",btnNameOder);
                	    intent.putExtra("strInTax",strInTax);
                	    intent.putExtra("strYen",strYen);
                	    intent.putExtra("strCate",strCate);
        	    		startActivity(intent);
        	    		finish();
        	    		
        	    		
        			}
        		});
        		// The NO button has an empty handler; the dialog simply closes and the screen
        		// stays as it is.
        		ad.setNeutralButton("NO",new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog,int whichButton){
        			}
        		});
                ad.create();
                ad.show();
        		
        	}
        }else if  ( view == fixButton )	{
    	    // Hands the whole cart and its options to the send screen, which is reachable only
    	    // when the cart is non-empty because the button is hidden otherwise.
    	    Intent intent = new Intent(Denchu30CategoryList.this, Denchu60OrderSend.class);
    	    intent.putExtra("storeId",storeId);
    	    intent.putExtra("storeName",storeName);
    	    intent.putExtra("tableNo",tableNo);
    	    intent.putExtra("orderDitail",orderDitail);
    	    intent.putExtra("orderDitailOption",orderDitailOption);

    	    intent.putExtra("serverAddress",serverAddress);
    	    intent.putExtra("useLang",useLang);
    	    intent.putExtra("btnNameTable",btnNameTable);
    	    intent.putExtra("btnNameBack",btnNameBack);
    	    intent.putExtra("btnNameCart",btnNameCart);
    	    intent.putExtra("btnNameOder",btnNameOder);
    	    intent.putExtra("strInTax",strInTax);
    	    intent.putExtra("strYen",strYen);
    	    intent.putExtra("strCate",strCate);
    	    startActivity(intent);
    	    finish();
        }
	}
	/**
	 * Methods marked with JavascriptInterface are called from page scripts on a background thread,
	 * not the UI thread, and read and write the activity's fields directly.
	 */
	public class JsObject{
	    private  Context con;
	    public JsObject(Context con) {
	            this.con = con;
	    }
	            @JavascriptInterface
	    public void makeToast(String categoryId,String categoryName) {
   			ItemCategoryId = categoryId;
   			ItemCategoryName = categoryName;
    	    Intent intent = new Intent(con, Denchu40ItemList.class);
    	    intent.putExtra("storeId",storeId);
    	    intent.putExtra("storeName",storeName);
    	    intent.putExtra("tableNo",tableNo);
    	    intent.putExtra("serverAddress",serverAddress);
    	    intent.putExtra("ItemCategoryId",ItemCategoryId);
    	    intent.putExtra("ItemCategoryName",ItemCategoryName);
    	    // orderDitail is never null after onCreate, so the cart extras are always included.
    	    if (orderDitail != null){
    	    	intent.putExtra("orderDitail",orderDitail);
    	    	intent.putExtra("orderDitailOption",orderDitailOption);
    	    }
    	    intent.putExtra("useLang",useLang);
    	    intent.putExtra("btnNameTable",btnNameTable);
    	    intent.putExtra("btnNameBack",btnNameBack);
    	    intent.putExtra("btnNameCart",btnNameCart);
    	    intent.putExtra("btnNameOder",btnNameOder);
    	    intent.putExtra("strInTax",strInTax);
    	    intent.putExtra("strYen",strYen);
    	    intent.putExtra("strCate",strCate);
    	    startActivity(intent);
    	    finish();
	    }
	    @JavascriptInterface
		public void amountChange (String position,String limitAmount){
			int intPosition = Integer.parseInt(position);
			String[] orderDitailArry = orderDitail.split(",");
			String [] strAry = orderDitailArry[intPosition].split("\t");

            String ItemId = strAry[0];
            String  ItemName = strAry[1];
            String  Amount = strAry[2];
            String  price = strAry[3];
    	    Intent intent = new Intent(con, Denchu50AmoutInput.class);
    	    // Marks this screen as the caller for the amount input screen.
    	    intent.putExtra("from","30cate");
    	    intent.putExtra("storeId",storeId);
    	    intent.putExtra("storeName",storeName);
    	    intent.putExtra("tableNo",tableNo);
    	    intent.putExtra("ItemId",ItemId);
    	    intent.putExtra("ItemName",ItemName);
    	    intent.putExtra("Amount",Amount);
    	    intent.putExtra("price",price);
    	    intent.putExtra("limitAmount",limitAmount);
    	    intent.putExtra("orderDitail",orderDitail);
    	    intent.putExtra("orderDitailOption",orderDitailOption);
    	    intent.putExtra("position",position);
    	    
    	    intent.putExtra("serverAddress",serverAddress);
    	    intent.putExtra("useLang",useLang);
    	    intent.putExtra("btnNameTable",btnNameTable);
    	    intent.putExtra("btnNameBack",btnNameBack);
    	    intent.putExtra("btnNameCart",btnNameCart);
    	    intent.putExtra("btnNameOder",btnNameOder);
    	    intent.putExtra("strInTax",strInTax);
    	    intent.putExtra("strYen",strYen);
    	    intent.putExtra("strCate",strCate);
   	    
    	    startActivity(intent);
    	    finish();
		}
	    @JavascriptInterface
		public void orderDelete (String position){
			int intPosition = Integer.parseInt(position);
			String[] orderDitailAry = orderDitail.split(",");
			String[] orderDitailOptionAry = orderDitailOption.split(",");
			orderDitail = "";
			orderDitailOption = "";
			for (int i = 0; i < orderDitailAry.length; i++ ){
				if ( i != intPosition ){
					orderDitail += orderDitailAry[i]+",";
					orderDitailOption += orderDitailOptionAry[i]+",";
				}
			}
    		final String itemURL = setListViewOrderDetail(orderDitail);
            // The cart view must be reloaded on the UI thread, so the load is posted to the view
            // rather than called directly from the bridge thread.
            ShortBasWebView.post(new Runnable() {
                public void run() {
                    ShortBasWebView.loadUrl(itemURL);
                }
            });
		}			
	}
}
