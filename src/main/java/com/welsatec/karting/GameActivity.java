/*
 * Hosts a native game inside Android's NativeActivity and bridges it to the Java side: the native
 * libraries load when the class is initialised, onCreate builds the mGame delegate and its
 * JniProxy, and each lifecycle callback is then forwarded to mGame. Public methods supply device
 * facts, ad calls and analytics events, mostly through the ad and analytics SDKs, with exceptions
 * caught and printed so failures do not escape. The static mActivity, set in onCreate, is shared
 * by the static EventRecord methods and the ad calls. The window is kept full screen, kept awake
 * and reapplied to immersive mode on resume and whenever the system bars reappear.
 */
package com.welsatec.karting;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welsatec.game.BigHead;
import com.welsatec.util.JniProxy;
import com.welsatec.util.g;
import com.zeus.analytics.umeng.api.UMengAnalytics;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class GameActivity extends NativeActivity {
	private static String TAG = "GameActivity";
	private ApplicationInfo mApplicationInfo;
	private RelativeLayout mLayout;

	/**
	 * Set in onCreate and never cleared; static methods use it to reach the UI thread and the ad
	 * SDK.
	 */
	private static GameActivity mActivity;
    static final boolean fake_mode_ad = false;
	private OrientationEventListener mOrientationListener;

	private JniProxy mJniProxy;
	private BigHead mGame;

	static {
		// Runs once when the class is first initialised, so the three libraries are loaded before
		// onCreate; if any one fails to link, the process exits with status 1 instead of running
		// without native code.
		try {
			Log.d(TAG, "load openal begin");
			System.loadLibrary("Playfab");
			System.loadLibrary("openal");
			System.loadLibrary("zdgame");
			Log.d(TAG, "load openal end");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("Native code library failed to load.\n" + e);
			System.exit(1);
		}
	}

	private static String eventType = "";
	private static String eventKey = "";
	private static String eventValue = "";
	private static int eventNum = 0;

	/**
	 * Sends a bare event name to the analytics SDK; posted through runOnUiThread by the
	 * one-argument EventRecord.
	 */
	private static class EventThread implements Runnable {
		private String eventType;

		public EventThread(String eventType) {
			this.eventType = eventType;
		}

		@Override
		public void run() {
			UMengAnalytics.onEvent(eventType);
		}
	}

	/**
	 * Sends the event with a one-entry key/value map and an integer value in a single call.
	 */
	private static class EventThreadMapNum implements Runnable {
		private String eventType;
		private String eventKey;
		private String eventValue;
		private int number;

		public EventThreadMapNum(String eventType, String eventKey, String eventValue, int number) {
			this.eventType = eventType;
			this.eventKey = eventKey;
			this.eventValue = eventValue;
			this.number = number;
		}

		@Override
		public void run() {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put(eventKey, eventValue);
			UMengAnalytics.onEventValue(eventType, hashMap, number);
		}
	}

	/**
	 * Level events join key and value into one level name, so key "stage" and value "3" become
	 * "stage_3"; "adjust" is dropped, and any other type is sent with a one-entry map.
	 */
	private static class EventThreadMap implements Runnable {
		private String eventType;
		private String eventKey;
		private String eventValue;

		public EventThreadMap(String eventType, String eventKey, String eventValue) {
			this.eventType = eventType;
			this.eventKey = eventKey;
			this.eventValue = eventValue;
		}

		@Override
		public void run() {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put(eventKey, eventValue);
			switch (eventType) {
				case "startLevel":
					UMengAnalytics.startLevel(eventKey + "_" + eventValue);
					break;
				case "failLevel":
					UMengAnalytics.failLevel(eventKey + "_" + eventValue);
					break;
				case "finishLevel":
					UMengAnalytics.finishLevel(eventKey + "_" + eventValue);
					break;
				case "adjust":
					break;
				default:
					UMengAnalytics.onEvent(eventType, hashMap);
					break;
			}
		}
	}

	/**
	 * If called before onCreate, mActivity is null; the resulting NullPointerException is caught
	 * and printed and the event is lost.
	 */
	public static void EventRecord(String eventType) {
		try {
			mActivity.runOnUiThread(new EventThread(eventType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void EventRecord(String eventType, String eventKey, String eventValue) {
		try {
			mActivity.runOnUiThread(new EventThreadMap(eventType, eventKey, eventValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void EventRecord(String eventType, String eventKey, String eventValue, int number) {
		try {
			mActivity.runOnUiThread(new EventThreadMapNum(eventType, eventKey, eventValue, number));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String GetChannel() {
        return "android";
    }

	public String GetCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Builds a 15-character string: "35" followed by each of 13 Build fields' length modulo 10, so
	 * a BOARD of length 17 adds the digit 7. That string's hashCode forms the UUID's high half and
	 * the serial's hashCode its low half, so the same device and build give the same id.
	 */
	public String GetDeviceId() {
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
				+ (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

		String szId = "";
		try {
			// SERIAL is read by reflection; if the field is missing or the read throws, the catch
			// uses a fixed low half instead.
			szId = Build.class.getField("SERIAL").get(null).toString();
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), szId.hashCode());
			return deviceUuid.toString();
		} catch (Exception e) {
			// fixed fallback when the serial can't be read
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), -905839116);
			return deviceUuid.toString();
		}
	}

	public String GetDeviceModel() {
		return Build.BRAND + " " + Build.MODEL;
	}

	public String GetLanguage() {
		return "1";
	}

	public String GetRegion() {
		return "CN";
	}
	/**
	 * Fixed value returned to the caller regardless of the current device orientation.
	 */
	public int GetScreenOrientation() {
		return 2;
	}

	/**
	 * Any lookup failure is caught, so the declared exception is never thrown and "0.99" is
	 * returned instead.
	 */
	public String GetVersionName() throws Exception {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.99";
	}

	/**
	 * True only when the app includes ads, the "incentive_ad_2" switch is on, and a reward ad of
	 * some type is ready for this placement; any exception counts as no video.
	 */
	public boolean HasVideo(String m_InterType) {
		try {
			Log.d(TAG, " HasVideo1: id " + m_InterType);
			if (AresAdSdk.getInstance().isIncludeAd()) {
				Log.d(TAG, " HasVideo2: id " + m_InterType);
				if (ZeusPlatform.getInstance().getSwitchState("incentive_ad_2")) {
					Log.d(TAG, " HasVideo3: id " + m_InterType);
					if(AresAdSdk.getInstance().hasRewardAd(mActivity, m_InterType) != AdType.NONE)
					{
						Log.d(TAG, " HasVideo4: id " + m_InterType);
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, " HasVideo -1 : id " + m_InterType);
			e.printStackTrace();
		}
		return false;

	}

	public void HideBanner() {
		try {
			Log.d(TAG, " HideBanner ");
			AresAdSdk.getInstance().closeAd(AdType.BANNER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The resolveActivity check skips startActivity when no installed app handles the URI, which
	 * would otherwise throw ActivityNotFoundException.
	 */
	public void OpenURL(String uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// 验证Intent是否存在
			if (intent.resolveActivity(getPackageManager()) != null) {
				// Intnet跳转
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean Request(int requestType) {
		return mGame.onGameRequest(requestType);
	}

	/**
	 * The argument is only logged; the banner always uses the "main" placement at the bottom of
	 * the screen.
	 */
	public void ShowBanner(String m_InterType) {
		try {
			Log.d(TAG, " ShowBanner: m_InterType " + m_InterType);
			AresAdSdk.getInstance().showBannerAd(mActivity, Gravity.BOTTOM, "main");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ShowInterstitial(String m_InterType) {
		try {
			Log.d(TAG, " ShowInterstitial: m_InterType " + m_InterType);
			AresAdSdk.getInstance().showInterstitialAd(mActivity, m_InterType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ShowVideo(String m_InterType) {
		try {
			Log.d(TAG, " ShowVideo: id " + m_InterType);
			AresAdSdk.getInstance().showRewardAd(mActivity, m_InterType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void StartIap(int iapIndex) {
		mGame.onStartIap(iapIndex);
	}

	/**
	 * The ad SDK sees every touch first; if it throws, the event still reaches the normal dispatch
	 * below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			AresAdSdk.getInstance().dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void getKeyHashes() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.welsatec.karting", PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) { }
	}

	/**
	 * Mounted read-only storage counts as readable but not writable.
	 */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mGame.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The ad SDK may consume the back press; if it throws, super is not called and the press is
	 * ignored.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (!AresAdSdk.getInstance().onBackPressed()){
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mGame.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, " GameActivity OnCreate ");
		super.onCreate(savedInstanceState);

		// Assigned before mGame exists, so static methods reached during setup can already find
		// the activity.
		mActivity = this;
		// Immersive sticky mode needs API 19; the listener reapplies it because the system clears
		// these flags when the bars are shown.
		if (Build.VERSION.SDK_INT >= 19) {
			setImmersiveSticky();
			getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									setImmersiveSticky();
								}
							});
		}
		if (!isExternalStorageWritable()) {
			Log.d(TAG, "External Storage can't Write");
		}
		if (!isExternalStorageReadable()) {
			Log.d(TAG, "External Storage can't read");
		}

		// "/sdcard/Android/data/[packageName]/files/"
		String dir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.getPackageName() + "/files/";
		// Ensures the app's external files directory exists; a failure is only logged and startup
		// continues.
		_dirChecker(dir);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		//初始化游戏
		mGame = new BigHead(this);
		mJniProxy = new JniProxy(this, mGame);

		mLayout = new RelativeLayout(this);
		setContentView(mLayout);
		
		//保持屏幕不熄灭
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//横竖屏方向改变回调
		mOrientationListener = new OrientationEventListener(getApplicationContext()) {
			// Receives the sensor angle in degrees, or -1 when the device is flat, together with
			// the current display rotation.
			public void onOrientationChanged(int orientation) {
				//服务界面方向更新
				g.OnRotate(orientation, GameActivity.this.getWindowManager().getDefaultDisplay().getRotation());
			}
		};

		// Listening starts only on devices with a usable orientation sensor; onDestroy disables it
		// either way.
		if (mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		}

		// The game's own onCreate runs last, after the window, layout and listeners are ready.
		mGame.onCreate(savedInstanceState);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOrientationListener.disable();
		try {
			mGame.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			mGame.onNewIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "GameActivity:onPause");
		super.onPause();
		try {
			mGame.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			mGame.onRestart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mGame.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Applies the strongest hiding each API band supports: low profile for 11–13, plus full
		// screen for 14–18, immersive sticky from 19; below 11 nothing changes.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 11 && sdk < 14) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (sdk >= 14 && sdk < 19) {
			getWindow().getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (sdk >= 19) {
			setImmersiveSticky();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			mGame.onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			mGame.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setImmersiveSticky() {
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/**
	 * mkdirs creates missing parents too; if the path exists as a plain file, isDirectory is
	 * false, mkdirs fails and only a log line results.
	 */
	private void _dirChecker(String dir) {
		File f = new File(dir);
		if (!f.isDirectory()) {
			if (!f.mkdirs()) {
				Log.d(TAG, "create directory failed.");
				return;
			}
		}
	}
}
