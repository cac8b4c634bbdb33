/*
 * Checks for a newer client release. loadVersion stores the callback and mode, then starts a
 * ClientUpgradeRequest with this object as its HTTP callback. On success, the server's versionCode
 * is compared with the installed one: a greater value opens UpgradeDialog, and otherwise the
 * callback gets NO_VERSION. On error the callback gets FAIL. Toasts appear only when isAuto is
 * false.
 */
package com.pellatra.merry.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pellatra.merry.R;
import com.pellatra.merry.http.ClientUpgradeRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.UpgradeVO;
import com.pellatra.merry.view.UpgradeDialog;

/**
 * 版本检查: 向服务器取最新版本, 其 versionCode 大于本应用的 versionCode 时弹出升级对话框
 */
public class Version implements HttpCallback {

	private Context ctx;
	private UpgradeDialog.UpgradeCallback callback;
	private boolean isAuto;

	private Version(Context ctx) {
		this.ctx = ctx;
	}

	public static Version init(Context ctx) {
		return new Version(ctx);
	}

	/**
	 * @param backCode 请求码
	 * @param callback 没有新版本(NO_VERSION)或检查失败(FAIL)时回调, 升级对话框取消时由对话框回调
	 * @param isAuto 自动检查: 已是最新版本或检查失败时不提示
	 * @param isShowLoading 检查时是否显示加载框
	 */
	public void loadVersion(int backCode, UpgradeDialog.UpgradeCallback callback, boolean isAuto,
			boolean isShowLoading) {
		this.callback = callback;
		// callback and isAuto are fields, so a second loadVersion made before the first reply
		// arrives replaces them for both replies.
		this.isAuto = isAuto;
		ClientUpgradeRequest request = new ClientUpgradeRequest(ctx, backCode, this);
		request.start("ClientUpgrade", isShowLoading ? R.string.in_loading : 0, null);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		UpgradeVO vo = (UpgradeVO) data.getData();
		// Example: a server code of 12 against an installed 11 opens the dialog, while equal codes
		// or a null vo count as no new version. If the installed code cannot be read it is 0, so
		// any positive server code counts as newer.
		if (vo != null && vo.getVersionCode() > getVersionCode()) {
			new UpgradeDialog(ctx, vo, callback).show();
		} else {
			if (!isAuto) {
				MsgUtil.toast(ctx, "当前已是最新版本");
			}
			callback.onUpgradeComplete(UpgradeDialog.NO_VERSION);
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		if (!isAuto) {
			MsgUtil.toast(ctx, desc);
		}
		callback.onUpgradeComplete(UpgradeDialog.FAIL);
	}

	private int getVersionCode() {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
