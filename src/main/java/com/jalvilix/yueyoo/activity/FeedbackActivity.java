/*
 * Collects feedback text and, when the title bar's right button is tapped, sends it with the
 * current user's id through NetHelper.requestFeedBack. Sending needs a non-null current user and
 * non-empty text; each failure shows a toast and sends nothing. A reply of "1" thanks the user and
 * closes the screen, while any other reply or null shows a busy message and keeps the text so it
 * can be sent again.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

/** 意见反馈界面 */
public class FeedbackActivity extends BaseActivity implements NetHelper.OnResponseListener{
	private TextView contentTxt;
    private TitleBar titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
        contentTxt = (TextView) findViewById(R.id.feed_back_content);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View view) {
                finish();
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void OnRightClick(View view) {
                // The user check comes first, so the getId call below never runs without a user.
                if (MApplication.getUser_2() == null){
                    Toast.makeText(FeedbackActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // The text is not trimmed, so input made only of spaces passes the empty check
                    // and is sent.
                    String content = String.valueOf(contentTxt.getText());
                     if (content == null || content.equals("")){
                         Toast.makeText(FeedbackActivity.this, "请填写你宝贵的意见", Toast.LENGTH_SHORT).show();
                     } else {
                         NetHelper.requestFeedBack(MApplication.getUser_2().getId(),content,FeedbackActivity.this);
                     }
                }
            }
        });
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (response != null){
			if (response.toString().equals("1")){
				Toast.makeText(FeedbackActivity.this, "谢谢参与", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this,"系统忙，请稍后",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(FeedbackActivity.this,"系统忙，请稍后",Toast.LENGTH_SHORT).show();
		}
	}
}
