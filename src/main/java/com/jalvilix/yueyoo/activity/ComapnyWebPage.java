/*
 * Displays the page from the "url" extra in a WebView with JavaScript on and keeps every followed
 * link inside that view. The optional "title" extra becomes the title bar text. Back presses walk
 * the WebView's history before leaving.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.widget.TitleBar;

/**
 * 商家网页：打开调用方传来的 "url"，标题为 "title"
 */
public class ComapnyWebPage extends BaseActivity {

	private TitleBar mTitleBar;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_web_page);

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});
		String title = getIntent().getStringExtra("title");
		if (title != null && !title.equals("")) {
			mTitleBar.setText(title);
		}

		mWebView = (WebView) findViewById(R.id.company_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		// 页面内的链接也在这里打开
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		String url = getIntent().getStringExtra("url");
		// A null or empty URL leaves the page blank.
		if (url != null && !url.equals("")) {
			mWebView.loadUrl(url);
		}
	}

	/** 返回键先在网页里后退 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
