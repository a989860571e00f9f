/*
 * Opens a web page inside the app. startWebView checks the URL and launches this page, and
 * onCreate sets up the WebView with JavaScript and DOM storage and loads the "url" extra. A chrome
 * client drives the progress bar and, unless a title extra was given, the header title. Back, from
 * the header button or onKeyBack, first walks back through the page history before closing, and
 * onDestroy destroys the WebView.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.util.StringUtil;

/**
 * 在应用里打开一个网页。附加值 "url" 为地址，"title" 为标题；没有标题时用网页自己的标题
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private TextView titleView;
	/**
	 * True when a non-empty title extra was given, in which case onReceivedTitle leaves the header
	 * alone.
	 */
	private boolean fixedTitle;

	/**
	 * 打开商家（或影片）的网页
	 */
	public static void gotoShop(Context context, String url) {
		// Only forwards to startWebView, so no title extra is set.
		startWebView(context, url);
	}

	/**
	 * 打开一个网页，标题用网页自己的
	 */
	public static void startWebView(Context context, String url) {
		if (StringUtil.isEmpty(url)) {
			Toast.makeText(context, "链接地址为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. mNextPage is
		// called only for an Activity context.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			BaseActivity.mNextPage((Activity) context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.webView1);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onKeyBack();
			}
		});

		String title = getIntent().getStringExtra("title");
		fixedTitle = !StringUtil.isEmpty(title);
		titleView.setText(fixedTitle ? title : "");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 页面内的链接继续在这里打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every link inside this WebView instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and reappears when the next load reports
				// lower progress.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!fixedTitle && title != null) {
					titleView.setText(title);
				}
			}
		});

		String url = getIntent().getStringExtra("url");
		// Checked again here because the page can be started without going through startWebView.
		if (StringUtil.isEmpty(url)) {
			Toast.makeText(this, "链接地址为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	/**
	 * 返回键先在网页里后退，退到头再关闭
	 */
	@Override
	public void onKeyBack() {
		// Each back press undoes one step of history. For example, after following two links, two
		// presses return to the first page and a third closes it.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
		prePage();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Frees the WebView's resources before the activity goes away.
			webView.destroy();
		}
		super.onDestroy();
	}
}
