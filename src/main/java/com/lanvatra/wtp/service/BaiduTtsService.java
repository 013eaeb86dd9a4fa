/*
 * Announces a received payment by speech. onCreate builds a synthesizer through TtsEngine from
 * fixed voice parameters and, when they load, offline model files. Each start command reads the
 * "money" and "currency" extras, builds a phrase from the currency and the app language setting,
 * and passes it to the synthesizer. onDestroy releases the synthesizer. The speechController field
 * is shared across these lifecycle calls, so speaking relies on Android running onCreate before
 * onStartCommand.
 */
package com.lanvatra.wtp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.WTPayApplication;
import com.lanvatra.wtp.tts.OfflineModelFiles;
import com.lanvatra.wtp.tts.SynthesizerConfig;
import com.lanvatra.wtp.tts.TtsEngine;
import com.lanvatra.wtp.util.CommonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduTtsService extends Service{
	protected String appId = "YOUR_APP_ID";
	protected String apiKey = "YOUR_API_KEY"; 
	protected String secretKey = "YOUR_SECRET_KEY"; 


	protected TtsMode ttsMode = TtsMode.MIX;
	
	protected String voiceModel = "M";//声音模型
	protected TtsEngine.BaseSynthesizer speechController;
	private Handler handler;
	/**
	 * An IOException while loading the model files yields null instead of propagating, which
	 * buildParams treats as having no offline models.
	 */
	protected OfflineModelFiles createOfflineModels(Context context, String model) {
		 OfflineModelFiles result;
		 try {
		 result = new OfflineModelFiles(context, model);
		 } catch (IOException e1) {
			 result = null;
			 e1.printStackTrace();
		 }
		 return result;
	 }
	/**
	 * The SDK takes every parameter as a string: speaker "0", volume "9", speed and pitch "5",
	 * plus the default mix mode. PARAM_LANGUAGE is set only for a non-empty mode, and initTts
	 * passes "", so it is left out there.
	 */
	protected Map<String, String> buildParams(Context context, String mode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
		params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
		params.put(SpeechSynthesizer.PARAM_SPEED, "5");
		params.put(SpeechSynthesizer.PARAM_PITCH, "5");
		params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
		// 离线资源文件
		OfflineModelFiles oflineResource = createOfflineModels(context,voiceModel);
		// Without the offline model files (null) the model params are left unset.
		if (oflineResource != null) {
		params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, oflineResource.getTextModelFile());//text_model
		params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, oflineResource.getSpeechModelFile());//speech_model
		}
		if(!TextUtils.isEmpty(mode)){
			params.put(SpeechSynthesizer.PARAM_LANGUAGE, mode);
		}
		Log.d("", "---->SpeechSynthesizer.LANGUAGE_EN:"+SpeechSynthesizer.LANGUAGE_EN);
		return params;
	}
	
	/**
	 * Logging is switched on before the config is built. The config bundles the key fields,
	 * ttsMode, the parameter map and the TtsEngine instance. The resulting synthesizer is stored
	 * in speechController for onStartCommand and onDestroy.
	 */
	protected void initTts(Context context) {
		LoggerProxy.printable(true);
		TtsEngine ttsAdapter = new TtsEngine();
		Map<String, String> params = this.buildParams(context, "");
		SynthesizerConfig synthesizerConfig = new SynthesizerConfig(this.appId, this.apiKey, this.secretKey, ttsMode, params, ttsAdapter);
		this.speechController = new TtsEngine.TtsEngineImpl(context, synthesizerConfig, handler);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		//baidu tts
		initTts(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the synthesizer created in onCreate through initTts.
		this.speechController.release();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can deliver a null intent when it restarts the service, so nothing is spoken
		// then.
		if(intent == null)return START_NOT_STICKY;
		// A missing "money" extra reads as 0, which the next check turns into an early return, as
		// it does any negative amount.
		Double money =intent.getDoubleExtra("money", 0);
		String currency =intent.getStringExtra("currency");
		if((money.compareTo(new Double("0")))<=0)return START_NOT_STICKY;
		// Language "1" puts localized resource strings on both sides of the amount. Language "2"
		// joins an English resource prefix, a comma, the amount and a fixed English phrase. Any
		// other value leaves voice empty.
		String language = WTPayApplication.getInstance().getLanguage();
		String voice = "";
		// For example, money 100 with "NZD" and language "1" gives the voice_royalpay_get_nzd
		// text, then "100.0", then the voice_royalpay_curreny text. The amount shows as "100.0"
		// because a Double concatenates with its Double.toString form.
		if ("CNY".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_cny)+money+getString(R.string.voice_royalpay_curreny_cny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_cny_en)+","+money+",Chinese run via Global Free Pay";
			}
		} else if ("AUD".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_aud)+money+getString(R.string.voice_royalpay_curreny_aud);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+",Australian dollars via Global Free Pay";
			}
		} else if ("USD".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_usd)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", dollars via Global Free Pay";
			}
		} else if ("JPY".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_jpy)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", yen via Global Free Pay";
			}
		} else if ("HKD".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_hkd)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", Hong Kong dollars via Global Free Pay";
			}
		} else if ("TWD".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_twd)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", Taiwan dollars via Global Free Pay";
			}
		} else if ("EUR".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_eur)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", euros via Global Free Pay";
			}
		} else if ("NZD".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_nzd)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", New Zealand dollars via Global Free Pay";
			}
		} else if ("GBP".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_gbp)+money+getString(R.string.voice_royalpay_curreny_gbp);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", pounds via Global Free Pay";
			}
		} else if ("PHP".equals(currency)) {
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get_php)+money+getString(R.string.voice_royalpay_curreny_php);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", pesos via Global Free Pay";
			}
		} else {
			// A null or unlisted currency lands here, using the generic resource strings or the
			// plain "dollars" phrase.
			if("1".equals(language)){
				voice =getString(R.string.voice_royalpay_get)+money+getString(R.string.voice_royalpay_curreny);
			}else if("2".equals(language)){
				voice =getString(R.string.voice_royalpay_get_en)+","+money+", dollars via Global Free Pay";
			}
		}
		CommonUtils.logDefault("----->voice"+voice);
		if(speechController!=null){
			// A synthesizer that is not yet ready gets one 2000 ms pause on the calling thread.
			// After it, speak is called whatever the readiness.
			if(!speechController.isReady()){
				try {
					CommonUtils.logDefault("----->sleep");
					Thread.sleep(2*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Exceptions from speak are printed so the start command still reaches its return.
			try{
				speechController.speak(voice);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Returns the default Service start result for this intent.
		return super.onStartCommand(intent, flags, startId);
	}
}
