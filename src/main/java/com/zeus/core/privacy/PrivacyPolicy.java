/*
 * Drives the privacy-policy consent flow. It decides whether consent must be asked, starts
 * ZeusDialogActivity or shows an agreement dialog directly, opens single policy documents, and
 * keeps the agreed flag in ZeusCache. Static fields hold the waiting listeners, the per-channel
 * display rules and a showing flag between calls, because the consent dialog may run in a separate
 * activity. loadChannelConfigs turns an encrypted, Base64-encoded JSON asset into those rules, and
 * init hands PrivacyPolicyInitTask to TaskExecutor.
 */
package com.zeus.core.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.internal.crypto.StringDecryptor;
import com.zeus.core.internal.task.TaskExecutor;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.Base64Utils;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivacyPolicy {

  private static final String TAG = "com.zeus.core.f.p";
  
  /**
   * Only the latest non-null listener passed to showPrivacyPolicyDialog is kept, so earlier ones
   * are overwritten.
   */
  static OnPrivacyPolicyListener policyListener;
  /**
   * Same rule for the listener given to showPrivacyPolicyDialogWithEnd.
   */
  static PrivacyPolicyEndListener policyEndListener;
  /**
   * canShowPrivacyPolicy treats null or an empty list as having no channel rules.
   */
  static List<ChannelConfig> channelConfigs;
  /**
   * Set when a dialog is shown here. While it is true, later show requests only record their
   * listener and return.
   */
  static boolean dialogShowing;
  /**
   * Limits the showCancel variant of showPrivacyPolicyDialogWithEnd to one launch per process.
   */
  private static boolean shownOnce;
  
  /**
   * One display rule: a channel name plus an optional ad platform key.
   */
  public static class ChannelConfig {
    public String channel;
    public String adPlatform;
  }

  public interface PrivacyPolicyEndListener {
    void OnPrivacyPolicyEnd();
  }
  
  /**
   * 显示隐私政策文档
   * @param activity 需要显示的Activity
   */
  public static void showPrivacyPolicy(Activity activity) {
    openPolicyUrl(activity, ZeusSDK.getInstance().getPrivacyPolicyUrl());
  }
  
  /**
   * 显示用户服务协议文档
   * @param activity 需要显示的Activity
   */
  public static void showUserProtocol(Activity activity) {
    openPolicyUrl(activity, ZeusSDK.getInstance().getUserProtocolUrl());
  }
  
  public static void showChildPrivacyPolicy(Activity activity) {
    openPolicyUrl(activity, ZeusSDK.getInstance().getChildPrivacyPolicyUrl());
  }
  
  public static void showChildUserProtocol(Activity activity) {
    openPolicyUrl(activity, ZeusSDK.getInstance().getChildUserProtocolUrl());
  }
  
  private static void openPolicyUrl(Activity activity, String url) {
    if (activity == null) {
      return;
    }
    // An empty URL and a missing network connection show the same toast.
    if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkAvailable(activity)) {
      Toast.makeText(activity, "无网络连接", Toast.LENGTH_SHORT).show();
    } else {
      new PrivacyDetailsDialog(activity).loadUrl(url).show();
    }
  }
  
  public static void showUserProtocolDialog(Activity activity, boolean showCancel, PrivacyPolicyEndListener listener) {
    PrivacyInfo config;
    config = new PrivacyInfo();
    config.setUserProtocolUrl(ZeusSDK.getInstance().getUserProtocolUrl());
    config.setPrivacyPolicyUrl(ZeusSDK.getInstance().getPrivacyPolicyUrl());
    config.setChildUserProtocolUrl(ZeusSDK.getInstance().getChildUserProtocolUrl());
    config.setChildPrivacyPolicyUrl(ZeusSDK.getInstance().getChildPrivacyPolicyUrl());
    config.setCompanyName(ZeusSDK.getInstance().getCompanyName());
    config.setShowCancel(showCancel);
    PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, config);
    // The handler receives both the end listener and the activity, to act on the user's choice.
    dialog.setCallback(new PolicyDecisionHandler(listener,activity));
    dialog.show();
    dialogShowing = true;
    
  }
  

  /**
   * 是否可以展示隐私政策
   * @return true:可展示
   */
  public static boolean canShowPrivacyPolicy(boolean showCancel) {
    // This check comes before the agreed check, so with isNeedPackage true and showCancel false
    // the method returns true even after consent.
    if (ZeusSDK.getInstance().isNeedPackage() && !showCancel) {
      return true;
    }
    //如果已经同意了隐私政策，则不需要显示
    if (isPrivacyPolicyAgreed()) {
      return false;
    }
    //查看是否在配置中默认开启
    boolean show = false;
    // With showCancel true, neither the config flag nor the channel rules are consulted, so the
    // method returns false in every case.
    if (!showCancel) {
      show = ZeusConfig.getInstance().getBoolean("show_privacy_policy");
    }
    if (!show && !showCancel) {
      //查看通过分渠道配置的广告平台来判断
      List<ChannelConfig> configs = channelConfigs;
      if (configs != null && configs.size() > 0) {
        // A rule matches when its channel equals the SDK's channel name or its tag. With no ad
        // platform that is enough; otherwise the ad platform must be a key in the SDK's ad
        // parameter map. For example, channel "a" with adplat "b" matches only if the channel is
        // "a" and the map has key "b". The first match ends the loop.
        for (ChannelConfig config : configs) {
          String channel = config.channel;
          String adPlat = config.adPlatform;
          if (!TextUtils.isEmpty(channel)) {
            if (channel.equals(ZeusSDK.getInstance().getChannelName())
                || channel.equals(ZeusSDK.getInstance().getChannelNameTag())) {
              //如果渠道名称一样
              if (TextUtils.isEmpty(adPlat)) {
                //没有指定广告平台，则只判断渠道名称
                show = true;
                break;
              } else {
                //指定了广告平台，则判断是否使用了这个广告平台
                Map<String, Map<String, String>> adConfigs = ZeusSDK.getInstance().getAdSDKParams();
                if (adConfigs != null && adConfigs.containsKey(adPlat)) {
                  show = true;
                  break;
                }
              }
            }
          }
        }
      }
    }
    LogUtils.d(TAG, "[can show privacy policy] " + show);
    return show;
  }
  
  /**
   * Reads the whole asset as UTF-8, decrypts it with StringDecryptor, Base64-decodes the result
   * and parses a JSON array. Each object's "channel" and "adplat" become a ChannelConfig; other
   * keys are ignored, and a missing key leaves that field null. Any exception, including a missing
   * file, is logged and yields null.
   */
  static List<ChannelConfig> loadChannelConfigs(Context context, String fileName) {
    if (context == null || TextUtils.isEmpty(fileName)) {
      return null;
    }
    InputStream is = null;
    ByteArrayOutputStream baos = null;
    try {
      is = context.getAssets().open(fileName);
      baos = new ByteArrayOutputStream();
      int len = -1;
      byte [] bs = new byte[1024];
      while ((len = is.read(bs)) != -1) {
        baos.write(bs, 0, len);
      }
      baos.flush();
      bs = baos.toByteArray();
      String content = new String(bs, "UTF-8");
      if (TextUtils.isEmpty(content)) {
        LogUtils.w(TAG, "[read file error] ");
        return null;
      }
      content  = StringDecryptor.decrypt(content);
      bs = Base64Utils.decode(content);
      content = new String(bs, "UTF-8");
      if (TextUtils.isEmpty(content)) {
        return null;
      }
      JSONArray array = JSON.parseArray(content);
      if (array == null) {
        return null;
      }
      List<ChannelConfig> results = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
        JSONObject object = array.getJSONObject(i);
        ChannelConfig config = new ChannelConfig();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
          if ("channel".equals(entry.getKey())) {
            // A non-string value makes this cast throw, which falls into the catch and discards
            // the whole list.
            config.channel = (String) entry.getValue();
          } else if ("adplat".equals(entry.getKey())) {
            config.adPlatform = (String) entry.getValue();
          }
        }
        results.add(config);
      }
      return results;
    } catch (Exception e) {
      LogUtils.w(TAG, "[file not found] " + fileName + ":" + e);
    } finally {
      // Both streams are closed on success and on error.
      IoUtils.close(baos);
      IoUtils.close(is);
    }
    return null;
  }
  
  /**
   * 隐私政策是否已经同意
   * @return
   */
  public static boolean isPrivacyPolicyAgreed() {
    boolean b = ZeusCache.getInstance().getBoolean("core_privacy_policy_is_agree");
    LogUtils.d(TAG, "[is agree privacy policy] " + b);
    return b;
  }
  
  public static void saveAgreedState(boolean b) {
    ZeusCache.getInstance().saveBoolean("core_privacy_policy_is_agree", b);
  }

  /**
   * 显示隐私政策对话框
   * @param activity 需要显示对话框的Activity，如果为null，则回调不同意接口
   * @param listener 用户接受或者拒绝的监听
   */
  public static void showPrivacyPolicyDialog(Activity activity, boolean showCancel, OnPrivacyPolicyListener listener) {
    // Users who already agreed get onAccept at once with no dialog; a null activity yields
    // onRefuse.
    if (!isPrivacyPolicyAgreed()) {
      if (activity != null) {
        if (listener != null) {
          policyListener = listener;
        }
        // When a dialog is already up, the new listener has already replaced the stored one, so
        // only the latest caller's listener stays registered.
        if (dialogShowing) {
          return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ZeusDialogActivity.class);
        intent.putExtra("DIALOG_TYPE", 102);
        // Here the showCancel argument goes straight into the intent extra.
        intent.putExtra("PRIVACY_POLICY_SHOW_CANCEL", showCancel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      } else {
        if (listener != null) {
          listener.onRefuse();
        }
      }
    } else {
      if (listener != null) {
        listener.onAccept();
      }
    }
  }
  
  /**
   * 显示隐私政策对话框，当显示完成后才回调
   * @param activity 需要显示对话框的Activity，如果为null，则直接回调结束
   * @param listener 隐私政策流程结束的监听
   */
  public static void showPrivacyPolicyDialogWithEnd(Activity activity, boolean showCancel, PrivacyPolicyEndListener listener) {
    // Ends at once when there is no activity, consent already exists, or the rules say not to ask.
    // The listener then gets OnPrivacyPolicyEnd synchronously.
    if (activity == null || isPrivacyPolicyAgreed() || !canShowPrivacyPolicy(showCancel)) {
      if (listener != null) {
        listener.OnPrivacyPolicyEnd();
      }
      return;
    }
    if (listener != null) {
      policyEndListener = listener;
    }
    if (dialogShowing) {
      return;
    }
    if (showCancel) {
      // A second showCancel request ends immediately instead of launching the dialog again.
      if (shownOnce) {
        if (listener != null) {
          listener.OnPrivacyPolicyEnd();
        }
        return;
      }
      shownOnce = true;
    }
    Intent intent = new Intent();
    intent.setClass(activity, ZeusDialogActivity.class);
    intent.putExtra("DIALOG_TYPE", 102);
    // Unlike showPrivacyPolicyDialog, the cancel extra here comes from the
    // show_privacy_policy_cancel config key, not from the showCancel argument.
    intent.putExtra("PRIVACY_POLICY_SHOW_CANCEL", ZeusConfig.getInstance().getBoolean("show_privacy_policy_cancel"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  public static void init() {
    TaskExecutor.getInstance().execute(new PrivacyPolicyInitTask());
  }

}
