/*
 * Two-button confirmation dialog that shows a message and passes the caller's backCode to
 * ConfirmListener.onSubmit or onCancel before dismissing, so one listener can tell several dialogs
 * apart.
 */
package com.pellatra.merry.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pellatra.merry.R;

public class ConfirmDialog extends AlertDialog {

	private ConfirmListener callback;
	private String msg;
	private int backCode;
	private String cancelTxt;
	private String subTxt;

	public ConfirmDialog(Context context, ConfirmListener callback, String msg, int backCode) {
		super(context);
		this.callback = callback;
		this.msg = msg;
		this.backCode = backCode;
	}

	@Override
	public void show() {
		super.show();
		// Set after super.show, so a touch outside never closes the dialog. Only the two buttons
		// or the back key do, and the back key calls neither listener method.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog_layout);
		TextView msgView = (TextView) this.findViewById(R.id.msg_view);
		msgView.setText(msg);

		TextView cancelBtn = (TextView) this.findViewById(R.id.exit_app_surue);
		// Custom labels are read once, when the dialog is first created, so setCancelTxt and
		// setSubTxt must be called before the first show. An empty or null label keeps the
		// layout's text.
		if (!TextUtils.isEmpty(cancelTxt)) {
			cancelBtn.setText(cancelTxt);
		}
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onCancel(backCode);
				dismiss();
			}
		});

		TextView subBtn = (TextView) this.findViewById(R.id.exit_app_cancle);
		if (!TextUtils.isEmpty(subTxt)) {
			subBtn.setText(subTxt);
		}
		subBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onSubmit(backCode);
				dismiss();
			}
		});

	}

	public String getCancelTxt() {
		return cancelTxt;
	}

	public void setCancelTxt(String cancelTxt) {
		this.cancelTxt = cancelTxt;
	}

	public String getSubTxt() {
		return subTxt;
	}

	public void setSubTxt(String subTxt) {
		this.subTxt = subTxt;
	}

	public interface ConfirmListener {
		public void onSubmit(int backCode);

		public void onCancel(int backCode);
	}

}
