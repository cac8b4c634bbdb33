/*
 * Shows a splash background, picks the next screen and opens it about 3 seconds after start, then
 * records the JPush registration id in Cache and initialises JPush. The first launch goes to the
 * guide and stores IS_FIRST_LOGIN = 1; later launches go to the home tab if Cache reports a login,
 * otherwise to the register guide. The background comes from a scheduled image cached on disk when
 * one is active now, otherwise from a bundled drawable.
 */
package com.pellatra.merry.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.preference.InfArgPreference;
import com.pellatra.merry.preference.LocalPreference;
import com.pellatra.merry.view.UpgradeDialog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements
		UpgradeDialog.UpgradeCallback {
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		showLoadBg();
		// The wait is measured from here, after the background is set, so only
		// DataInitCache.initDate counts against it.
		startTime = System.currentTimeMillis();
		DataInitCache.initDate();
		// If initDate takes 200 ms the next screen opens after the remaining 2800 ms; if it takes
		// 3000 ms or more it opens at once.
		int time_lag = 3000;
		long diff = System.currentTimeMillis() - startTime;
		
		final Intent intent = new Intent();
		//是否第一次登陆
		LocalPreference lpf=new LocalPreference(ctx);
		int isFirstLogin=lpf.getInt(LocalPreference.LocalPreferenceType.IS_FIRST_LOGIN.name(), 0);
		if(isFirstLogin==0){  //第一次登陆
			intent.setAction("activity.newly.merry.guideactivity");
			// The flag is written before navigation, so even if the guide is left early this
			// branch is not taken again.
			lpf.setInt(LocalPreference.LocalPreferenceType.IS_FIRST_LOGIN.name(), 1);
		}else if(Cache.init(context).isLogin()){
			intent.setAction("activity.newly.merry.hometabhostactivity");
		}else{
			intent.setAction("activity.newly.merry.registerguideactivity");
		}
		if (diff < time_lag) {
			long stime = time_lag - diff;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(intent);
					finish();
				}
			}, stime);
		} else {
			startActivity(intent);
			finish();
		}
		
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
		System.out.println("===========rid=======>>>" + rid);
		Log.d("-log-rid--", rid);
		// The id is read from JPush and cached before init() runs in this method; LoginActivity
		// later sends whatever Cache holds.
		Cache.init(ctx).setRegistrationId(rid);
		init();
	}

	private void init(){
		JPushInterface.init(getApplicationContext());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is not passed to super.onKeyDown, so the splash cannot be dismissed before
		// the delayed navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	

	  @Override
	    protected void onPause() {
	        super.onPause();
	        // Pairs with JPush's pause tracking for this activity.
	        JPushInterface.onPause(this);
	    }
	 
	@SuppressLint("SimpleDateFormat")
	private void showLoadBg() {
		RelativeLayout imgView = (RelativeLayout) findViewById(R.id.relative);
		try {
			
			String url = "";
			InfArgPreference pf=new InfArgPreference(ctx);

			// The stored value is a JSON object with beginTime, endTime (both "yyyy-MM-dd
			// HH:mm:ss") and url; an empty value leaves url empty and leads to the fallback.
			String loadBg=pf.getString(InfArgPreference.InfArgPreferenceType.CURR_LOAD_BG.name());
			if(TextUtils.isEmpty(loadBg)){

			}else{
				JSONObject json = new JSONObject(loadBg);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String beginTime = json.getString("beginTime");
				long Btime = sdf.parse(beginTime).getTime();
				String endTime = json.getString("endTime");
				long Etime = sdf.parse(endTime).getTime();
				long now = new Date().getTime();
				// The window is inclusive at both ends, so an image whose endTime equals now still
				// shows.
				if(Btime <= now && Etime >= now){
					url = json.getString("url");
				}
			}

			if (!TextUtils.isEmpty(url)) {
				HashCodeFileNameGenerator md5Gen = new HashCodeFileNameGenerator();
				// The file name is derived from the URL by the image loader's
				// HashCodeFileNameGenerator, so it matches a file that library saved in its cache
				// directory.
				String fileName = md5Gen.generate(url);
				
				String filePath = StorageUtils.getCacheDirectory(this)
						.getPath() + "/" + fileName;
				File file = new File(filePath);
				if (file.exists()) {
					Drawable dw = Drawable.createFromPath(filePath);
					if (dw != null) {
						imgView.setBackgroundDrawable(dw);
						// Returning here skips the time-based fallback; a missing file or
						// undecodable image falls through to it.
						return;
					}
				}
			}
		} catch (Exception e) {
			// Bad JSON, a missing key or an unparseable date all end here and then use the
			// fallback background.
			e.printStackTrace();
		}

		showBgByTime(imgView);
	}

	private void showBgByTime(RelativeLayout imgView) {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Both branches set index_bg, so the hour does not change which background is shown.
		if (h < 6 || h > 18) {
			imgView.setBackgroundResource(R.drawable.index_bg);
		} else {
			imgView.setBackgroundResource(R.drawable.index_bg);

		}
	}

	@Override
	public void onUpgradeComplete(int point) {
		//向导
		Intent intent=new Intent("activity.newly.merry.registerguideactivity");
		// Opens the register guide without finishing this activity.
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
