/*
 * Reports the app's foreground/background state on a schedule. Each run reads the static volatile
 * currentState, posts the matching action, then advances it with moveState. The screen receiver
 * writes the same field through setState, and both writers lock AppStateReporter.class.
 * reportState also copies each posted action into HeartbeatReporter.sharedState, which decides
 * whether heartbeats go out.
 */
package cn.m4399.operate.control.collect;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.toolkit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 统计应用状态的前台/后台
 */
public class AppStateReporter implements Runnable {

	private Context mContext;
	private ActivityManager activityManager;
    /**
     * Touched only in run and computeAppState; while true, computeAppState returns background
     * without asking ActivityManager.
     */
    private boolean screenOff;
	private static volatile String currentState = "APP_DID_FINISH_LAUNCHING";

	AppStateReporter(Context context) {
		this.mContext = context;
		this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 判断当前Android系统应用处于前台还是后台
	 * @return 判断结果
	 */
	private String computeAppState() {

        if (screenOff) {
            return "APP_WILL_RESIGN_ACTIVE";
        }

		// Looks for this app's process by name; if none matches, state stays 0 and falls to the
		// default branch.
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		
		int state = 0;
		for (RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(mContext.getPackageName())) {
				state = appProcess.importance;
				break;
			}
		}
		
		// Foreground, visible and perceptible map to active, and anything else maps to resigned;
		// for example, a process at IMPORTANCE_SERVICE yields APP_WILL_RESIGN_ACTIVE.
		switch (state) {
		case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
			return "APP_DID_BECOME_ACTIVE";
		case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
			return "APP_DID_BECOME_ACTIVE";
		case 230: // perceptible
			return "APP_DID_BECOME_ACTIVE";
		case RunningAppProcessInfo.IMPORTANCE_SERVICE:
			return "APP_WILL_RESIGN_ACTIVE";
		case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
			return "APP_WILL_RESIGN_ACTIVE";
		case RunningAppProcessInfo.IMPORTANCE_EMPTY:
			return "APP_WILL_RESIGN_ACTIVE";
		default:
			return "APP_WILL_RESIGN_ACTIVE";
		}

	}
	
	private void reportResigned() {
		reportState("APP_WILL_RESIGN_ACTIVE");
		moveState("SCREEN_OFF", "APP_WILL_RESIGN_ACTIVE");
	}

	private void reportLaunched() {
		reportState("APP_DID_FINISH_LAUNCHING");
		moveState("APP_DID_FINISH_LAUNCHING", "APP_DID_BECOME_ACTIVE");
	}
	
	private void reportBecameActive() {
		reportState("APP_DID_BECOME_ACTIVE");
		moveState("SCREEN_UNLOCK", "APP_DID_BECOME_ACTIVE");
	}

	private void setSharedState(String state){
		HeartbeatReporter.sharedState = state;
	}
	
	private void reportState(String state) {

		// The heartbeat gate changes before the POST, so it switches even when the request fails.
		setSharedState(state);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url = "http://api.gamesdk.example/openapi/collect-single.html";
		HttpPost httpPost = new HttpPost(url);
		
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("action", state));
			params.add(new BasicNameValuePair("device", SdkEnvironment.getInstance().buildParamsWithUid()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					params, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int status = response.getStatusLine().getStatusCode();
			// Only a 200 body is logged; failures are just printed, and callers advance the state
			// anyway.
			if (status == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				Logger.log(currentState + "====>" + state + ": " + result + " at " + System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

    /**
     * Runs on the receiver's thread; the class lock is the same one moveState holds.
     */
    public void setState(String state) {
        synchronized (AppStateReporter.class) {
            currentState = state;
        }
    }

	// A state that the receiver set while a report was being sent stays for the next run.
	private static synchronized void moveState(String from, String to) {
		if (currentState.equals(from)) {
			currentState = to;
		}
	}

	@Override
	public void run() {
		// After the launch report the state becomes active, so later runs reach the comparison
		// branch.
		if (currentState.equals("APP_DID_FINISH_LAUNCHING")) { // 进入
			reportLaunched();
		} else if (currentState.equals("SCREEN_OFF")) { // 黑屏
            screenOff = true;
			reportResigned();
		} else if (currentState.equals("SCREEN_UNLOCK")) {
            screenOff = false;
			String state = computeAppState();
			 // Unlock reports active only when the process really is foreground; otherwise the
			 // state is set to resigned with no report.
			 if (state.equals("APP_DID_BECOME_ACTIVE")){
				 reportBecameActive();
			 } else {
			     currentState = "APP_WILL_RESIGN_ACTIVE";
             }
		} else {
			String state = computeAppState();
			// One snapshot feeds both the comparison and moveState. Example: observed
			// APP_WILL_RESIGN_ACTIVE and computed active, so active is posted, and the state moves
			// only if it still reads resigned.
			String observed = currentState;
			if (!observed.equals(state)) {
				reportState(state);
				moveState(observed, state);
			}
		}
	}
}
