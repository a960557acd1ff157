package com.obsavex.syncplus;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.TestResult;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Battery_Test_Report_Fragment extends BaseFragment {

    private  String TAG = "Battery_Test_Report_Fragment";

    private MainActivity mMainActivity;

    private String printerMAC;
    private CitizenPrinter		citizenPrinter;
    private CharSequence        				searchResultList[];



    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    private ImageView ivNeedelView;
    private RotateAnimation animation;
    private float degree,maxDegree;
    private boolean flag;

    int     iRecordId;

    String  sUUID,sTestType,sTestResult,sJobNumber,sVinNumber,sOCV,sStationId,
            sBatteryType,sHybrid,sSetCapacity,sMeasure,sRatingValue,sClubId,sSOH,sSOC,sSocVoltage;
    String  sTimeCloud;

    private Handler mHandler,mHandler2;

//===================================================================================================//
    public interface CallbackInterface {
        void SetStartTestInfo(SetTestParameter.StartTestType startTestType, byte[] bQuickResponse);
        MainActivity getMainActivity();
        void ResetTestParameterForPopOutDialog();
        void HideActionBar_DrawerList();
        void HideDrawerList();
        void ShowActionBar();
        String GetCurrentLoginAccount();
        String getSelectedRecordTime();
        void changeToTab2();
        boolean getReportShowingPage();
        void cancelReportShowing();
        void getBackAction();
    }








//=============================================================================================================================================//
    private class CitizenScan extends Thread{
        private Boolean isCitizenScan = true;

        /**
         * A Handler built without a Looper binds to the thread that constructs this CitizenScan,
         * so that thread needs a Looper; the dialogs shown here must run on the UI thread.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching) );
                        break;

                    case 2:
                        if( mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder( mMainActivity  )
                                .setTitle( R.string.printer_select  )
                                .setItems( searchResultList , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog , int which) {
                                        // The selected row is also the MAC string, so list order
                                        // must match what Search returned.
                                        printerMAC = String.format("%s",searchResultList[which]);
                                        Log.e(TAG,"printerMAC:"+printerMAC);
                                        CitizenConnectMsg();
                                    }
                                } )
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });

                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                // The font is loaded from assets each time the dialog is shown;
                                // the button size is in scaled pixels, so it follows the user's
                                // font scale.
                                Typeface tf = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                b.setTypeface(tf);
                                b.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancelable, so the list closes only when a printer is picked or
                        // Cancel is pressed; the no-printer notice in case 3 can be dismissed
                        // freely.
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    case 3:
                        if( mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();


                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                Typeface tf = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                                b.setTypeface(tf);
                                b.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

        public void run() {
            // The searching progress dialog goes up before the blocking search, and cases 2 and 3
            // both dismiss it.
            btSearchingHandler.sendEmptyMessage(1);

            // Blocks this worker thread; the result is kept in the fragment field because the list
            // dialog and its click index both read it later.
            searchResultList = citizenPrinter.Search();

            // The flag is read only after Search returns, so a scan cancelled while it was
            // blocking posts neither the printer list nor the failure notice.
            if(isCitizenScan == true){
                if( searchResultList.length > 0 )
                    btSearchingHandler.sendEmptyMessage(2);
                else
                    btSearchingHandler.sendEmptyMessage(3);
            }
        }

        private void cancel()
        {
            Thread curThread = currentThread();
            if(!curThread.isInterrupted()){
                // The flag is cleared before the interrupt, so a Search that returns afterwards
                // still skips the result dialogs.
                isCitizenScan = false;
                interrupt();
            }
        }
    }
//--------------------------------------------------------------------------------//

    private class SetSohAnimationThread extends Thread{
        /**
         * Bound to the main Looper, so the needle animation starts on the UI thread even though
         * run executes on a worker thread.
         */
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        ivNeedelView.startAnimation(animation);
                        break;
                }
            }
        };

        public void run()
        {
            try {
                // An interrupt only cuts the delay short; the start message is still sent after
                // the catch.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(1);
        }
    }

    //------------------------------------------------------------------------------------//
    private class NeedleTask extends TimerTask{
        public void run() {
            // While degree is at most three times maxDegree, mHandler is ticked; for example, with
            // maxDegree 60 the limit is 180.
            if (degree<=(maxDegree*3)) {
                mHandler.sendEmptyMessage(0);
            }

            // At exactly three times maxDegree both handlers receive a message in the same tick;
            // mHandler2 fires only while flag is set.
            if (degree >= (maxDegree*3) && flag) {
                mHandler2.sendEmptyMessage(0);
            }
        }
    }





//===================================================================================================//

    class UploadTestResult extends AsyncTask<String, String, String> {

        String sMessage = null;
        /**
         * Starts at 1, so if the reply has no integer "result" the upload counts as successful and
         * the record is marked uploaded.
         */
        int    success = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if( mMainActivity.aCustomProgressDialog.isShowing() ){
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
            }else{
                mMainActivity.SetCustomProgressDialog();
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
                mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                mMainActivity.aCustomProgressDialog.setCancelable(false);
                mMainActivity.aCustomProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tstTyp", sTestType));
            params.add(new BasicNameValuePair("result", sTestResult));
            params.add(new BasicNameValuePair("batTyp", sBatteryType));
            params.add(new BasicNameValuePair("hybrid", sHybrid));
            params.add(new BasicNameValuePair("setCca", sSetCapacity));
            params.add(new BasicNameValuePair("meaCca", sMeasure));
            params.add(new BasicNameValuePair("rating", sRatingValue));
            params.add(new BasicNameValuePair("soh", sSOH));
            params.add(new BasicNameValuePair("soc", sSOC));
            params.add(new BasicNameValuePair("meaVol", sSocVoltage));
            params.add(new BasicNameValuePair("callId", sJobNumber ));
            params.add(new BasicNameValuePair("vin", sVinNumber));
            params.add(new BasicNameValuePair("time", sTimeCloud));
            params.add(new BasicNameValuePair("clubId", sClubId));
            params.add(new BasicNameValuePair("stationId", sStationId));
            params.add(new BasicNameValuePair("account", mMainActivity.sCurrentLoginAccount));

            JSONParser jParser = new JSONParser();
            // The token is passed along with the POST fields, and the error strings below come
            // from the server's token check.
            JSONObject jObject = jParser.makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, MainActivity.token );
            // Check your log cat for JSON reponse
            Log.d("Create Response", jObject.toString());

            try {
                success = jObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if( success == 1 ){
                ContentValues values = new ContentValues();
                values.put(btDB.getUpload_status(), "1");
                // Only the row with this record id is flagged, which keeps it from being treated
                // as not yet uploaded.
                btSqliteDB.update(btDB.getTestRecordTABLE(),values , "_ID" + "=" + iRecordId, null);

                Log.e(TAG,"Complete uploading event and modifying database");
            }else{
                Log.d(TAG, "upload fail");
                String sError = null;
                try {
                    sError = jObject.getString("error");
                    Log.e(TAG,"error:"+sError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no "error" key, sMessage stays null and onPostExecute shows no notice.
                if( sError != null ){
                    if( sError.equals( "verify error" )){
                        sMessage = getString(R.string.token_overdue);
                        Log.e(TAG,"TOKEN_OVERDUE");
                    }else if( sError.equals( "token missing" ) ){
                        sMessage = getString(R.string.token_missing);
                        Log.e(TAG, "TOKEN_MISSING");
                    }else{
                        // Any other server error reuses the retest message, and its dialog leads
                        // to the same logout path.
                        sMessage = getString(R.string.retest_for_db);
                    }
                }
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // Dismiss the progress dialog
            mMainActivity.aCustomProgressDialog.dismiss();

            // A notice appears only on failure with a message; its OK button always logs out and
            // returns to the login view, whichever error occurred.
            if( success != 1 && sMessage!=null){
                mMainActivity.SetCustomAlertDialog();
                mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                mMainActivity.tv_CustomDialogContent.setText(sMessage);
                mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mMainActivity.SetLogoutProcess(null);
                        mMainActivity.CancelAllDialogDisplay();
                        mMainActivity.setLoginView();
                    }
                });

                mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        Typeface tf = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");
                        b.setTypeface(tf);
                        b.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainActivity.fCustomDialogButtonSize);
                    }
                });
                // Cancelable, so dismissing the notice without OK skips the logout.
                mMainActivity.RegistrationErrorDialog.setCancelable(true);
                mMainActivity.RegistrationErrorDialog.show();
            }
        }
    }
//===================================================================================================//


    class SendEmail extends Thread {
        String recipients;
        String sMessage;

        public SendEmail(String recipients) {
            this.recipients = recipients;
        }

        /**
         * call.execute is synchronous, so the request runs on its own thread rather than the UI
         * thread.
         */
        @Override
        public void run() {
            super.run();
            // Message 1 is sent before the request; messages 2 and then 4 are sent only on a
            // non-success HTTP reply, and an IOException sends neither.
            mHandler.sendEmptyMessage(1);

            Call<TestResult> call;
            TestResult testResult = null;

            RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();
            testResult = new TestResult(recipients,sUUID,sTestType,sTestResult,sBatteryType,sSetCapacity,
                    sMeasure,sRatingValue,sSOH,sSOC,sSocVoltage,sJobNumber,sVinNumber,sTimeCloud,sOCV);

            // The token is sent with the standard "Bearer " prefix of the Authorization header.
            call = retrofitInt.postEmail("Bearer " + MainActivity.token,testResult);
            try {
                Response response = call.execute();

                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    try {
                        List testResultList = (List) response.body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "send fail");
                    String sError = null;
                    // no error object is parsed from the response
                    JSONObject jObject = null;
                    try {
                        if (jObject != null) {
                            sError = jObject.getString("error");
                            Log.e(TAG, "error:" + sError);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (sError != null) {
                        // The server's error text is appended to the retest message in
                        // parentheses.
                        sMessage = getString(R.string.retest_for_db) + "(error message:" + sError + ")";
                    }

                    mHandler.sendEmptyMessage(2);
                    mHandler.sendEmptyMessage(4);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
