/*
 * Shows one system message. It takes the message id from the launching intent, requests it through
 * NetHelper, and renders the reply's summary as HTML. If the summary contains "http", tapping the
 * text opens the first link in it with a VIEW intent.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

public class SystemDetail extends BaseActivity implements NetHelper.OnResponseListener{
	/**
	 * This default applies when the activity is started without an "id" extra.
	 */
	private Long id=7L;
	private Object result ;
	private MPhoto mp=null;
	TitleBar titleBar;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemdetail);
		Intent intent=getIntent();
		if(intent!=null){
			 id=intent.getLongExtra("id",7);
		}
		result=NetHelper.requestGetSystemMessage(id, this);
		findViewById();
		InitEvent();
	}
  private void findViewById(){
	  titleBar=(TitleBar) findViewById(R.id.title_bar);
	  tv=(TextView) findViewById(R.id.textView2);
  }

	private void InitEvent(){
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
			finish();
			}
		});



	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if(tag==result){
			mp=(MPhoto)response;
			 if(mp!=null){
				 // Double quotes become single quotes only in the text that is displayed; the link
				 // search below reads getSummary() again.
				 tv.setText(Html.fromHtml(mp.getSummary().replace("\"", "'"), null, null));
				//点击打开网址
					final int start=mp.getSummary().indexOf("http");
					if(start>-1){
						tv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int end=mp.getSummary().indexOf(">",start);
								int quote=mp.getSummary().indexOf("\"",start);
								if(quote>-1&&(end<0||quote<end)){
									end=quote;
								}
								if(end<0){
									end=mp.getSummary().length();
								}
								String url=mp.getSummary().substring(start,end);
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								startActivity(intent);
								
							}
						});
					}
			 }
		}
		
	}

}
