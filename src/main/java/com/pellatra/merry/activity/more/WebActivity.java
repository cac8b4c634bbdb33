/*
 * Fetches a page address from the server and shows it in an embedded WebView. onCreate sends the
 * request, and on success a non-empty address is opened with JavaScript and DOM storage on and
 * caching off. A progress bar is visible while each page loads and hidden when it finishes. Back
 * walks the WebView history before closing the activity, and a tap on the title bar runs the
 * inherited call().
 */
package com.pellatra.merry.activity.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.http.WebDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback {

	private ProgressBar progressbarView;
	private WebView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_layout);
		initUI();
		loadData();
	}

	private void initUI() {
		this.findViewById(R.id.title_bar_view).setOnClickListener(this);
		this.findViewById(R.id.back_view).setOnClickListener(this);
		progressbarView = (ProgressBar) this.findViewById(R.id.progressbar_view);

		contentView = (WebView) this.findViewById(R.id.content_view);
	}

	private void loadData() {
		// This is the only request the activity sends, so the callbacks do not check backCode.
		WebDetailRequest request = new WebDetailRequest(this, 0, this);
		// The request carries no parameters.
		request.start("WapDetail", R.string.in_loading, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			this.call();
			break;
		case R.id.back_view:
			this.finish();
			break;
		}
	}

	// 加载web页
	private void openUrl(String url) {
		// Settings and the client are applied before loadUrl so that they hold for the first page
		// too; they are set again on each call.
		WebSettings setting = contentView.getSettings();
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The WebViewClient fires for every navigation inside the WebView, including links
				// the user follows, so the bar shows and hides per page.
				if (progressbarView != null)
					progressbarView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressbarView != null)
					progressbarView.setVisibility(View.VISIBLE);
			}
		});
		contentView.loadUrl(url);
	}

	/**
	 * Back steps through WebView history first, and only on the first key event (repeat count 0).
	 * Otherwise Back finishes the activity; other keys are left alone. Returns true only when the
	 * WebView consumed the press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcess = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && contentView.canGoBack()
				&& 0 == event.getRepeatCount()) {
			contentView.goBack();
			isProcess = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return isProcess;
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// The response data is read as the address string; a null or empty one leaves the WebView
		// blank with no message.
		String url = (String) data.getData();
		if (!TextUtils.isEmpty(url)) {
			openUrl(url);
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
	}

}
