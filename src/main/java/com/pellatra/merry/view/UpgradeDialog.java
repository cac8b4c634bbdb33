/*
 * Shows an upgrade prompt with release notes, downloads the new package through the shared
 * AppPool, follows its progress from broadcasts and then offers to install it. The constructor
 * registers a BigBangReceiver whose callbacks drive onBroadcast. The pause button swaps between
 * pausing (cancelTask on the hashed task key) and resuming (upgradeListener, which adds a fresh
 * AppTask). show makes the dialog non-cancelable and attaches the dismiss handler, which stops the
 * download, reports CANCEL or exits the activity when the upgrade is forced, unregisters the
 * receiver and clears all fields.
 */
package com.pellatra.merry.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.http.response.AppProcessVO;
import com.pellatra.merry.http.response.UpgradeVO;
import com.pellatra.merry.queue.AppPool;
import com.pellatra.merry.queue.AppTask;
import com.pellatra.merry.reciver.BigBangReceiver;
import com.pellatra.merry.util.DeviceUtil;
import com.pellatra.merry.util.Log;
import com.pellatra.merry.util.MD5;
import com.pellatra.merry.util.MsgUtil;

public class UpgradeDialog extends AlertDialog implements BigBangReceiver.BroadcastListener{

	/**
	 * Result codes for UpgradeCallback; only CANCEL is sent in this class.
	 */
	public static final int CANCEL = 1;
	public static final int NO_VERSION = 2;
	public static final int FAIL = 3;
	
	private Button upgradeBtn;
	private ImageView cancelBtn;
	private ImageView pauseBtn;
	private Context ctx;
	private UpgradeVO version;
	private UpgradeCallback callback;
	private LinearLayout upgradeLayout;
	private ProgressBar processBar;
	private BigBangReceiver receiver;
	private TextView processTxt;
	private String filePath;
	
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			try {
				// The key is the MD5 of the same string given to AppTask below. Failures are
				// swallowed so the rest of the cleanup still runs.
				AppPool.getInstance(ctx).cancelTask(MD5.md5("SWR@#@232OKOIKSLSDY"), false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// isForce 0 means optional, so the caller just hears CANCEL. Any other value closes
			// the app, which requires ctx to be a BaseActivity or the cast throws.
			if(version.getIsForce()==0){
				if(callback!=null){
					callback.onUpgradeComplete(CANCEL);
				}
			}else{
				((BaseActivity)ctx).exit();
			}
			// Unregistering here stops progress broadcasts from reaching the views that are nulled
			// below.
			receiver.unRegister();
			receiver = null;
			version = null;
			callback = null;
			ctx = null;
			upgradeBtn = null;
			cancelBtn = null;
			pauseBtn = null;
			upgradeLayout = null;
			processBar = null;
			processTxt = null;
			receiver = null;
			filePath = null;
		}
	};
	
	public UpgradeDialog(Context ctx,UpgradeVO version,UpgradeCallback callback) {
		super(ctx);
		this.ctx = ctx;
		this.version = version;
		this.callback = callback;
		// The file name joins the app name and the installed version name, followed by ".apk". The
		// install path below reuses it.
		this.filePath = ctx.getResources().getString(R.string.app_name)+"_"+DeviceUtil.getVersionName(ctx)+".apk";
		// Registered when constructed, not when shown; only the dismiss handler unregisters it.
		receiver = new BigBangReceiver(ctx,this);
		receiver.register();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_layout);
		// Must follow setContentView because showContent looks up content_layout in the inflated
		// layout.
		showContent(version.getVersionText());
		findViewById(R.id.close_btn).setOnClickListener(cancelListener);
		upgradeBtn=(Button)findViewById(R.id.upgrade_btn);
		upgradeLayout=(LinearLayout)findViewById(R.id.upgrade_layout);
		processBar = (ProgressBar)findViewById(R.id.upgrade_progress_view);
		processTxt = (TextView)findViewById(R.id.process_txt);
		cancelBtn = (ImageView)findViewById(R.id.upgrade_cancel_btn);
		pauseBtn = (ImageView)findViewById(R.id.upgrade_pause_btn);
		upgradeBtn.setOnClickListener(upgradeListener);
		cancelBtn.setOnClickListener(cancelListener);
		pauseBtn.setOnClickListener(pauseListener);
		TextView titleView = (TextView)findViewById(R.id.upgrade_title);
		titleView.setText("版本更新("+version.getVersionName()+")");
	}

	@Override
	public void show() {
		super.show();
		// Set after super.show(), so the back key and outside taps cannot close the dialog. Only
		// the close and cancel buttons dismiss it.
		setCancelable(false);
		setOnDismissListener(dismissListener);
	}
	
	private void showContent(String present){
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		contentLayout.removeAllViews();
		// Notes are split on "##", one row per piece, e.g. "a##b" gives two rows.
		String[] desc = present.split("##");
		for (int i=0;i<desc.length;i++) {
			View v = LayoutInflater.from(ctx).inflate(R.layout.upgrate_content_item_layout, null);
			((TextView)v.findViewById(R.id.content_view)).setText(desc[i]);
			contentLayout.addView(v);
		}
	}
	
	View.OnClickListener upgradeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String path = version.getDownPath();
			TextView sizeView = (TextView)findViewById(R.id.size_view);
			sizeView.setText(version.getDownSizeStr());
			// Position 0 and the fixed key identify this download in the pool; pause cancels it by
			// the MD5 of that key.
			AppTask newTask = new AppTask(ctx, filePath, path,0,"SWR@#@232OKOIKSLSDY");
			AppPool.getInstance(ctx).addTask(newTask);
			upgradeBtn.setVisibility(View.GONE);
			upgradeLayout.setVisibility(View.VISIBLE);
			pauseBtn.setBackgroundResource(R.drawable.upgrade_pause_btn_anim);
			// Rebinds pause, since pausing switched this button to resume via this listener.
			pauseBtn.setOnClickListener(pauseListener);
		}
	};
	
	View.OnClickListener pauseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Pausing cancels the task without deleting progress here. Pressing again runs
			// upgradeListener, which adds a new task.
			pauseBtn.setBackgroundResource(R.drawable.upgrade_continue_btn_anim);
			pauseBtn.setOnClickListener(upgradeListener);
			try {
				AppPool.getInstance(ctx).cancelTask(MD5.md5("SWR@#@232OKOIKSLSDY"), false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	View.OnClickListener installListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The file is expected under the NEW_MERRY/apk folder with the name built in the
			// constructor.
			DeviceUtil.install(ctx, "NEW_MERRY/apk/"+filePath);
		}
	};

	@Override
	public void onBroadcast(int requestCode,String key,int position,
			int progress) {
		// 1 is progress, 2 is completion and 3 is failure; other codes are ignored.
		switch (requestCode) {
		case 1:
			// download progress
			Log.e("log", "progress:"+progress);
			// progress is shown as a percentage, e.g. 45 shows "45%" and fills the bar to 45.
			processTxt.setText(progress+"%");
			processBar.setProgress(progress);
			break;
		case 2:
			// download complete
			upgradeLayout.setVisibility(View.GONE);
			upgradeBtn.setVisibility(View.VISIBLE);
			upgradeBtn.setText("安装");
			// The same button now installs the downloaded file instead of starting a download.
			upgradeBtn.setOnClickListener(installListener);
			break;
		case 3:
			// download failed
			MsgUtil.toast(ctx, "更新失败");
			// Only the percentage text is cleared; the progress layout stays visible so pause and
			// resume remain reachable.
			processTxt.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Required by BroadcastListener; this dialog ignores activity broadcasts.
	 */
	@Override
	public void onActBroadcast(int resultCode, String key, AppProcessVO vo,
			String optName) {
		
	}
	
	public interface UpgradeCallback{
		public void onUpgradeComplete(int result);
	}
}
