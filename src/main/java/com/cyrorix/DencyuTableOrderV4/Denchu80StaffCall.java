/*
 * Shows a staff-call screen for one table: on creation it fetches translated labels and the list
 * of call phrases from the server over HTTP, and fills a spinner with the phrases. The spinner's
 * selection is kept in comment. Pressing the call button posts that phrase and its ID with the
 * store and table numbers. After a successful call, or after the back button, the screen opens
 * Denchu20Menu with the session extras passed on. The extras must be read before the two fetches,
 * because both build their requests from serverAddress, storeId and useLang.
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Denchu80StaffCall extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The selected spinner item, still in its padded "text   ,id" form; set only by onItemSelected
     * and split apart in onClick.
     */
    String comment = "";
    String DispId = "";
    String storeId = "";
    String storeName ="";
    String tableNo = "";
    String mbReceiptNo = "";
    
    String custCnt = "";
    String serverAddress = "";
    
    TableLayout layout;
    
    String useLang = "";
    String useForeignlang = "";
    
    String btnNameTable = "";
    String btnNameBack = "";
    String btnNameCart = "";
    String btnNameOder = "";
    
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";
    
	TextView selectTxt;
	Spinner callSpinner;
	Button callButton;
	Button backButton;
	
	Denchu00Util utilDroidOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staffcall);
        this.utilDroidOrder = new Denchu00Util();
        
        this.layout = findViewById(R.id.widget37);
        
        this.selectTxt = this.findViewById(R.id.Txtselect);

        this.callSpinner = this.findViewById(R.id.sprComment);
        
        this.callButton = this.findViewById(R.id.call);

        this.backButton = this.findViewById(R.id.back);

        // Needs layout, both buttons and selectTxt found first, because it colours all four.
        setColor();
        

        Bundle extras = getIntent().getExtras();

        // Only DispId is defaulted to empty when missing; the other extras keep whatever getString
        // returns.
        this.DispId = extras.getString("DispId");
        if (this.DispId == null){
        	this.DispId = "";
        }
        //店舗ＩＤ
        this.storeId = extras.getString("storeId");
        //店舗名
        this.storeName = extras.getString("storeName");
        //使用言語
        this.useLang = extras.getString("useLang");
        this.mbReceiptNo = extras.getString("mbReceiptNo");
        //テーブル
        this.tableNo = extras.getString("tableNo");
        //Webサイトアドレス
        this.serverAddress = extras.getString("serverAddress");

        //前画面ボタン名称
        this.btnNameTable = extras.getString("btnNameTable");
        this.btnNameBack = extras.getString("btnNameBack");
        // The back button shows the label passed in by the previous screen, not a translated one.
        this.backButton.setText(this.btnNameBack);
        this.btnNameCart = extras.getString("btnNameCart");
        this.btnNameOder = extras.getString("btnNameOder");
        
        //言語を設定
        setUseLangToDisp(this.useLang);
        
        // The foreign-language values are not used on this screen; they are held only to be handed
        // on to the menu in onClick.
        this.useForeignlang = extras.getString("useForeignlang");
        this.foreignLanges = extras.getString("foreignLanges");
        this.foreignLang0Name = extras.getString("foreignLang0Name");
        this.foreignLang1Name = extras.getString("foreignLang1Name");
        this.foreignLang2Name = extras.getString("foreignLang2Name");
        this.foreignLang3Name = extras.getString("foreignLang3Name");
        this.foreignLang4Name = extras.getString("foreignLang4Name");
        
       
    	//スタッフコール文言を設定
    	setStaffCallWord();

        //呼び出しボタンを設定
    	setCallButtonListenner();

    	//戻るボタンを設定
    	setBackButtonListenner();

		//画面背景設定
		int backImageRes = Denchu00Util.getBackImageResource();
		// A resource of 0 means no image, so the plain colour from setColor stays.
		if (backImageRes != 0) {
			layout.setBackgroundResource(backImageRes);
		}
    }
    
    //画面文言の言語設定
    private void setUseLangToDisp(String useLang){
    	    	
    	String URL 	 = "";
    	String param  = "";
    	String retStr = "";

        // Posted as form parameters; the reply is records split by "|", with fields split by ",".
        URL = "http://" + this.serverAddress + "/DENCYU_2015/POS_M44_F_Servlet";
        
        param += "languageNo=" + useLang;
        param += "&dispId=STAFFCALL";
        
        String[] retAry;
        String[] readUseStr;

    	//ＨＴＴＰ通信開始
    	boolean http_flag = false;
    	
    	int err_cnt = 0;
    	int cnt = 0;
    	
    	int wait_time = Denchu00Util.SLEEP_TIME;
    	
    	int loop_cnt = Denchu00Util.RETRY_CNT; //リトライ回数
    	
    	// A record passes only if it splits into at least 4 fields, since fields 2 and 3 are read
    	// later.
    	int len_max = 3;
    	
    	//言語設定
        for (cnt = 0; cnt < loop_cnt; cnt++){
        	err_cnt = 0;
        	try{
                retStr = Denchu00Util.http2strPost(URL, param, "U");
                
                if (!retStr.equals("")){
                	retAry = retStr.split("\\|");
                	
                	for (int i = 0; i < retAry.length; i++) {
                		readUseStr = retAry[i].split(",");
                		
                		if (readUseStr.length <= len_max){
                    		err_cnt++;
                		}
                	}
                }
                
                if (err_cnt == 0){
                	http_flag = true;
                	break;
                }
                
                try 
                {Thread.sleep(wait_time);
                }
                catch (InterruptedException e){}
                
			}catch (Exception e){
				try 
				{Thread.sleep(wait_time);
				}
				catch (InterruptedException e1){}
			}
		}
        
        if(http_flag){
        	int i = 0;
            
            // Cleared only when a record sets the call button text, so a reply with no type "3"
            // record triggers the warning below.
            int errFlag = 1;
        	
            if (!retStr.equals("")){
                retAry = retStr.split("\\|");
                
                for (i = 0; i < retAry.length; i++) {
                    readUseStr = retAry[i].split(",");

            		// Field 2 picks the target and field 3 is the text: "a,b,2,Select|a,b,3,Call"
            		// sets the prompt to "Select" and the call button to "Call".
            		if(readUseStr[2].equals("2")){
            			this.selectTxt.setText(readUseStr[3]);
            		} else if(readUseStr[2].equals("3")){
            			this.callButton.setText(readUseStr[3]);
            			errFlag = 0;
            		}
                }
            }
            
            // Warnings are shown only when useLang is set and is not "1".
            if (useLang != null && !useLang.equals("1")){
            	if (errFlag == 1){
            		Toast.makeText(this, "一部言語が、設定できませんでした。\n(Language Set Error)", Toast.LENGTH_LONG).show();
            	}
            	
            }
            
		}else{
			
			if (useLang != null && !useLang.equals("1")){
				Toast.makeText(this, "言語データが、取得できませんでした。\n(Language Get Error)", Toast.LENGTH_LONG).show();
			}
       }
    }
   
    
    /**
     * Registered only after the adapter is set, so selections are read from the loaded phrases.
     */
    private void setCallSpinner(){//Spinner listで必要
    	this.callSpinner.setOnItemSelectedListener(this);
    }
    
    private void setCallButtonListenner(){
    	this.callButton.setOnClickListener(this);
    }

    private void setBackButtonListenner(){
    	this.backButton.setOnClickListener(this);
    }
    
   private void setStaffCallWord(){

       String URL 	 = "";
       String param  = "";
       
       
       URL = "http://" + this.serverAddress + "/DENCYU_2015/STFCAL_R_Servlet";
       
       param += "";
       // The prefix starts with "?" because it is appended to the URL and sent by GET, unlike the
       // POST in setUseLangToDisp.
       param += "?dataGetState=SCLOAD";
       param += "&str=" + this.storeId;
       param += "&useLang=" + this.useLang;
       
       URL += param;

   	
   		String retStrComent = "";
   		
   		String[] retAryComent;
   		String[] readUseStrComent;
   		

   	//ＨＴＴＰ通信開始
   	boolean http_flag = false;
	
	int err_cnt = 0;
	int cnt = 0;
	
	int wait_time = Denchu00Util.SLEEP_TIME;
	
	int loop_cnt = Denchu00Util.RETRY_CNT; //リトライ回数
	
	// Each phrase record needs at least 3 fields, because field 1 is the ID and field 2 is the
	// text.
	int len_max = 2;
	
        for (cnt = 0; cnt < loop_cnt; cnt++){
        	err_cnt = 0;
        	try{
                retStrComent = Denchu00Util.http2strGet(URL, "U");
                
                if (!retStrComent.equals("")){
                	retAryComent = retStrComent.split("\\|");
                	
             		for (int i = 0; i < retAryComent.length; i++) {
             			readUseStrComent = retAryComent[i].split(",");
             			
             			if (readUseStrComent.length <= len_max){
                    		err_cnt++;
                		}
             		}
                }
                
                if (err_cnt == 0){
                    http_flag = true;
                	break;
                }
                
                try 
                {Thread.sleep(wait_time);
                }
                catch (InterruptedException e){}
                
			}catch (Exception e){
				try 
				{Thread.sleep(wait_time);
				}
				catch (InterruptedException e1){}
			}
		}
        
        if(http_flag){
        	int j = 0;
        	
            ArrayAdapter<String> comentsAdapter = new ArrayAdapter<String>(this, R.layout.dencyu_simple_spinner);
            
            if (!retStrComent.equals("")){
                retAryComent = retStrComent.split("\\|");
                
                for (j = 0; j < retAryComent.length; j++) {
                	// For a record "x,12,Water" the item becomes "Water", a run of spaces, then
                	// ",12"; onClick later splits it back into "Water" and "12".
                	readUseStrComent = retAryComent[j].split(",");
                	
                	//表示文言と文言ＩＤをカンマで連結（ＩＤは空白で表示域外に押し出す）
                	comentsAdapter.add(readUseStrComent[2] + "                                                                                            ," + readUseStrComent[1]); 

                }
            }
            
            this.callSpinner.setAdapter(comentsAdapter);
            setCallSpinner();
            
		}else{
	        // On failure the spinner gets no adapter, so comment stays empty and a call would send
	        // empty text and ID.
	        Denchu00Util.showDialog(this, "通信エラー", "テーブル準備中のため、現在、注文できません。\n\n(Table In Preparation.)");
		}
    }
    
	
	public void onClick(View v) {
		
    	//クリックイベント設定
    	if(v== this.callButton){
    		// The call button is gated by isClickEventEntry and every other view by isClickEvent;
    		// when the gate returns false the tap is dropped before any sound or navigation.
    		if (!Denchu00Util.isClickEventEntry()){
    			return ;
    		}
    	}else{
    		if (!Denchu00Util.isClickEvent()){
    			return ;
    		}
    	}
    	
    	//クリック音を鳴らす
    	Denchu00Util.mpClick(this);
    	
		//バイブレーター鳴らす
		Denchu00Util.vbClick(this);
    	
		//ボタンをクリック色に変更
		v.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
		
    	
		if(v== this.callButton){
			// Kept disabled while the request runs, and re-enabled on both the failure and the
			// success path.
			this.callButton.setClickable(false);//ボタンを無効にする       		
    		
    		//選択文言を「文言,文言ＩＤ」に分割
        	String[] comentIdAry = this.comment.split(",");
        	
        	// The trimmed text drops the padding and the ID; comment keeps both for another try.
        	String commentText = comentIdAry[0].trim();

        	//文言ＩＤ（文言が読み込めなかった時は空）
        	String commentId = comentIdAry.length > 1 ? comentIdAry[1] : "";

        	String URL 	= "http://" + this.serverAddress + "/DENCYU_2015/STFCAL_R_Servlet";
        	String param  = "";
        	
        	param = "";
        	param += "dataGetState=SCRUN";
        	param += "&direction=FORWORD";
        	param += "&str=" + this.storeId;
        	param += "&tbl=" + this.tableNo;
        	param += "&comment=" + commentText;
        	param += "&commentId=" + commentId;

        	//ＨＴＴＰ通信開始
        	boolean http_flag = false;
    		int cnt = 0;
    		// With die_cnt at 1 the loop makes exactly one attempt; after an exception it waits
    		// SLEEP_TIME and then ends. The reply is ignored, so success only means no exception
    		// was thrown.
    		int die_cnt = 1;
    		int wait_time = Denchu00Util.SLEEP_TIME;
    		
    		while(cnt < die_cnt){
    			try{
                    Denchu00Util.http2strPost(URL, param, "");
                    http_flag = true;
                    break;
                    
    			}catch (Exception e){
    				try 
    				{Thread.sleep(wait_time);
    				}
    				catch (InterruptedException e1){}
    			}
    			
    			cnt++;
    		}
    		
    		// On failure the screen stays open with the same selection, so the user can press call
    		// again.
    		if(!http_flag){
				Denchu00Util.showDialog(this, "通信エラー", "呼び出しデータの登録に失敗しました。 \n再度、呼び出しを実行して下さい。\n(Send Call Error, Retry Again)");
				this.callButton.setClickable(true);//ボタンを有効にする
				return;
    		}
			
			this.callButton.setClickable(true);//ボタンを有効にする
		}

		
    	//画面遷移 
		Intent intent = new Intent(this, Denchu20Menu.class);

		intent.putExtra("DispId" , "StaffCall");
		intent.putExtra("tableNo" , tableNo);
		intent.putExtra("storeId" , storeId);
		intent.putExtra("storeName" , storeName);
		intent.putExtra("serverAddress" , serverAddress);
		
		intent.putExtra("useLang" , useLang);
		intent.putExtra("useForeignlang" , useForeignlang);
		
		intent.putExtra("btnNameTable" , btnNameTable);
		intent.putExtra("btnNameBack" , btnNameBack);
		intent.putExtra("btnNameCart" , btnNameCart);
		intent.putExtra("btnNameOder" , btnNameOder);
		
		intent.putExtra("foreignLanges" , foreignLanges);
		intent.putExtra("foreignLang0Name" , foreignLang0Name);
		intent.putExtra("foreignLang1Name" , foreignLang1Name);
		intent.putExtra("foreignLang2Name" , foreignLang2Name);
		intent.putExtra("foreignLang3Name" , foreignLang3Name);
		intent.putExtra("foreignLang4Name" , foreignLang4Name);
		
		startActivity(intent);
		
	    // Finishing removes this screen from the back stack, so returning from the menu does not
	    // come back here.
	    finish();
	}
	
	public void onItemSelected(AdapterView<?> spinner, View view, int arg2, long arg3) {

		// Checks the id so that only the phrase spinner updates comment.
		if (spinner.getId() == this.callSpinner.getId()){
			this.comment = (String)spinner.getSelectedItem();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	private void setColor(){
		
		//背景色
		this.layout.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor0));
		
    	//戻るボタン
		this.backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		this.backButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		
		//コールボタン
		this.callButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		this.callButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		
		//テキスト色変更
		this.selectTxt.setTextColor(Color.parseColor(Denchu00Util.SysColor2));
		

		
	}
	
	//back key 
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to aplFinishShowDialog first; its result is ignored, and the normal
		// dispatch result is returned.
		Denchu00Util.aplFinishShowDialog(this, event);
		
	    return super.dispatchKeyEvent(event);
	  }
}
