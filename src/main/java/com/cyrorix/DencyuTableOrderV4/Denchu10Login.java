/*
 * Runs the login screen of a table-ordering tablet. onCreate reads a comma-separated settings file
 * into fields, filling gaps with built-in defaults, and loads background and color settings from
 * the server into Denchu00Util's static fields. If the activity starts with no screen ID and a
 * store ID is on file, it logs in at once with the stored staff credentials and skips the form.
 * Otherwise onClick validates the typed store, staff, password and table number, checks the staff
 * member with the server through staffCheck, rewrites the settings file and opens the
 * customer-info or menu screen. The server calls share one pattern: up to RETRY_CNT attempts with
 * SLEEP_TIME pauses, then a dialog or toast when all attempts fail.
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Denchu10Login extends Activity implements View.OnClickListener {

	/**
	 * Start as the settings-file values; on submit, onClick replaces staff, pass and tableNo with
	 * the typed values, and those values are what get saved back.
	 */
	String storeId = "";		//店舗ID
	String storeName = "";		//店舗名称
	String staff = "";			//スタッフID
	String pass = "";			//パスワード
	String tableNo = "";		//テーブルNO
	String URL = "";
	String str = "";

	Handler handler = new Handler();

	Button submitButton;
	Button backButton;
	EditText storeText;
	EditText staffText;
	EditText passText;
	EditText tableNoText;
	CheckBox useForeignlangChk;

	String DispId = "";			//画面ID
	/**
	 * Host part of every servlet URL built in this class; it is set only from the settings file or
	 * its default.
	 */
	String serverAddress = "";	//サーバーURL
	/**
	 * When this is not "1", onClick rejects store numbers in a reserved numeric range.
	 */
	String realUseOK = "";		//実店舗使用可フラグ
	String useForeignlang = "";	//外国語使用可フラグ
	int runSubmit = 0;			//SUBMITボタン処理中フラグ

	TableLayout layout;
	TextView titleTextView;
	TextView storeTextView;
	TextView staffTextView;
	TextView passTextView;
	TextView tableNoTextView;
	//Android-ID用テキストビュー
	TextView androidIdTextView;

	Denchu00Util utilDroidOrder;

	String mstInputCustInfo = "";	//客情報通過フラグ

	//ini情報用
	String iniInfo = "";

	//時間管理に関する情報
	String isUseTimeLimit = "0"; 	//時間制限に関する設定を使う(1:使う、0:使わない)
	/**
	 * Ninth settings field; it is read and written back unchanged.
	 */
	String timeLimit = "10"; 		//制限時間

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Lifts StrictMode's thread checks so the blocking HTTP calls made in onCreate and onClick
		// can run on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);


		submitButton = findViewById(R.id.submit);
		backButton = findViewById(R.id.back);
		storeText = findViewById(R.id.store);
		staffText = findViewById(R.id.staffCd);
		passText = findViewById(R.id.pass);
		tableNoText = findViewById(R.id.tableNo);
		useForeignlangChk = findViewById(R.id.chkUseForeignlang);

		layout = findViewById(R.id.widget38);
		titleTextView = findViewById(R.id.textView1);
		storeTextView = findViewById(R.id.widget32);
		staffTextView = findViewById(R.id.widget40);
		passTextView = findViewById(R.id.widget42);
		tableNoTextView = findViewById(R.id.widget120);
		//ログイン画面にAndroid-ID表示を追加
		androidIdTextView = findViewById(R.id.tableName);

		utilDroidOrder = new Denchu00Util();

		Bundle extras = getIntent().getExtras();

		try {
			// With no extras, extras is null; the exception is swallowed and DispId is then set to
			// "" below.
			DispId = extras.getString("DispId");
		} catch (Exception e) {
		}

		if (DispId == null) {
			DispId = "";
		}

		try {
			//設定ファイル読取
			iniInfo = Denchu00Util.file2str(this, "ini.txt");

			//読み取った設定ファイルの情報を配列化
			String[] dataArry = iniInfo.split(",");

			// Each missing trailing field gets its default, so a file holding only "123456" still
			// yields a full set, with only the store ID taken from the file.
			if (dataArry.length > 0) {
				storeId = dataArry[0];
			} else {
				storeId = "470005";
			}

			if (dataArry.length > 1) {
				serverAddress = dataArry[1];
			} else {
				serverAddress = "203.0.113.28";
			}

			if (dataArry.length > 2) {
				realUseOK = dataArry[2];
			} else {
				realUseOK = "1";
			}

			if (dataArry.length > 3) {
				staff = dataArry[3];
			} else {
				staff = "1";
			}

			if (dataArry.length > 4) {
				pass = dataArry[4];
			} else {
				pass = "1111";
			}

			if (dataArry.length > 5) {
				tableNo = dataArry[5];
			} else {
				tableNo = "888";
			}

			if (dataArry.length > 6) {
				useForeignlang = dataArry[6];
			} else {
				useForeignlang = "0";
			}

			if (dataArry.length > 7) {
				// Only the exact value "1" turns the time limit on; any other value leaves the
				// field's initial "0".
				if (dataArry[7].equals("1")) {
					isUseTimeLimit = "1";
				}
			} else {
				isUseTimeLimit = "0";
			}

			if (dataArry.length > 8) {
				timeLimit = dataArry[8];
			} else {
				timeLimit = "10";
			}

			Denchu00Util.isShownWarning = true;

		} catch (Exception e) {

			// serverAddress is still empty only if the failure came before the second field was
			// assigned, for example when the file cannot be read. Then every value falls back to
			// its default and the warning flag is cleared. A later failure keeps what was already
			// parsed.
			if(serverAddress.equals("")){
				storeId = "470005";
				serverAddress = "203.0.113.28";
				realUseOK = "1";
				staff = "1";
				pass = "1111";
				tableNo = "888";
				useForeignlang = "0";
				isUseTimeLimit = "0";
				timeLimit = "0";
				Denchu00Util.isShownWarning = false;
			}
		}

		if (useForeignlang.equals("1")) {
			useForeignlangChk.setChecked(true);
		}
		useForeignlangChk.setVisibility(View.GONE);
		useForeignlang="1";
		useForeignlangChk.setChecked(true);

		// These calls must run in this order. getColorId and getColor need storeId and
		// serverAddress from the settings above, and setColor reads the colors that getColor has
		// just stored.
		getColorId();

		getColor();

		setColor();

		if (!storeId.equals("")) {
			//客情報入力の成否確認
			mstInputCustInfo = checkMstInputCustInfo();
		}

		mstInputCustInfo = "0";

		//画面IDがなく、店舗IDがある場合、メニューにスキップ
		if (DispId.equals("") && !storeId.equals("")) {
			storeText.setText(storeId);

			//客情報入力フラグが立っていたら
			if (mstInputCustInfo.equals("1")) {
				String mbReceiptNo = "";

				try {
				    mbReceiptNo = Denchu00Util.file2str(this, "recieptNo.txt");
				} catch (Exception e) {
					e.printStackTrace();
				}

				//客情報チェック

				//パラメータセット
				String parameters = "";
				parameters = parameters + "?dataGetState=" + "MRNCHECK";
				parameters = parameters + "&storeId=" + storeId;
				parameters = parameters + "&tableNo=" + tableNo;
				parameters = parameters + "&mbReceiptNo=" + mbReceiptNo;

				String URL = "http://"+serverAddress+"/DENCYU_2015/SPODR_F_Servlet" + parameters;

				String ResultCode = "";

				boolean http_flag = false;

				//比較判定
				for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {

					try {

						ResultCode = Denchu00Util.http2strGet(URL, "");

						http_flag = true;
						break;

					} catch (Exception e) {

						try {
							Thread.sleep(Denchu00Util.SLEEP_TIME);
						} catch (InterruptedException e1) {
						}

						continue;
					}
				}

				if (!http_flag) {
					Denchu00Util.showDialog(Denchu10Login.this,
							"通信エラー", "データの取得に失敗しました。" + '\n' + "ネットワークに問題があります。"	+ '\n' + "(Network Erroor)");
				}

				if(ResultCode.equals("OK")){
					//店員チェック
					if(staffCheck()){
						//メニュー画面へ遷移
						Intent intent = new Intent(Denchu10Login.this, Denchu20Menu.class);
						intent.putExtra("serverAddress", serverAddress);
						intent.putExtra("storeId", storeId);
						intent.putExtra("storeName", storeName);
						intent.putExtra("tableNo", tableNo);
						intent.putExtra("useForeignlang", useForeignlang);
						startActivity(intent);

						finish();
					}
				}
			}
			//客情報入力フラグがなければ、直でメニュー画面へ
			else{
				//店員チェック
				if(staffCheck()){
					//メニュー画面へ遷移
					Intent intent = new Intent(Denchu10Login.this, Denchu20Menu.class);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("useForeignlang", useForeignlang);
					startActivity(intent);

					finish();
				}
			}

		}
		//画面IDがMenuの時は、ログイン画面保持し、入力項目に店舗/店員/テーブルNOの値をセット
		else if(DispId.equals("Menu")){
			storeText.setText(storeId);
			staffText.setText(staff);
			tableNoText.setText(tableNo);
		}

		setSubmitButtonListenner();
		passText.requestFocus();
		setBackButtonListenner();

		//ログイン画面にAndroid-ID表示を追加
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		androidIdTextView.setText("Android-ID：" + android_id);
	}

	/**
	 * Sends the store, staff and password to the servlet with state "P" and reads a tab-separated
	 * reply. An empty first field, which includes an empty reply, means bad credentials, "NotOpen"
	 * means the POS has not been opened, and any other first field is taken as the store name.
	 * Only the last case returns true. It also sets storeName, which every later intent carries.
	 */
	private boolean staffCheck() {

		//パラメータセット
		String URL = "http://"+serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		String parameters = "";
		parameters = parameters + "?dataGetState=" + "P";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&employeeId=" + staff;
		parameters = parameters + "&pass=" + pass;

		URL = URL + parameters;

		boolean http_flag = false;

		//比較判定
		String[] strAry;
		int cnt;
		int len_max = 0;

		String str = "";

		for (cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {

			try {
				str = Denchu00Util.http2strGet(URL, "");

				if (str.equals("")) {
					http_flag = true;
					break;
				}
				strAry = str.split("\t");

				if (strAry[0].equals("") || str.equals("NotOpen")) {
					http_flag = true;
					break;
				}

				if (strAry.length > len_max) {
					http_flag = true;
					break;
				}

				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e) {
				}

			} catch (Exception e) {

				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}

			}
		}
		// http_flag is false only when every attempt threw, so a network error dialog is shown
		// instead of a credentials message.
		if (http_flag) {

			strAry = str.split("\t");

			// "NotOpen" splits to a first field of "NotOpen", not "", so it skips this branch and
			// reaches the next one.
			if (strAry[0].equals("")) {
				Denchu00Util.showDialog(Denchu10Login.this,
						"入力エラー", "スタッフCDかパスワードに誤りがあります。" + '\n' + "(Staff CD or Password Error)");

				return false;
			} else if (str.equals("NotOpen")) {
				Denchu00Util.showDialog(Denchu10Login.this,
						"確認", "POSで開店処理を行ってください。" + '\n' + "(POS Opening Error)");

				return false;
			} else {
				storeName = strAry[0];
				return true;
			}
		} else {
			Denchu00Util.showDialog(Denchu10Login.this,
					"通信エラー", "データの取得に失敗しました。" + '\n'	+ "ネットワークに問題があります。" + '\n' + "(Network Erroor)");

			return false;
		}

	}

	/**
	 * Asks the servlet whether this store needs customer info entered and returns the raw reply,
	 * or "" if every attempt failed. Callers compare it with "1". It writes the URL field instead
	 * of a local variable.
	 */
	private String checkMstInputCustInfo() {

		String str = "";
		URL = "http://"+serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		//パラメータセット
		String parameters = "";
		parameters = parameters + "?dataGetState=" + "CUSTINFO_INPUT";
		parameters = parameters + "&storeId=" + storeId;
		URL = URL + parameters;

		boolean http_flag = false;
		//比較判定

		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {

			try {
				str = Denchu00Util.http2strGet(URL, "");
				http_flag = true;
				break;

			} catch (Exception e) {

				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}

			}
		}
		if (!http_flag) {
			Denchu00Util.showDialog(Denchu10Login.this,
					"通信エラー", "データの取得に失敗しました。" + '\n' + "ネットワークに問題があります。" + '\n' + "(Network Erroor)");
		}

		return str;

	}

	private String checkOrderSheetExist() {

		//パラメータセット
		String parameters = "";
		parameters = parameters + "?dataGetState=S";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&tableNo=" + tableNo;

		String URL="http://"+serverAddress+"/DENCYU_2015/SPODR_F_Servlet";
		URL = URL + parameters;
		String ResultCode = "";
		boolean http_flag = false;

		//比較判定
		for (int cnt = 0; cnt < 1; cnt++) {

			try {
				ResultCode = Denchu00Util.http2strGet(URL, "");
				http_flag = true;
				break;

			} catch (Exception e) {
				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}

			}
		}
		if (!http_flag) {
			Denchu00Util.showDialog(Denchu10Login.this,
					"通信エラー", "テーブルNoの登録に失敗しました。" + '\n' + "(Table No Entry Error)");
		}

		return ResultCode;
	}

	private void setSubmitButtonListenner() {

		submitButton.setOnClickListener(this);

	}
	private void setBackButtonListenner() {

		backButton.setOnClickListener(this);

	}

	/**
	 * Handles both buttons. Each validation failure shows a dialog and makes submit clickable
	 * again before returning, so the user can retry.
	 */
	public void onClick(View v) {

		//一定時間内の連続クリックを制限
		if (!Denchu00Util.isClickEvent()){
			return;
		}
		Denchu00Util.mpClick(this);
		Denchu00Util.vbClick(this);


		if (v == submitButton) {

			submitButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			// Submit is made unclickable and recolored while the checks run, which keeps a second
			// tap from starting a second login.
			submitButton.setClickable(false);

			String input_storeId = storeText.getText().toString();
			staff = staffText.getText().toString();
			pass = passText.getText().toString();
			tableNo = tableNoText.getText().toString();

			if (input_storeId.equals("")) {
				Denchu00Util.showDialog(Denchu10Login.this,
						"入力エラー", "店舗番号が未入力です。" + '\n' + "(Store No Error)");
				submitButton.setClickable(true);
				return;
			}

			if (staff.equals("")) {
				Denchu00Util.showDialog(Denchu10Login.this,
						"入力エラー", "スタッフCDが未入力です。" + '\n' + "(Staff CD Error)");
				submitButton.setClickable(true);
				return;
			}

			if (pass.equals("")) {
				Denchu00Util.showDialog(Denchu10Login.this,
						"入力エラー", "パスワードが未入力です。" + '\n' + "(Password Error)");
				submitButton.setClickable(true);
				return;
			}

			//実店舗以外をテストで使用可能にする
			if (!realUseOK.equals("1")) {
				int intStore = 0;
				try {
					intStore = Integer.parseInt(input_storeId);
				} catch (NumberFormatException e) { }
				if (intStore > 100 && intStore < 900000) {
					Denchu00Util.showDialog(Denchu10Login.this,
							"入力エラー", "店舗番号が無効です。" + '\n' + "(Store No Error)");
					submitButton.setClickable(true);
					return;
				}
			}

			//外国語表示チェック
			if(useForeignlangChk.isChecked()){
				useForeignlang="1";
			}else{
				useForeignlang="0";
			}
			useForeignlang="1";

			//店舗番号＝999999、スタッフID＝99、暗証番号＝0000の場合、セットアップ画面へ
			if (input_storeId.equals("999999") && staff.equals("99") && pass.equals("0000")) {

				Intent intent = new Intent(Denchu10Login.this, Denchu99SetUp.class);
				startActivity(intent);
				finish();

			}
			else {

				// The typed store must equal the one from the settings file, so a store can only
				// be changed through setup.
				if (!storeId.equals(input_storeId)) {
					Denchu00Util.showDialog(Denchu10Login.this,
							"入力エラー", "店舗番号が初期設定値と異なります。" + '\n'+ "再度、初期設定を行って下さい。"	+ '\n' + "(Store No Error)");
					submitButton.setClickable(true);
					return;
				}
				else{
					storeId=input_storeId;
				}

				//テーブルNoが未入力の場合、エラーとする
				if (tableNo.equals("")) {
					Denchu00Util.showDialog(Denchu10Login.this,
							"入力エラー", "テーブルNoが未入力です。" + '\n' + "(Table No Error)");
					submitButton.setClickable(true);
					return;
				}

				//店員チェック
				if(staffCheck()){

					//ini情報にOK時の情報を入れる
					String saveIniInfo = storeId +","+serverAddress+","+realUseOK +","+staff +","+pass +","+tableNo +","+useForeignlang +","+isUseTimeLimit +","+timeLimit;
					try {
						Denchu00Util.str2file(this, saveIniInfo, "ini.txt");
					}catch (Exception e1) {
						Denchu00Util.showDialog(
							this, "保存エラー", "設定ファイルの更新に失敗しました。 " + '\n'+ "(File Save Error)");
						submitButton.setClickable(true);
						return;
					}

					String OrderSheetExist = "";

					if(OrderSheetExist.equals("mstInputCustInfo")){
						//mstInputCustInfoFlag更新
						mstInputCustInfo="1";
					}
					else{
						//客情報入力フラグが立っていたら
						if(mstInputCustInfo.equals("1")){
							//伝票Noを記録
							try {
								Denchu00Util.str2file(this, OrderSheetExist, "recieptNo.txt");
							} catch (Exception e1) {
								Denchu00Util.showDialog(this, "保存エラー",
										"レシート番号の保存に失敗しました。 " + '\n' + "(File Save Error)");
								submitButton.setClickable(true);
								return;
							}
						}
						//mstInputCustInfoFlag更新
						mstInputCustInfo="0";
					}

					Intent intent;
					//客情報入力フラグが立っていたら情報入力画面へ
					if (checkMstInputCustInfo().equals("1")) {
						intent = new Intent(Denchu10Login.this, Denchu11InputCustInfo.class);
					}
					//そうでなければそのままメニューへ
					else{
						intent = new Intent(Denchu10Login.this, Denchu20Menu.class);
					}

					// Every screen opened from here gets the same five extras: server, store,
					// store name, table and language flag.
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("useForeignlang", useForeignlang);
					startActivity(intent);

					finish();
				}
			}

			submitButton.setClickable(true);
		}else if(v == backButton){


			// Back goes to the menu with the current field values and no login check.
			backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor11));
			backButton.setClickable(false);

			Intent intent = new Intent(Denchu10Login.this, Denchu20Menu.class);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("useForeignlang", useForeignlang);
			startActivity(intent);

			finish();

			backButton.setClickable(true);
		}
	}


	/**
	 * Posts getType=1 to the POS servlet and stores the reply as the background image number. A
	 * non-numeric reply stores 0, an empty reply changes nothing, and a failure of every attempt
	 * shows a toast.
	 */
	private void getColorId() {

		boolean http_flag = false;

		//パラメータセット
		String URL="http://"+serverAddress+"/DENCYU_2015/POS_M71_F_Servlet";
		String parameters = "storeId=" + storeId + "&getType=1";

		//比較判定
		String str=  "";

		for (int cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {

			try {
				str = Denchu00Util.http2strPost(URL, parameters, "");
				http_flag = true;
				break;

			} catch (Exception e) {

				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}

			}
		}
		if (http_flag) {

			if(!str.equals("")){

				int backImageNo = 0;
				try {
					backImageNo = Integer.parseInt(str);
				} catch (NumberFormatException e) { }

				//背景画像選択を  Denchu00Util に記録
				Denchu00Util.backImageNo = backImageNo;

			}

		} else {
			Toast.makeText(Denchu10Login.this,"背景画像情報が、取得できませんでした。" + '\n' + "(Image Data Get Error)",Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fetches the comma-separated color list and copies its first 13 entries into Denchu00Util's
	 * static color fields, which this screen and other screens read.
	 */
	private void getColor() {

		boolean http_flag = false;

		//パラメータセット
		String URL="http://"+serverAddress+"/DENCYU_2015/POS_M71_F_Servlet";
		String parameters = "storeId=" + storeId;

		//比較判定
		String[] strAry;
		int cnt;
		int len_max = 12;

		String str=  "";

		for (cnt = 0; cnt < Denchu00Util.RETRY_CNT; cnt++) {

			try {
				str = Denchu00Util.http2strPost(URL, parameters, "");
				// An empty reply or a reply with 12 or fewer fields makes the loop try again at
				// once, without the sleep used after an exception.
				if(str.equals("")){
					continue;
				}
				strAry = str.split(",");

				// More than 12 fields are required because indices 0 through 12 are read below.
				if(strAry.length >len_max){
					http_flag = true;
					break;
				}

			} catch (Exception e) {

				try {
					Thread.sleep(Denchu00Util.SLEEP_TIME);
				} catch (InterruptedException e1) {
				}

			}
		}
		if (http_flag) {

			//取得した情報をstrAryに入れる。
			strAry = str.split(",");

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
			Toast.makeText(Denchu10Login.this,"色情報が、取得できませんでした。" + '\n' + "(Color Data Get Error)",Toast.LENGTH_LONG).show();
		}

	}



	/**
	 * If getColor failed, these calls use whatever values Denchu00Util's color fields already
	 * hold.
	 */
	private void setColor() {

		submitButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		submitButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));

		backButton.setBackgroundColor(Color.parseColor(Denchu00Util.SysColor7));
		backButton.setTextColor(Color.parseColor(Denchu00Util.SysColor8));

	}


	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is first passed to the shared helper and then handled as usual, since
		// the result of super is returned.
		Denchu00Util.aplFinishShowDialog(this, event);
		return super.dispatchKeyEvent(event);
	}

}
