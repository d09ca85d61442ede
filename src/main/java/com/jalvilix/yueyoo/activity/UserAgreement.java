/*
 * Shows a fixed agreement page in a WebView under a title bar whose left button closes the screen.
 * Followed links stay in the same WebView, and page-load progress drives the activity's own
 * progress meter.
 */
package com.jalvilix.yueyoo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.widget.TitleBar;

public class UserAgreement extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useragreement);
		
		
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});
		
		WebView view = (WebView) findViewById(R.id.webView1);
		view.loadUrl("http://wap.site.example/agreement.html");//默认页面路径
		final Activity activity = this;
		view.setWebViewClient(new WebViewClient() {  
	           // Loading the URL here and returning true keeps each followed link inside this
	           // WebView instead of handing it to another app.
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	               view.loadUrl(url);  
	               return true;  
	           }  
	       }); 	
		
		view.setWebChromeClient(new WebChromeClient() {
			// WebView reports progress from 0 to 100, while the activity's meter runs from 0 to
			// 10000, so a progress of 50 is shown as 5000.
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different scales.
				// The progress meter will automatically disappear when we reach 100%
				activity.setProgress(progress * 100);
			}
		});
		view.getSettings().setBlockNetworkImage(false);
	}
}
