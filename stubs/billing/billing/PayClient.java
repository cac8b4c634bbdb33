/*
 * Stand-in for the Alipay/WeChat payment SDKs, which can't be had. It always answers unpaid; only
 * a test's own call to setPaidForTest makes it answer paid.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayClient {

	public interface Callback {
		void onPayResult(boolean paid);
	}

	private static boolean paidForTest = false;

	/** Only tests call this. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * payType 1 Alipay, 2 WeChat. The answer comes later on the main thread, as the SDKs give it
	 * after their own payment screen.
	 */
	public static void pay(Activity activity, int payType, String amount, final Callback callback) {
		final boolean paid = paidForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onPayResult(paid);
			}
		});
	}
}
