package com.renrerio.jshwebviewer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JshActivity extends Activity {
	// start view stays this long (ms) after the page has finished
	private static final int START_DELAY = 1000;
	private View m_startView;
	private Task m_task;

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

		m_task = new Task(m_handler, START_DELAY);
		m_task.execute();

		WebView webView = (WebView) findViewById(R.id.webView_center);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				m_task.endLoad();
			}
		});
		webView.loadUrl("http://www.shop.example/");
	}
}
