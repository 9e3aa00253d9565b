/*
 * Robolectric tests of JshActivity. The start view must stay up until the page reports it has
 * finished. Links outside the shop prefix must leave the WebView through a VIEW intent, while shop
 * links stay inside. ShopTest reuses finishPage because its setup also needs a finished page.
 */
package com.renrerio.jshwebviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JshActivityTest {

	// finishes the page as a loaded page would, then waits for Task to hide the start view
	static void finishPage(JshActivity activity) throws InterruptedException {
		WebView webView = activity.findViewById(R.id.webView_center);
		// The test calls the registered client's onPageFinished itself rather than waiting for a
		// real load.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
		View start = activity.findViewById(R.id.layout_start);
		// Polls at most 100 times, 100 ms apart (about 10 s). Each idle of the main looper
		// delivers queued Handler messages, which is how the start view gets hidden.
		for (int i = 0; i < 100 && start.getVisibility() != View.GONE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startViewCoversPageUntilItHasFinished() throws Exception {
		JshActivity activity = Robolectric.setupActivity(JshActivity.class);
		View start = activity.findViewById(R.id.layout_start);
		WebView webView = activity.findViewById(R.id.webView_center);
		assertEquals("http://www.shop.example/", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, start.getVisibility());

		// Two seconds is past START_DELAY's 1000 ms, so a still-visible view shows that the delay
		// counts only from the page finishing.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.getVisibility());

		finishPage(activity);
		assertEquals(View.GONE, start.getVisibility());
	}

	@Test
	public void otherSitesOpenOutsideTheViewThatHoldsTheBridge() throws Exception {
		JshActivity activity = Robolectric.setupActivity(JshActivity.class);
		finishPage(activity);
		WebView webView = activity.findViewById(R.id.webView_center);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.shop.example/sale/1"));

		// This host begins with the shop's text but lacks the slash after it, so the trailing "/"
		// in the prefix is what sends it outside.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.shop.example.other.example/"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.shop.example.other.example/", intent.getDataString());
	}
}
