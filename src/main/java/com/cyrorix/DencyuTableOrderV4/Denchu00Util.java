/*
 * Static helpers shared by the app's screens: HTTP GET and POST calls that return the response
 * body decoded as UTF-8 or Shift_JIS, reading and writing strings in app-private files, alert and
 * red warning dialogs, a back-key exit confirmation, click-rate limiting, click sounds and
 * vibration, and a lookup from a background image number to a drawable id. The class holds state
 * shared by every caller: the last accepted click time, which all three click checks read and
 * update, and the most recent MediaPlayer for each sound, which the exit dialog releases before
 * finishing the activity. backImageNo must be set before getBackImageResource is called, or the
 * lookup yields 0.
 */
package com.cyrorix.DencyuTableOrderV4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Denchu00Util {


    public static final int RETRY_CNT = 5;						//リトライ回数
    public static final int SLEEP_TIME = 200;					//待ち時間（ms）

    public static final int TIMER_START = 1000;					//タイマー開始スタートまでの時間（ms）
    public static final int TIMER_LOOP = 1000;					//タイマーインターバル（ms）
    public static final int TIMER_IDLE = 180;					//アイドル時間（タイマーカウント） ＝3分
    public static final int TIMER_CHECK = 60;					//自動チェック間隔（タイマーカウント） ＝1分

    /**
     * 0 means no background is chosen, and getBackImageResource then returns 0 without searching
     * the table.
     */
    public static int backImageNo=0;

    /**
     * Each row pairs a background number (column 0) with a drawable id (column 1).
     * getBackImageResource scans the rows in order and takes the first match, so a number missing
     * from column 0 resolves to 0.
     */
    public static int backImageResourceAry[][] = {
            {100,R.drawable.back_image_100},
            {101,R.drawable.back_image_101},
            {102,R.drawable.back_image_102},
            {103,R.drawable.back_image_103},
            {104,R.drawable.back_image_104},
            {105,R.drawable.back_image_105},
            {106,R.drawable.back_image_106},
            {107,R.drawable.back_image_107},
            {108,R.drawable.back_image_108},
            {109,R.drawable.back_image_109},
            {110,R.drawable.back_image_110},
            {111,R.drawable.back_image_111},
            {112,R.drawable.back_image_112},
            {113,R.drawable.back_image_113},
            {114,R.drawable.back_image_114},
            {115,R.drawable.back_image_115},
            {116,R.drawable.back_image_116},
            {117,R.drawable.back_image_117},
            {118,R.drawable.back_image_118},
            {119,R.drawable.back_image_119},
            {120,R.drawable.back_image_120},
            {121,R.drawable.back_image_121},
            {200,R.drawable.back_image_200},
            {201,R.drawable.back_image_201},
            {202,R.drawable.back_image_202},
            {203,R.drawable.back_image_203},
            {204,R.drawable.back_image_204},
            {205,R.drawable.back_image_205},
            {206,R.drawable.back_image_206},
            {207,R.drawable.back_image_207},
            {208,R.drawable.back_image_208},
            {209,R.drawable.back_image_209},
            {210,R.drawable.back_image_210},
            {211,R.drawable.back_image_211},
            {212,R.drawable.back_image_212}
    };

    /**
     * Each colour is a "#RRGGBB" string built by prefixing '#' to six hex digits, the form
     * accepted by Color.parseColor.
     */
    public static String SysColor0 = "#" + "000000";	//Black
    public static String SysColor1 = "#" + "FFFFFF";	//White
    public static String SysColor2 = "#" + "FF0000";	//red
    public static String SysColor3 = "#" + "FF69B4";	//pink
    public static String SysColor4 = "#" + "FFFF00";	//yellow
    public static String SysColor5 = "#" + "4169E1";	//blue
    public static String SysColor6 = "#" + "FFFFFF";	//White
    public static String SysColor7 = "#" + "1E90FF";	//DodgerBlue
    public static String SysColor8 = "#" + "FFFFFF";
    public static String SysColor9 = "#" + "808080";
    public static String SysColor10 = "#" + "FFFFFF";
    public static String SysColor11 = "#" + "FF1493";
    public static String SysColor12 = "#" + "FFFFFF";	//White

    //クリックイベントの連続実行防止用システム時間
    private static long mOldClickTime = 0;
    /**
     * Minimum gap in ms between two accepted clicks for the general check; the entry and order
     * checks use 1500 ms and share the same timestamp.
     */
    private static final long CLICK_DELAY = 500;

    //クリックイベントの連続実行防止用システム時間（番号入力用）
    private static final long CLICK_DELAY_ENTRY = 1500;

    //クリックイベントの連続実行防止用システム時間（注文ボタン用）
    private static final long CLICK_DELAY_ORDER_ENTRY = 1500;

    //各種フラグ類
    public static MediaPlayer mp_click = null;
    /**
     * Each sound field keeps only the player from the latest call, so the next call for that
     * sound, or the exit dialog, can release it.
     */
    public static MediaPlayer mp_order = null;
    public static MediaPlayer mp_warning = null;
    public static Vibrator vib_click = null;
    public static Boolean isShownWarning = false;
    public static int isUseTimeLimit = 0;
    public static int endOfTimeLimit = 0;


    //HTTP通信GET用
    public static String http2strGet(String url, String cd) throws Exception {

        // Any cd other than "U" decodes as Shift_JIS; a null cd makes equals throw
        // NullPointerException before any request is made.
        byte[] data = http2dataGet(url);

        if (cd.equals("U"))
            return new String(data, "UTF-8");
        else
            return new String(data, "Shift_JIS");
    }
    /**
     * Reads the whole response body into memory in 1024-byte chunks and returns it as a byte
     * array; any failure propagates to the caller after cleanup.
     */
    private static byte[] http2dataGet(String url) throws Exception {

        URL objUrl;
        HttpURLConnection objConn;
        InputStream objIn;
        ByteArrayOutputStream objBaos;
        int len;
        byte[] data = new byte[1024];

        objConn = null;
        objIn = null;
        objBaos = null;

        try {
            objUrl = new URL(url);
            objConn = (HttpURLConnection)objUrl.openConnection();

            objConn.setUseCaches(false);
            objConn.setRequestMethod("GET");
            objConn.connect();

            objIn = objConn.getInputStream();
            objBaos = new ByteArrayOutputStream();

            while(true) {
                len = objIn.read(data);
                // read returns -1 at end of stream; the <= 0 test also ends the loop on a
                // zero-length read.
                if (len <= 0) break;
                objBaos.write(data, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray below
            // still returns everything written.
            objBaos.close();
            objIn.close();

            objConn.disconnect();

            return objBaos.toByteArray();

        } catch (Exception e) {
            // Closes whatever was opened before the failure, swallows errors from that cleanup,
            // and rethrows the original exception so the caller sees the real cause.
            try {
                if (objConn != null)	objConn.disconnect();
                if (objIn != null)		objIn.close();
                if (objBaos != null)	objBaos.close();
            } catch (Exception e1) {}
            throw e;
        }
    }
    //HTTP通信POST用
    public static String http2strPost(String url, String prms, String cd) throws Exception {

        String strCode;
        // The same charset name is used to encode the request body and to decode the response, so
        // one code governs both directions.
        if (cd.equals("U")){
            strCode = "UTF-8";
        }
        else {
            strCode = "Shift_JIS";
        }
        byte[] data = http2dataPost(url, prms, strCode);
        return new String(data, strCode);
    }
    private static byte[] http2dataPost(String url, String prms, String code) throws Exception {
        URL objUrl;
        HttpURLConnection objConn;
        PrintWriter objPw;
        InputStream objIn;
        ByteArrayOutputStream objBaos;
        int len;
        byte[] data = new byte[1024];
        objConn = null;
        objIn = null;
        objBaos = null;
        try {

            objUrl = new URL(url);
            objConn = (HttpURLConnection)objUrl.openConnection();
            objConn.setDoOutput(true);
            objConn.setUseCaches(false);
            objConn.setRequestMethod("POST");
            // A fixed "ver" header with value "40" goes with every POST; GET requests do not send
            // it.
            objConn.setRequestProperty("ver", "40");
            // prms is written as-is in the chosen charset, so parameter values must already be
            // URL-encoded by the caller, for example with urlEncode and the same cd.
            objPw = new PrintWriter(new OutputStreamWriter(objConn.getOutputStream(),
                    code));
            objPw.print(prms);
            // Closing the writer flushes the request body onto the connection before the response
            // is requested.
            objPw.close();

            objConn.connect();

            // getInputStream sends the request and waits for the response; an HTTP error status
            // makes it throw IOException, which reaches the catch below and propagates.
            objIn = objConn.getInputStream();
            objBaos = new ByteArrayOutputStream();

            while(true) {
                len = objIn.read(data);
                if (len <= 0) break;
                objBaos.write(data, 0, len);
            }
            objBaos.close();
            objIn.close();

            objConn.disconnect();

            return objBaos.toByteArray();

        } catch (Exception e) {
            try {
                if (objConn != null)	objConn.disconnect();
                if (objIn != null)		objIn.close();
                if (objBaos != null)	objBaos.close();
            } catch (Exception e1) {}
            throw e;
        }
    }

    //URLエンコード（パラメータ値用）
    public static String urlEncode(String str, String cd) {
        // "U" encodes as UTF-8 and any other code as Shift_JIS, the same codes as the HTTP helpers.
        try {
            return URLEncoder.encode(str, cd.equals("U") ? "UTF-8" : "Shift_JIS");
        } catch (UnsupportedEncodingException e) {
            // Wraps the checked exception as unchecked so callers of urlEncode need no try/catch.
            throw new IllegalStateException(e);
        }
    }

    //ファイル操作
    public static void str2file(Context ctx, String str, String fnm) throws Exception {
        // getBytes and new String in file2str both use the platform default charset (UTF-8 on
        // Android), so a string written here reads back unchanged.
        byte[] data = str.getBytes();
        data2file(ctx, data, fnm);
    }
    public static String file2str(Context ctx, String fnm) throws Exception {
        byte[] data = file2data(ctx, fnm);
        return new String(data);
    }
    private static void data2file(Context ctx, byte[] data, String fnm) throws Exception {

        OutputStream objOut;
        objOut = null;

        try {
            // MODE_PRIVATE creates or truncates the named file in the app's private storage, so
            // each call replaces the previous contents rather than appending.
            objOut = ctx.openFileOutput(fnm, Context.MODE_PRIVATE);
            objOut.write(data, 0, data.length);
            objOut.close();
        } catch (Exception e) {
            try {
                if (objOut != null)	objOut.close();
            } catch (Exception e1) {}
            throw e;
        }
    }
    private static byte[] file2data(Context ctx, String fnm) throws Exception {

        InputStream objIn;
        ByteArrayOutputStream objBaos;
        int len;
        byte[] data = new byte[1024];

        objIn = null;
        objBaos = null;
        try {
            // A missing file makes openFileInput throw FileNotFoundException, which propagates to
            // the caller of file2str after cleanup.
            objIn = ctx.openFileInput(fnm);
            objBaos = new ByteArrayOutputStream();

            while (true) {
                len = objIn.read(data);
                if (len <= 0) break;
                objBaos.write(data, 0, len);
            }

            objBaos.close();
            objIn.close();

            return objBaos.toByteArray();

        } catch (Exception e) {
            try {
                if (objIn != null)		objIn.close();
                if (objBaos != null)	objBaos.close();
            } catch (Exception e1) {}
            throw e;
        }
    }

    //ダイアログ表示
    public static void showDialog(final Activity activity, String title, String msg) {

        // タイトル、メッセージ、ボタンなどの、アラートエリアを構築
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);

        //dlのタイトルを赤字に設定
        alertDlg.setTitle(Html.fromHtml("<font color=#ff0000>"+title+"</font>"));

        alertDlg.setMessage(msg);
        alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    // Only marks the activity's result as RESULT_OK; the dialog closes itself
                    // after the click and the activity keeps running.
                    public void onClick(DialogInterface dialog, int which) {
                        //呼び出し元に値を受け渡し
                        activity.setResult(Activity.RESULT_OK);
                    }
                });
        alertDlg.create();
        alertDlg.show();
    }

    //ダイアログ表示（背景色を赤に変更）
    public static void showWarning(final Activity activity, String title, String msg){

        // タイトル、メッセージ、ボタンなどの、アラートエリアを構築
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog);

        //dlのタイトルの文字色を設定
        alertDlg.setTitle(Html.fromHtml("<font color=#ff000000>"+title+"</font>"));

        alertDlg.setMessage(msg);
        alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //呼び出し元に値を受け渡し
                        activity.setResult(Activity.RESULT_OK);
                    }
                });
        // The dialog is shown before it is restyled because getButton only returns the positive
        // button once the dialog's views are built by show().
        AlertDialog dialog = alertDlg.create();
        dialog.show();
        //dlの背景色を赤に変更
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.RED));
        //dlのOkボタンを変更
        Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);
        pbutton.setTextSize(30);
        pbutton.setBackgroundColor(Color.LTGRAY);
        //dlのボタンをセンタリング＆2番目の子ビューを非表示にする
        LinearLayout pLayout = (LinearLayout)pbutton.getParent();
        pLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pLayout.getChildAt(1).setVisibility(View.GONE);
    }

    //クリック連続実行防止用
    public static boolean isClickEvent(){
        return checkClickEvent(CLICK_DELAY);
    }

    //クリック連続実行防止用（番号入力用）
    public static boolean isClickEventEntry(){
        return checkClickEvent(CLICK_DELAY_ENTRY);
    }

    //クリック連続実行防止用（注文ボタン用）
    public static boolean isClickEventOrderEntry(){
        return checkClickEvent(CLICK_DELAY_ORDER_ENTRY);
    }

    /**
     * Accepts a click only if at least delay ms have passed since the last accepted click of any
     * kind, and only accepted clicks move the timestamp. Example: a general click accepted at
     * t=1000 makes an entry click at t=1600 fail (600 < 1500), while a general click at t=1600
     * passes (600 >= 500). The first call always passes because the stored time starts at 0.
     */
    private static boolean checkClickEvent(long delay){
        long nowTime = System.currentTimeMillis();
        long diffTime = nowTime - mOldClickTime;
        if(diffTime < delay){
            return false;
        } else {
            mOldClickTime = nowTime;
            return true;
        }
    }

    //ボタン押下時の音
    public static void mpClick(final Context context) {
        // Releasing the previous player first keeps at most one click player alive; a rapid second
        // click stops the first sound and plays a fresh instance.
        if (mp_click != null) {
            mp_click.release();
            mp_click = null;
        }
        mp_click = MediaPlayer.create(context, R.raw.click);
        mp_click.start();
    }

    //ボタン押下時の音（注文）
    public static void mpOrder(final Context context){
        if (mp_order != null) {
            mp_order.release();
            mp_order = null;
        }
        mp_order = MediaPlayer.create(context, R.raw.click2);
        mp_order.start();
    }

    //ボタン押下時の音（警告）
    public static void mpWarning(final Context context){
        if (mp_warning != null) {
            mp_warning.release();
            mp_warning = null;
        }
        mp_warning = MediaPlayer.create(context, R.raw.warning);
        mp_warning.start();
    }

    //ボタン押下時のバイブ
    public static void vbClick(Context context) {
        // The service is fetched again on every call, and each call vibrates for 100 ms.
        if (vib_click != null) {
            vib_click = null;
        }
        vib_click = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib_click.vibrate(100);
    }

    //背景画像
    public static int getBackImageResource() {
        // Example: with backImageNo = 203 the loop stops at row {203, back_image_203} and returns
        // that drawable id. Any number not in the table leaves the result at 0, which callers must
        // treat as having no image.
        int backImageResource = 0;
        if (Denchu00Util.backImageNo!=0){
            for (int i=0;i<Denchu00Util.backImageResourceAry.length;i++) {
                if (Denchu00Util.backImageNo==Denchu00Util.backImageResourceAry[i][0]) {
                    backImageResource = Denchu00Util.backImageResourceAry[i][1];
                    break;
                }
            }
        }
        return backImageResource;
    }

    //戻るキーを押した際の終了確認
    public static void aplFinishShowDialog(final Activity activity, KeyEvent event){
        // Reacting only to ACTION_DOWN keeps the matching key-up of the same press from opening a
        // second dialog.
        if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
            if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("終了確認 (Exit confirmation)");
                alertDialogBuilder.setMessage("アプリを終了しますか？\n\n(Do you want to exit the app?)");
                alertDialogBuilder.setPositiveButton("はい (Yes)",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Releases every player the sound methods left in the static fields and
                        // clears the vibrator reference, so nothing from this session is held
                        // after the activity finishes.
                        if (Denchu00Util.mp_click!=null) {
                            Denchu00Util.mp_click.release();
                            Denchu00Util.mp_click = null;
                        }
                        if (Denchu00Util.mp_order!=null) {
                            Denchu00Util.mp_order.release();
                            Denchu00Util.mp_order = null;
                        }
                        if (Denchu00Util.mp_warning!=null) {
                            Denchu00Util.mp_warning.release();
                            Denchu00Util.mp_warning = null;
                        }
                        if (Denchu00Util.vib_click!=null) {
                            Denchu00Util.vib_click = null;
                        }
                        activity.finish();
                    }
                });
                // "No" has an empty handler, so choosing it only closes the dialog and the app
                // keeps running.
                alertDialogBuilder.setNegativeButton("いいえ (No)",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Being cancelable lets the back key or a tap outside close the dialog, which
                // behaves the same as "No".
                alertDialogBuilder.setCancelable(true);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }
}
