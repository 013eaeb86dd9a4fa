/*
 * Handles push callbacks from the JPush SDK. When a user opens a notification, its extras string
 * may first start BaiduTtsService to speak a payment aloud. That only happens when the voice
 * setting is "1" and the JSON describes a payment. The string is then always passed to
 * MainLanvatraActivity. Custom messages and notification button clicks are only logged.
 */
package com.lanvatra.wtp.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lanvatra.wtp.MainLanvatraActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.NoticeInfo;
import com.lanvatra.wtp.service.BaiduTtsService;
import com.lanvatra.wtp.util.SecureStore;

public class PushReceiver extends JPushMessageReceiver {

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e("PushReceiver", "========>[onMessage] " + customMessage.message);
	}

	/**
	 * The notificationExtras string is the payload passed on; notificationContent is only logged.
	 */
	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		Log.e("PushReceiver", "========>[onNotifyMessageOpened] "
				+ message.notificationExtras);
		Log.e("PushReceiver", "========>[onNotifyMessageOpened] "
				+ message.notificationContent);
		relayNotification(context,message.notificationExtras);
	}

	/**
	 * The action extra is read from the intent's extras bundle under the key exactly as written,
	 * and is only logged.
	 */
	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		Log.e("PushReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");  
        Bundle bundle = intent.getExtras();  
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");  
        Log.e("PushReceiver", "========>nActionExtra:"+nActionExtra);
	}
	
	/**
	 * The activity launch at the end runs in every case: voice setting off, malformed JSON, or a
	 * non-payment type all still open the main screen with the raw string.
	 */
	private void relayNotification(Context context,String value){
		// A payment push is announced by BaiduTtsService while the "voice_alert_settings" switch is on.
		if ("1".equals(SecureStore.get(context, "voice_alert_settings"))) {
			try {
				// Gson returns null for null or empty input and throws JsonSyntaxException for
				// malformed JSON, which the catch below absorbs.
				NoticeInfo notice = new Gson().fromJson(value, NoticeInfo.class);
				// Type and data are nested objects the JSON may omit, so each is null-checked
				// before send_type must equal "payment".
				if (notice != null && notice.getType() != null && notice.getData() != null && "payment".equals(notice.getType().getSend_type())) {
					context.startService(new Intent(context, BaiduTtsService.class).putExtra("money", notice.getData().getTotal_amount())
							.putExtra("currency", notice.getData().getCurrency()));
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		launchMainActivity(context, value);
	}
	
	/**
	 * Wraps the value in an Action with code 1000 under "EXTRA_ACTION" for MainLanvatraActivity to
	 * read.
	 */
	public void launchMainActivity(Context context,String value){
		Action action = new Action(1000);
		action.obj = value;
		Intent intent = new  Intent(context, MainLanvatraActivity.class);
		intent.putExtra("EXTRA_ACTION", action);
		// Starting an activity from a receiver's non-Activity context requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
