/*
 * Base screen that the app's activities extend. onCreate hands the activity to Cache's activity
 * stack and stores it in both ctx and the shared static context, which each newly created activity
 * overwrites, so subclasses must call super.onCreate before using ctx. onDestroy cancels HTTP
 * requests started with ctx and then raises isDestroy. exit clears Cache, kills the package's
 * background processes and ends the process, while call opens the dialer on a fixed number.
 */
package com.pellatra.merry.activity.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseActivity extends FragmentActivity {
    /**
     * Static, so it holds whichever subclass ran onCreate most recently, not necessarily the
     * activity that reads it.
     */
    public static Context context;
    public Context ctx;
    public Intent intent;
    public boolean isDestroy = false;
    public boolean isCheckLogin = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cache.init(ctx).setActivityStack(this);
        ctx = this;
        context = this;
        isDestroy = false;
    }

    protected void onResume() {
        super.onResume();
    }

    public DisplayImageOptions getOptions(int defaultImg) {
        return ImgUtil.getOptions(defaultImg);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseRequest.http.cancelRequests(ctx, true);
        isDestroy = true;
    }

    public void exit() {
        Cache.init(ctx).clearCache();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Above ECLAIR_MR1 (API 7) means API 8 or later, where killBackgroundProcesses exists.
        // Older versions fall back to restartPackage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            am.killBackgroundProcesses(getPackageName());
        } else {
            am.restartPackage(getPackageName());
        }
        // System.exit ends the VM, so no lifecycle callbacks such as onDestroy run after this.
        System.exit(1);
    }

    public void call() {
        Uri uri = Uri.parse("tel:400-0000000");
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

}
