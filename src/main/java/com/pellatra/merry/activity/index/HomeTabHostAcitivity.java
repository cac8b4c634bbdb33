/*
 * Root screen that hosts five activities as tabs and switches between them from a row of five
 * radio buttons. onCreate starts a version check with this activity as the upgrade callback,
 * builds one action intent per tab and wires the buttons. setupIntent then creates the TabHost
 * tabs and opens the third one. Back opens a confirm dialog whose submit runs exit, which clears
 * cached data and ends the process, and the other dialog and upgrade callbacks do nothing.
 */
package com.pellatra.merry.activity.index;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.pellatra.merry.R;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.ClientUpgradeRequest;
import com.pellatra.merry.util.Version;
import com.pellatra.merry.view.ConfirmDialog;
import com.pellatra.merry.view.UpgradeDialog;

public class HomeTabHostAcitivity extends TabActivity implements CompoundButton.OnCheckedChangeListener,
		ConfirmDialog.ConfirmListener, UpgradeDialog.UpgradeCallback {
	/**
	 * Assigned only in setupIntent, and onCheckedChanged switches tabs through it.
	 */
	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private Intent mEIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_hometabhost);
		Version.init(this).loadVersion(ClientUpgradeRequest.UPGRADE_BACK_CODE, this, true , false);

		mAIntent = new Intent("activity.newly.merry.moreactivity");// 其它界面
		mBIntent = new Intent("activity.newly.merry.personactivity");// 个人界面
		mCIntent = new Intent("activity.newly.merry.luckactivity");// 首页界面
		mDIntent = new Intent("activity.newly.merry.messagelistactivity");// 消息界面
		mEIntent = new Intent("activity.newly.merry.searchlistactivity");// 发现界面

		((RadioButton) findViewById(R.id.radio_button0)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button1)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button2)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button3)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button4)).setOnCheckedChangeListener(this);

		// Runs after the five intents exist, because each tab spec takes one of them as its
		// content.
		setupIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button that becomes checked switches tabs, so a button losing its check does
		// nothing.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.radio_button0:
					// Each tag must equal one passed to buildTabSpec; radio_button4 maps to
					// MORE_TAB, which holds mEIntent.
					mTabHost.setCurrentTabByTag("A_TAB");
					break;
				case R.id.radio_button1:
					mTabHost.setCurrentTabByTag("B_TAB");
					break;
				case R.id.radio_button2:
					mTabHost.setCurrentTabByTag("C_TAB");
					break;
				case R.id.radio_button3:
					mTabHost.setCurrentTabByTag("D_TAB");
					break;
				case R.id.radio_button4:
					mTabHost.setCurrentTabByTag("MORE_TAB");
					break;
			}
		}
	}

	private void setupIntent() {
		this.mTabHost = getTabHost();

		mTabHost.addTab(buildTabSpec("A_TAB", R.string.home_vipage_name, R.drawable.home_vipage_logo_pre,
				this.mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.one_name, R.drawable.one, this.mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.two_name, R.drawable.two, this.mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.three_name, R.drawable.three, this.mDIntent));
		mTabHost.addTab(buildTabSpec("MORE_TAB", R.string.four_name, R.drawable.four, this.mEIntent));
		// Index 2 is the third tab added, C_TAB, so the screen opens on mCIntent.
		mTabHost.setCurrentTab(2);
	}

	/**
	 * The intent given to setContent makes TabHost launch that activity inside the tab, and the
	 * label and icon come from resources.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Other keys go on to the tabs. Back's ACTION_DOWN opens the dialog; returning false without
		// calling super keeps Back from reaching the tabs.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// This activity is both the context and the ConfirmListener, so the dialog's buttons
			// reach onSubmit and onCancel.
			ConfirmDialog dialog = new ConfirmDialog(this, this, "您确定退出吗?", 0);
			dialog.show();
		}
		return false;
	}

	@Override
	public void onSubmit(int backCode) {
		exit();
	}

	/**
	 * Cancelling leaves the app running, so there is nothing to do here.
	 */
	@Override
	public void onCancel(int backCode) {

	}

	/**
	 * This class keeps its own copy of exit because it extends TabActivity, not BaseActivity, and
	 * unlike that copy it also clears DataInitCache.
	 */
	public void exit() {
		DataInitCache.clearList();
		Cache.init(this).clearCache();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Above ECLAIR_MR1 (API 7) means API 8 or later, where killBackgroundProcesses is available.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			am.killBackgroundProcesses(getPackageName());
		} else {
			am.restartPackage(getPackageName());
		}
		// This ends the VM, so onDestroy is not reached on this path.
		System.exit(1);
	}

	@Override
	public void onUpgradeComplete(int code) {
	}
}
