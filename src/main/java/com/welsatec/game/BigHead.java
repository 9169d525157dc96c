/*
 * Connects a game engine to the Zeus platform and Ares ad SDKs inside one host Activity. The
 * engine sends numeric request codes through onGameRequest and purchase codes through onStartIap;
 * the class answers them with dialogs, share intents, SDK screens or payments, and reports results
 * back through calls on g. Two fields carry state between a request and its later callback:
 * mRequest tells the shared dialog click handler which action opened the dialog, and mIapName
 * tells the pay listener which product it is reporting. onCreate must run before onStartIap,
 * because initSDK builds the mOnPayListener that every payment is given. The remaining lifecycle
 * methods forward the host Activity's callbacks to ZeusPlatform.Lifecycle and print any exception
 * instead of throwing it.
 */
package com.welsatec.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsadex.R;
import com.welsatec.util.JniProxy;
import com.welsatec.util.OnJniListener;
import com.welsatec.util.g;
import com.zeus.config.api.ZeusRemoteConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.user.api.OnIndulgenceTimeListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own button listener for every input dialog, so onClick has to work out from mRequest
 * which request opened the dialog.
 */
public class BigHead implements OnJniListener, DialogInterface.OnClickListener {

    /**
     * Request codes compared in onGameRequest; codes that have no branch there only update
     * mRequest.
     */
    private static final int SE_INIT = -1;
    private static final int SE_EXIT = 0;
    private static final int SE_SHARE = 1;
    private static final int SE_MOREGAME = 2;
    private static final int SE_EXCHANGE = 3;
    private static final int SE_UPDATE_USERNAME = 4;
    private static final int SE_RATE = 5;
    private static final int SE_FEEDBACK = 6;

    private static final int SE_PRIVACY = 7;
    private static final int SE_PROTOCOL = 8;
    private static final int SE_PRIVACYPOLICY = 9;

    private static final int SE_GAME_START = 10;
    private static final int SE_GAME_PAUSE = 11;
    private static final int SE_GAME_RESUME = 12;
    private static final int SE_GAME_WIN = 13;
    private static final int SE_GAME_LOSE = 14;
    /**
     * SE_GAME_OVER aliases SE_GAME_LOSE, and SE_GAME_LOADOVER has the same value 14, so the three
     * codes cannot be told apart.
     */
    private static final int SE_GAME_OVER = SE_GAME_LOSE;
    private static final int SE_GAME_LOADOVER = 14;

    private static final int SE_CHARGE = 25;

    private static final int SE_LEADERBOARD = 20;

    private static final int SE_DISABLE_AD = 21;

    private static final int SE_IAP_LIMIT = 27;

    /**
     * Static so that the static getAppVersionName can use it for logging as well.
     */
    private static String TAG = "Karting";

    /**
     * Holds the last code passed to onGameRequest; onClick reads it when a dialog button is
     * pressed, and only SE_EXCHANGE leads to an action.
     */
    private int mRequest = 0;
    private int mGraphic = 0;

    private String m_AdType = "";

    private Activity mActivity;

    private OnPayListener mOnPayListener;
    /**
     * Product code of the latest purchase; the pay callbacks read it, so a second onStartIap
     * before the first result arrives makes both results report the newer code.
     */
    private int mIapName;

    final static boolean debug_mode = false;
    final static boolean cheat_mode = true;

    /**
     * Keeps the host Activity, which later supplies the UI thread, dialog context, assets and the
     * argument for SDK calls.
     */
    public BigHead(Activity activity){
        mActivity=activity;
        List<String> keywords = new ArrayList<>();
        keywords.add("REWARD-9201151");
        keywords.add("DEFAULT-4063258");
        int ver_api = Build.VERSION.SDK_INT;
    }

    /**
     * The ad SDK gets the back press first; when onBackPressed returns true the platform exit is
     * skipped.
     */
    private void ExitGame(){
        try{
            if(AresAdSdk.getInstance().onBackPressed()){
                return;
            }
            ZeusPlatform.getInstance().exitGame();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queries paid orders first so their product ids are sent before the flags, then passes each
     * platform switch to g.OnConsole as "on" or "off"; for example, a true "pay_estimate" switch
     * sends ("GameIAP", "on").
     */
    private void GameStart(){
        checkPay();
        g.OnConsole("GameTest", "off");
        g.OnConsole("Frame", "off");
        g.OnConsole("GameCheat", "on");
        g.OnConsole("GameIAP", ZeusPlatform.getInstance().getSwitchState("pay_estimate") ?"on":"off");
        g.OnConsole("LittleGame", ZeusPlatform.getInstance().getSwitchState("littlegame") ?"on":"off");
        g.OnConsole("IfShowMarket", ZeusPlatform.getInstance().getSwitchState("showMarket") ?"on":"off");
        g.OnConsole("IfAboutUs", ZeusPlatform.getInstance().getSwitchState("kefu") ?"on":"off");
        g.OnConsole("IfShare", ZeusPlatform.getInstance().getSwitchState("share") ?"on":"off");
        g.OnConsole("IfShowRemovead ", AresAdSdk.getInstance().showAdTip() ?"on":"off");
        g.OnConsole("IfIncentive_ad", ZeusPlatform.getInstance().getSwitchState("incentive_ad_2") ?"on":"off");
        g.OnConsole("IfMoreGame", ZeusRemoteConfig.getInstance().getBoolean("mutualpush") ?"on":"off");
        g.OnConsole("Publish_channel", ZeusPlatform.getInstance().getChannelName());
        g.OnConsole("VersionCode", getAppVersionName(mActivity));
        g.OnConsole("IsRealName", ZeusPlatform.getInstance().isRealNameCertification() ?"on":"off");
        g.OnConsole("IsAdult", ZeusPlatform.getInstance().isAdult() ?"on":"off");
        // Numbers are turned into decimal strings by appending to ""; an age of 18 is sent as
        // "18".
        g.OnConsole("Age", ZeusPlatform.getInstance().getAge()+"");
        g.OnConsole("MaxPayAmountOfMonth", ZeusPlatform.getInstance().getMaxPayAmountOfMonth()+"");
        g.OnConsole("PayBalanceOfMonth", ZeusPlatform.getInstance().getPayBalanceOfMonth()+"");
        g.OnConsole("PayAmountOfMonth", ZeusPlatform.getInstance().getPayAmountOfMonth()+"");
        g.OnConsole("MaxPayEveryTime",ZeusPlatform.getInstance().getMaxPayEveryTime()+"");
        // The listener is registered again on each SE_GAME_START, and every tick's remaining-time
        // value is forwarded as a decimal string.
        ZeusPlatform.getInstance().setOnIndulgenceTimeListener(new OnIndulgenceTimeListener() {
            @Override
            public void onTick(long l) {
                Log.d(TAG, "onTick: "+l);
                g.OnConsole("PlayTimeRemain", l+"");
            }
        });
        long maxPlayTime = ZeusPlatform.getInstance().getMaxPlayTime();
        g.OnConsole("MaxPlayTime", maxPlayTime+"");
        Log.d(TAG, "maxPlayTime: "+maxPlayTime);
        Log.d(TAG, "========GameStart====================4");
    }

    private void SetGraphic(int n){
        if(mGraphic != n){
            mGraphic = n;
        }
    }

    /**
     * Returns "Unknown" when the context or package manager is null, when no package info is
     * returned, or when the package name is not found; otherwise it returns the manifest version
     * name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "Unknown";
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        versionName = packageInfo.versionName;
                    }
                }
            } catch (PackageManager.NameNotFoundException exception) {
                LogUtils.e(TAG, "[NameNotFoundException] ", exception);
            }
        }
        return versionName;
    }

    /**
     * Returns null if the asset cannot be opened or read, and passes on whatever BitmapFactory
     * decodes, which is null for data it cannot decode.
     */
    private Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = mActivity.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Initialises the platform with the Activity, then builds the pay listener and the ad callback
     * that later requests rely on.
     */
    private void initSDK(){
        ZeusPlatform.getInstance().init(mActivity);
        mOnPayListener = new OnPayListener() {
            @Override
            public void onPayCancel() {
                Log.d(TAG, "onPayCancel: ");
                // Cancel and failure report the same g.i(8) value with the current product code,
                // so the engine receives no failure code or message.
                g.f(mIapName, g.i(8));
            }

            @Override
            public void onPayFailed(int i, String s) {
                Log.e(TAG, "onPayFailed: code="+i+",msg="+s);
                g.f(mIapName, g.i(8));
            }

            @Override
            public void onPaySuccess(PayOrderInfo payOrderInfo) {
                Log.d(TAG, "onPaySuccess: "+payOrderInfo);
                // On success the engine is told first with g.i(7), and then the order is passed
                // back to the platform through gameReceivePaySuccess.
                g.f(mIapName, g.i(7));
                ZeusPlatform.getInstance().gameReceivePaySuccess(payOrderInfo);
            }
        };
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String eventType) {

                Log.d(TAG, "onAdCallback: adType="+adType+",adCallbackType="+adCallbackType+",eventType="+eventType);
                // Only ON_REWARD events are forwarded; video and interstitial rewards both go
                // under the key "Video" with the SDK's event type, and all other callbacks are
                // only logged.
                if(adCallbackType == AdCallbackType.ON_REWARD){
                    if(adType == AdType.VIDEO){
                        g.OnConsole("Video", eventType);
                    }else if(adType == AdType.INTERSTITIAL){
                        g.OnConsole("Video", eventType);
                    }
                }
            }
        });
    }

    /**
     * Sends share.jpg from the engine's storage directory to whichever app the user picks in a
     * chooser; any failure, such as no matching activity, is printed and ignored.
     */
    private void share(String packageName){
        try{
            Log.d(TAG, "=======SE_SHARE start===================="+JniProxy.GetStoragePath());
            // The path is joined with no separator, so GetStoragePath must end with one;
            // "/data/x/" gives "/data/x/share.jpg".
            Uri shareUri = Uri.fromFile(new File(JniProxy.GetStoragePath()+"share.jpg"));
            //分享图片
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent = Intent.createChooser(shareIntent, "分享到：");
            mActivity.startActivity(shareIntent);
            Log.d(TAG, "=======SE_SHARE end====================");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * title is a string resource id; the dialog is built on the UI thread because Android views
     * and dialogs must be created there, and BigHead.this handles both buttons.
     */
    public void ShowInputDialog(final int title) {

        final Activity activity = mActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater factory = LayoutInflater.from(activity);
                // The inflated layout has to contain an EditText with id editText_prompt, since
                // onClick looks it up by that id.
                final View textEntryView = factory.inflate(R.layout.input_view, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(title);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setView(textEntryView);
                dialog.setPositiveButton(R.string.confirm, BigHead.this);
                dialog.setNegativeButton(R.string.cancel, BigHead.this);
                dialog.create().show();
            }
        });
    }

    /**
     * Posts the toast to the UI thread so it can be called from the engine's thread.
     */
    void ShowToastText(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports each order the platform returns as ("CheckPayOK", productId); an empty list or a
     * failed query sends nothing.
     */
    public void checkPay() {
        try{
            ZeusPlatform.getInstance().queryPayOrderInfo(
                    new OnQueryPayOrderListener() {
                        @Override
                        public void onQuerySuccess(List<PayOrderInfo> arrayList) {
                            for (PayOrderInfo order:arrayList
                                 ) {
                                g.OnConsole("CheckPayOK", order.getProductId());
                            }
                        }

                        @Override
                        public void onQueryFailed(int i, String s) {

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the store page, and the reward callback sends ("Market", "") with no payload.
     */
    public void gotoMarket(){
        try{
            ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
                @Override
                public void onReward(String s) {
                    Log.d(TAG, "goto market award.");
                    g.OnConsole("Market", "");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle method must be called from the host Activity's matching callback so the
     * platform SDK sees the same events.
     */
    public void onActivityResult(int i, int i1, Intent intent) {
        try{
            ZeusPlatform.Lifecycle.onActivityResult(i,i1,intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the confirm button acts; the text is trimmed, so "  AB12 " becomes "AB12", and
        // input that is empty after trimming is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String userName = ((EditText)((AlertDialog)dialog).findViewById(R.id.editText_prompt)).getText().toString().trim();
            if (userName.length() <= 0)
                return;
            if (mRequest == SE_EXCHANGE){
                // The trimmed text is redeemed as a CD key; success forwards the server's string
                // as "ExchangeOK", while failure logs, shows a toast and forwards the message as
                // "ExchangeFailed".
                ZeusPlatform.getInstance().useCdKey(userName, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        g.OnConsole("ExchangeOK", s);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        Log.e(TAG, "Failed,code:"+i+" ,msg:"+s);
                        Toast.makeText(mActivity, "兑换失败："+s, Toast.LENGTH_SHORT).show();
                        g.OnConsole("ExchangeFailed", s);
                    }
                });
            }

        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        try{
            ZeusPlatform.Lifecycle.onConfigurationChanged(configuration);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must come before any onStartIap, because the pay listener is only created inside initSDK; an
     * exception during setup is printed rather than stopping the Activity.
     */
    public void onCreate(Bundle bundle) {
        try{
            initSDK();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try{
            ZeusPlatform.Lifecycle.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onGameRequest(int n) {
        mRequest = n;
        try
        {
            if(n == SE_EXIT){
                // The exit runs on the UI thread because the ad SDK's back-press handling and the
                // platform exit may show UI.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExitGame();
                    }
                });
            }
            else if (n == SE_SHARE){
                share("http://www.publisher.example/games/download.html");
            }
            else if(n == SE_MOREGAME){
                ZeusPlatform.getInstance().leisureGameSubject();
            }
            else if (n == SE_EXCHANGE){
                ShowInputDialog(R.string.exchange);
            }
            else if (n == SE_UPDATE_USERNAME){

                ShowInputDialog(R.string.rename);
            }
            else if (n == SE_RATE){
                gotoMarket();
            }
            else if(n == SE_DISABLE_AD){
                boolean removead = ZeusPlatform.getInstance().getSwitchState("removead");
            }
            else if (n == SE_PRIVACY){
                ZeusPlatform.getInstance().showPrivacyPolicyDetail(mActivity);
            }
            else if (n == SE_PRIVACYPOLICY){
                ZeusPlatform.getInstance().showPrivacyPolicy(mActivity);
            }
            else if (n == SE_PROTOCOL){
                ZeusPlatform.getInstance().showUserProtocolDetail(mActivity);
            }
            else if(n == SE_GAME_START){
                GameStart();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    public void onNewIntent(Intent intent) {
        try{
            ZeusPlatform.Lifecycle.onNewIntent(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onPause() {
        try{
            ZeusPlatform.Lifecycle.onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        try{
            ZeusPlatform.Lifecycle.onRequestPermissionsResult(i, strings, ints);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onRestart() {
        try{
            ZeusPlatform.Lifecycle.onRestart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onResume() {
        try{
            // The engine is notified before the platform's resume handling runs.
            g.OnConsole("onResume","");
            ZeusPlatform.Lifecycle.onResume();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStart() {
        try{
            ZeusPlatform.Lifecycle.onStart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStartIap(int name) {
        try{
            mIapName = name;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayParams params = new PayParams();
                    // The price of 1 is a default that each case replaces; for example, code 2
                    // gives product id "2" at 18 yuan with 90 rulers, and any code other than 1 to
                    // 3 costs 1 yuan.
                    params.setPrice(1);
                    params.setUnit(PayParams.UNIT.RMB_YUAN);
                    params.setProductId(mIapName + "");
                    switch (mIapName) {
                        case 1:
                            params.setPrice(6);
                            params.setProductName("小型尺子礼包");
                            params.setProductDesc("获得30个尺子");
                            break;
                        case 2:
                            params.setPrice(18);
                            params.setProductName("中型尺子礼包");
                            params.setProductDesc("获得90个尺子");
                            break;
                        case 3:
                            params.setPrice(30);
                            params.setProductName("大型尺子礼包");
                            params.setProductDesc("获得200个尺子");
                            break;
                        default:
                            params.setPrice(1);
                            params.setProductName("礼包");
                            params.setProductDesc("获得水晶");
                            break;
                    }

                    // Passes the listener built in initSDK, so the result arrives in onPaySuccess,
                    // onPayFailed or onPayCancel with mIapName.
                    ZeusPlatform.getInstance().pay(mActivity, params, mOnPayListener);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStop() {
        try{
            ZeusPlatform.Lifecycle.onStop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
