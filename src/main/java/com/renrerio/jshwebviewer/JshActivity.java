package com.renrerio.jshwebviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JshActivity extends Activity {
	// start view stays this long (ms) after the page has finished
	private static final int START_DELAY = 1000;
	private View m_startView;
	private Task m_task;

	/**
	 * Runs on the main looper, so the view is changed on the UI thread whichever thread sends
	 * HIDE_START_IMAGE.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Task.HIDE_START_IMAGE) {
				m_startView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsh);
		m_startView = findViewById(R.id.layout_start);

		// The task must exist before the page loads, since onPageFinished calls m_task.endLoad().
		m_task = new Task(m_handler, START_DELAY);
		m_task.execute();

		final String shop = System.getProperty("shop.host", "http://www.shop.example") + "/";
		WebView webView = findViewById(R.id.webView_center);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches the methods marked @JavascriptInterface as jsh.share and
		// jsh.uploadAvatar.
		webView.addJavascriptInterface(this, "jsh");
		webView.setWebViewClient(new WebViewClient() {
			// the jsh bridge is for the shop's pages: other sites open outside this view
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(shop)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// When no app can open the link, it is logged and still kept out of this view.
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				m_task.endLoad();
			}
		});
		webView.loadUrl(shop);
	}

	// called by the page: records a share of a sale on the shop's server
	@JavascriptInterface
	public void share(String userId, String saleId, String shareType) {
		new ShareTask(userId, saleId, shareType).execute();
	}

	// called by the page: uploads the avatar at filePath (under external storage), returns the statusCode
	@JavascriptInterface
	public String uploadAvatar(String userId, String filePath) {
		// Runs on WebView's bridge thread, not the UI thread, and the page waits for the result.
		ImageBean bean = new UploadAvatarDao(userId, filePath).uploadAvatar();
		return bean == null ? null : bean.getStatusCode();
	}
}
