/*
 * Edits the device settings kept in ini.txt as one comma-separated line: store number, server
 * address, a real-use flag, staff code, pass, table number, foreign-language flag, time-limit flag
 * and time limit, in that order. onCreate fills the form and hidden fields from the file. It falls
 * back to a built-in default for each missing field, or to all defaults if reading throws. The
 * update button checks the two required boxes, writes all nine fields back in the same order and
 * opens Denchu10Login. Staff code, pass and table number are carried through unchanged; the
 * foreign-language flag is always saved as "1".
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

public class Denchu99SetUp extends Activity implements View.OnClickListener {
    TextView titleTextView;
    TextView storeTextView;
    TextView serverTextView;
    EditText storeText;
    EditText serverText;
    CheckBox realUseOKChk;
    Button updateButton;
	/**
	 * Not shown on the form; they are read from ini.txt only so that an update writes them back.
	 */
	String staffCd = "";
	String pass = "";
	String tableNo = "";
	
	EditText timeLimit;
	CheckBox useTimeLimit;
	
	String useForeignlang = "";
	

	Denchu00Util utilDroidOrder;
    
    TableLayout layout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setup);
        
       
        this.updateButton = this.findViewById(R.id.update);
        this.storeText = this.findViewById(R.id.store);
        this.serverText = this.findViewById(R.id.serverAddress);
        this.realUseOKChk = this.findViewById(R.id.chkRealUseOK);

        this.layout = findViewById(R.id.widget38);
        
        this.titleTextView = this.findViewById(R.id.textView1);
        this.storeTextView = this.findViewById(R.id.widget32);
        this.serverTextView = this.findViewById(R.id.widget57);
       
        this.timeLimit = this.findViewById(R.id.timeLimit);//オーダー制限時間、オーダー注文間制限時間
        this.useTimeLimit = this.findViewById(R.id.useTimeLimit);
        
        //オーダー制限時間、オーダー注文間制限時間
        setCheckBoxListenner();
        
        setColor();
        
        
        this.utilDroidOrder = new Denchu00Util();
        
        //ボタンを設定
        setSubmitButtonListenner();

        this.storeText.setFocusable(true);
        
		//設定ファイルから初期値を読み込む
		try {
			String readBuf = Denchu00Util.file2str(this, "ini.txt");
			String[] iniAry;
			
			// split drops trailing empty fields, so "12,h,1,1,,888,1,1," gives 8 entries: pass
			// stays empty, and the missing time limit falls back to "".
			iniAry = readBuf.split(",");
			
			if (iniAry.length > 0){
				this.storeText.setText(iniAry[0]);
			}else{
				this.storeText.setText("470005");
			}
			
			if (iniAry.length > 1){
				this.serverText.setText(iniAry[1]);
			}else{
				this.serverText.setText("203.0.113.28");
			}
			
			// A present value other than "1" leaves the checkbox in its layout state; only a
			// missing field forces it on.
			if (iniAry.length > 2){
                if (iniAry[2].equals("1")){
                	this.realUseOKChk.setChecked(true);
                }
			}else{
            	this.realUseOKChk.setChecked(true);
			}
        
			//スタッフＩＤ
			if (iniAry.length > 3){
	            this.staffCd = iniAry[3];
	        }else{
	        	this.staffCd = "1";
			}

			// Index 4 holds pass, which is not shown and is written back as read.
			if (iniAry.length > 4){
	            this.pass = iniAry[4];
			}

			if (iniAry.length > 5){
	            this.tableNo = iniAry[5];
			}else{
	            this.tableNo = "888";
			}
			
			if (iniAry.length > 6){
	            this.useForeignlang = iniAry[6];
	        }else{
	        	this.useForeignlang = "0";
			}
			
			// As with index 2, the box becomes editable only when the flag is "1"; otherwise it
			// keeps its layout setting.
			if (iniAry.length > 7){
	            if (iniAry[7].equals("1")){
	            	this.useTimeLimit.setChecked(true);
	            	this.timeLimit.setFocusableInTouchMode(true);
	            }
	        }else{
	    		this.useTimeLimit.setChecked(false);
			}
			
			if (iniAry.length > 8){
	            this.timeLimit.setText(iniAry[8]);
	        }else{
	            this.timeLimit.setText("");
	        }
			
		} catch (Exception e) {
			this.storeText.setText("470005");
			this.serverText.setText("203.0.113.28");
			this.realUseOKChk.setChecked(true);
			this.staffCd = "1";
			this.tableNo = "888";
			this.useForeignlang = "0";
			this.useTimeLimit.setChecked(false);
			this.timeLimit.setFocusableInTouchMode(false);
			this.timeLimit.setText("");
			
		}
		
		//外国語使用は常に有効
    	this.useForeignlang = "1";
		
    }
    
    private void setSubmitButtonListenner(){
    	this.updateButton.setOnClickListener(this);
    }
    
    private void setCheckBoxListenner(){
    	this.useTimeLimit.setOnClickListener(this);
    }
    
	public void onClick(View v) {
    	
		//クリックイベント設定
        if (!Denchu00Util.isClickEvent()){
        	return ;
        }
		
		
    	//クリック音を鳴らす
    	Denchu00Util.mpClick(this);
    	
		//バイブレーター鳴らす
		Denchu00Util.vbClick(this);
            	
    	// isChecked already reflects this click, so checking makes the time box editable and
    	// unchecking locks it.
    	if(v== this.useTimeLimit){
    		if(this.useTimeLimit.isChecked()){
    			this.timeLimit.setFocusableInTouchMode(true);
    		}else{
    			// In Android, setFocusable(false) also clears focus in touch mode, which undoes
    			// the call above.
    			this.timeLimit.setFocusable(false); 
    		}
    	}
    	
    	if(v== this.updateButton){
    		this.updateButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
    		
    		// Re-enabled on each early return below, so a failed check or save leaves the button
    		// usable.
    		this.updateButton.setClickable(false);//ボタンを無効にする	
    		

			String store = this.storeText.getText().toString();
			String serverUrl = this.serverText.getText().toString();
			
			String realUseOK = "";
			
			if(this.realUseOKChk.isChecked()){
				realUseOK = "1";
			}else{
				realUseOK = "0";
			}
			
			// Only an empty string is rejected; spaces count as input.
			if (store.equals("")){
				Denchu00Util.showDialog(this, "入力エラー", "店舗番号が未入力です。\n(Store No Error)");
				
				this.updateButton.setClickable(true);//ボタンを有効にする	
				return ;
			}
		
    		
    		
    		if (serverUrl.equals("")){
				Denchu00Util.showDialog(this, "入力エラー", "サーバーアドレスが未入力です。\n(Store No Error)");
				
				this.updateButton.setClickable(true);//ボタンを有効にする	
				return ;
    		}
    			
    		
    		//オーダー制限時間、オーダー注文間制限時間
    		String useTimeLimitStr = "";
    		
    		useTimeLimitStr = this.useTimeLimit.isChecked()?"1":"0";

    		
    		
    		// The field order must match the indices read in onCreate, or the next start loads
    		// values into the wrong boxes.
    		String writeData = store + "," + serverUrl + "," + realUseOK;
    		writeData += "," + this.staffCd;
    		writeData += "," + this.pass;
    		writeData += "," + this.tableNo;//座席No
    		writeData += "," + this.useForeignlang;
    		
    		//オーダー制限時間、オーダー注文間制限時間
    		writeData += "," + useTimeLimitStr;
    		writeData += "," + this.timeLimit.getText();
    		
			try {
				// If the write throws, the screen stays open with the typed values so the user can
				// retry.
				Denchu00Util.str2file(this, writeData, "ini.txt");
			} catch (Exception e) {
		        Denchu00Util.showDialog(this, "保存エラー", "設定ファイルの更新に失敗しました。 \n(File Save Error)");
				
		        this.updateButton.setClickable(true);//ボタンを有効にする
		        
				return ;
			}
    		
    		//画面遷移 
    		Intent intent = new Intent(this, Denchu10Login.class);
    		
    		intent.putExtra("DispId" , "Menu");
    		startActivity(intent);
    		
    	    finish();
    	    
    	    this.updateButton.setClickable(true);//ボタンを有効にする
    	}
	}
	
	private void setColor(){
    	
    	//更新ボタン
		this.updateButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		this.updateButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));
		
	}
	
	//back key 
	public boolean dispatchKeyEvent(KeyEvent event) {
		Denchu00Util.aplFinishShowDialog(this, event);
		
	    return super.dispatchKeyEvent(event);
	  }
}
