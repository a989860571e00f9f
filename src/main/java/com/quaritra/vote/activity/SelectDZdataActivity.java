/*
 * Lets the user pick records on a web page in a WebView and returns them to the caller as a
 * DzObjectList. The page is loaded with JavaScript on and no cache, and it calls callOnJs2 on the
 * object exposed as js2java with a JSON array. That array is parsed and returned under the
 * DaZhongData key with RESULT_OK. The close image and the back key instead return RESULT_CANCELED
 * with an empty string under that key.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.DzObjectList;

/**
 * 选择大众点评数据
 * 
 */
public class SelectDZdataActivity extends BaseActivity {
	String url = Consts.HOST + "app/vote/html/fqtp/dianping.html?openID=OPEN_ID_PLACEHOLDER&t=1433743102112#3";
	private String valueName = "DaZhongData";

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_dz_data_layout);
		setUpView();
		setOnCliclk();
	}

	private void setOnCliclk() {
		View view = findViewById(R.id.imageView2);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(valueName, "");
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	private void setUpView() {
		WebView webView = (WebView) findViewById(R.id.webView1);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar
				.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
		// The page's script can call only the JsObject methods marked @JavascriptInterface, under
		// the name js2java.
		webView.addJavascriptInterface(new JsObject(), "js2java");
		webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Made visible on every progress update and hidden once loading reaches
						// 100.
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
						Log.i("progress", "=" + newProgress);
						if (newProgress == 100) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Intent intent = new Intent();
		intent.putExtra(valueName, "");
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	class JsObject {
		@JavascriptInterface
		public void callOnJs2(String mode) {// 返回js对象。
			Log.i("JavaScriptInterface", "" + mode);
			if (!"".equals(mode)) {
				// 因为返回的是一个json数组
				String result = "{ list:" + mode + "}";
				// 大众点评的数据
				Gson gson = new GsonBuilder().create();
				DzObjectList dzObjectList = gson.fromJson(result,
						DzObjectList.class);
				Intent intent = new Intent();
				intent.putExtra(valueName, dzObjectList);
				setResult(RESULT_OK, intent);
				finish();
				Log.i("info", "" + dzObjectList);
			}
		}
	}
}
