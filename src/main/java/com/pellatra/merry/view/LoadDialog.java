/*
 * Loading indicator dialog that shows one image and starts the load_anim animation in onCreate.
 * When built with the three-argument constructor, cancelling it, for example with the back key,
 * also finishes the hosting Activity unless setFinish(false) was called.
 */
package com.pellatra.merry.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pellatra.merry.R;

public class LoadDialog extends Dialog {
	

	private Context context;
	/**
	 * Read only by the cancel listener that the three-argument constructor installs, at cancel
	 * time, so it has no effect on dialogs built with the one-argument constructor.
	 */
	private boolean isFinish = true;
	private boolean isDismissOnTouchOutside = false;
	
	public LoadDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public LoadDialog(final Context context, int theme, int dlgMsg) {
		super(context, theme);
		this.context = context;
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// The context passed in must be an Activity for this cast to succeed.
				if (isFinish) {
					((Activity) context).finish();
				}
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// Applied after every show, so setDismissOnTouchOutside takes effect from the next show
		// call.
		setCanceledOnTouchOutside(isDismissOnTouchOutside);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imgView = new ImageView(context);
		imgView.setBackgroundResource(R.drawable.load_bg);
		setContentView(imgView);
		showAnimation(imgView);
	}

	public void showAnimation(ImageView imgView) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.load_anim);
		LinearInterpolator lin = new LinearInterpolator();
		// Linear interpolation keeps the animation at a constant speed.
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			imgView.startAnimation(operatingAnim);
		}
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public boolean isDismissOnTouchOutside() {
		return isDismissOnTouchOutside;
	}

	public void setDismissOnTouchOutside(boolean isDismissOnTouchOutside) {
		this.isDismissOnTouchOutside = isDismissOnTouchOutside;
	}

}
