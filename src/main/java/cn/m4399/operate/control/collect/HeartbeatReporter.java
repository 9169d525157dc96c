/*
 * Sends an APP_HEARTBEAT POST with the device parameters on each scheduled run. It does so only
 * while the shared state, written by AppStateReporter, says the app was launched or active.
 */
package cn.m4399.operate.control.collect;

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
 * 在线统计
 */
public class HeartbeatReporter implements Runnable {

	/**
	 * Public so AppStateReporter.reportState can write it; volatile because it is written and read
	 * on different executor threads.
	 */
	public static volatile String sharedState = "APP_DID_FINISH_LAUNCHING";

	private void sendHeartbeat() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url = "http://api.gamesdk.example/openapi/collect-single.html";
		HttpPost httpPost = new HttpPost(url);
		
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("action", "APP_HEARTBEAT"));
			params.add(new BasicNameValuePair("device", SdkEnvironment.getInstance().buildParamsWithUid()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int status = response.getStatusLine().getStatusCode();

			if (status == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				Logger.log("HeartBeat", result + " at: " + System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each heartbeat builds a new client and shuts its connection manager down here,
			// whatever the outcome.
			httpClient.getConnectionManager().shutdown();
		}

	}

	@Override
	public void run() {

		// A resigned state suppresses heartbeats until a later report sets it back to active.
		if (sharedState.equals("APP_DID_FINISH_LAUNCHING")
               || sharedState.equals("APP_DID_BECOME_ACTIVE")){
          sendHeartbeat();
		}
	}

}
