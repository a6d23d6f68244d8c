/*
 * Loads one page in a WebView with JavaScript on, keeps navigation inside that view, and sends Up
 * back to the main screen.
 */
package com.rennenor.smsmessages.misc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;

/**
 * Shows a store page in a WebView: the "url" extra, or the app's own page when it is missing.
 * Links open inside the WebView, and back steps through its history first.
 */
public class GooglePlayActivity extends AppCompatActivity
{
	public static final String DEFAULT_URL = "https://play.google.com/store/apps/details?id=com.rennenor.smsmessages";

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.googleplay_main);

		// Callers choose the page with the "url" extra. Only a null extra falls back to
		// DEFAULT_URL.
		String url = getIntent().getStringExtra("url");
		if (url == null)
			url = DEFAULT_URL;

		webView = (WebView) findViewById(R.id.googleplay_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links in this view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		// webView is assigned in onCreate, which always runs before back can be pressed.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
