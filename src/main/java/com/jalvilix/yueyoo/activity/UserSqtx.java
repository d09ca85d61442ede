/*
 * Lets the user apply to cash out blue diamonds. It shows the current count, reads an amount,
 * makes sure QZone or Sina Weibo is authorized through ShareSDK, sends the request with
 * NetHelper.requestSQTX, and handles the numeric reply in OnResponse. When neither platform is
 * already valid, a dialog starts authorization and the request is deferred: mActionListener posts
 * a success message to mShareHandler, and handleMessage sends it from there. The field type
 * carries the chosen platform's ID to OnResponse, which, after a successful application, shares a
 * post to that platform and closes the screen.
 */
package com.jalvilix.yueyoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.HashMap;

public class UserSqtx extends BaseActivity implements NetHelper.OnResponseListener, Handler.Callback {
    private TitleBar mtitleBar;
    private Button exchangehz;
    private TextView mBlueCount;
    private TextView tvtext;
    private EditText et_count;
    /**
     * Set before every request, either in onClick or in handleMessage.
     */
    private int type;//分享平台的ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sqtx);

        // Created on the UI thread, so messages posted by mActionListener are handled there by
        // handleMessage, whatever thread ShareSDK calls the listener on. It exists before the
        // button is wired, so no authorization can call back without it.
        mShareHandler = new Handler(this);
        findViewById();
        initView();
    }

    private Handler mShareHandler;
    /**
     * Message codes posted by mActionListener.
     */
    protected static final int AUTH_RESULT_SUCCESS = 3;
    protected static final int AUTH_RESULT_ERROR = 4;
    protected static final int AUTH_RESULT_CANCEL = 5;
    /**
     * Only AUTH_RESULT_SUCCESS is acted on: it records the platform, sends the cash-out request
     * and returns true. Cancel and error messages return false and show nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean bRet = false;
        switch (msg.what) {
            case AUTH_RESULT_SUCCESS:// 授权成功
                // arg1 is the ID of the platform just authorized, so the later share in OnResponse
                // goes to that platform.
                type = msg.arg1;
                // The amount is read from the field again at this point, so an edit made during
                // authorization is the value that gets sent. Text that is not an integer gets the
                // same prompt as a blank field.
                try {
                    NetHelper.requestSQTX(MApplication.getUser_2().getId(), Integer.parseInt(et_count.getText().toString().trim()), UserSqtx.this);
                } catch (NumberFormatException e) {
                    Toast.makeText(UserSqtx.this,
                            "请填写提现金额", Toast.LENGTH_SHORT).show();
                }
                bRet = true;
                break;
        }
        return bRet;
    }

    /**
     * Forwards ShareSDK callbacks as handler messages instead of touching views directly, so the
     * follow-up work runs on the thread that created mShareHandler.
     */
    private PlatformActionListener mActionListener = new PlatformActionListener() {
        public void onCancel(Platform platform, int action) {
            Message msg = new Message();
            msg.what = AUTH_RESULT_CANCEL;
            msg.arg1 = platform.getId();
            mShareHandler.sendMessage(msg);
        }

        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Completions of any action other than authorization post nothing, so only an
            // authorization leads to a request.
            if (action != Platform.ACTION_AUTHORIZE) {
                return;
            }
            Message msg = new Message();
            msg.what = AUTH_RESULT_SUCCESS;
            msg.arg1 = platform.getId();
            mShareHandler.sendMessage(msg);
        }

        public void onError(Platform platform, int action, Throwable t) {
            Message msg = new Message();
            msg.what = AUTH_RESULT_ERROR;
            msg.arg1 = platform.getId();
            mShareHandler.sendMessage(msg);
        }
    };

    private void findViewById() {
        mtitleBar = (TitleBar) findViewById(R.id.title_bar);
        mBlueCount = (TextView) findViewById(R.id.txt_coin_count);
        exchangehz = (Button) findViewById(R.id.btn_cz_jl);
        et_count = (EditText) findViewById(R.id.et_hz);
        tvtext = (TextView) findViewById(R.id.tv_text);
    }

    private void initView() {
        mBlueCount.setText(MApplication.getUser_2().getBlueCount() + "");
        // The count is divided by 1000.0 so the fraction is kept; a count of 2500 shows as 2.5,
        // where integer division would show 2.
        tvtext.setText("您本月共有  " + MApplication.getUser_2().getBlueCount() + " 蓝钻数,可兑换人民币"
                + "  " + (MApplication.getUser_2().getBlueCount() / 1000.0)
                + " 元");
        mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View view) {
                UserSqtx.this.finish();
            }
        });
        exchangehz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is rejected here. Input that is not an integer gets the same
                // prompt when it is parsed.
                if ("".equals(et_count.getText().toString().trim())) {
                    Toast.makeText(UserSqtx.this,
                            "请填写提现金额", Toast.LENGTH_SHORT).show();
                } else {

                    // QZone is checked before Sina Weibo, so when both are authorized, both the
                    // request and the later share use QZone.
                    Platform platform = ShareSDK.getPlatform(
                            UserSqtx.this, QZone.NAME);
                    if (platform.isValid()) {//QQ是授权成功的
                        type = platform.getId();
                    } else {//Qzone未授权成功
                        platform = ShareSDK.getPlatform(UserSqtx.this, SinaWeibo.NAME);
                        if (platform.isValid()) {//微博是授权成功的
                            type = platform.getId();
                        } else {
                            // The positive button authorizes QZone and the negative one Sina
                            // Weibo. The return below skips the request, which handleMessage sends
                            // once authorization succeeds. Dismissing the dialog sends nothing.
                            new AlertDialog.Builder(UserSqtx.this)
                                    .setTitle("友情提示")
                                    .setMessage("分享选择")
                                    .setPositiveButton("QQ空间",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Platform platform = ShareSDK.getPlatform(
                                                            UserSqtx.this, QZone.NAME);
                                                    platform.setPlatformActionListener(mActionListener); // 设置授权事件回调
                                                    platform.authorize();// 执行授权，授权成功后在回调里申请提现
                                                }
                                            })
                                    .setNegativeButton("新浪微博",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Platform platform = ShareSDK.getPlatform(
                                                            UserSqtx.this, SinaWeibo.NAME);
                                                    platform.setPlatformActionListener(mActionListener); // 设置授权事件回调
                                                    platform.authorize();// 执行授权，授权成功后在回调里申请提现
                                                }
                                            }).show();
                            return;
                        }
                    }
                    // Reached only when a platform was already authorized, so type is set before
                    // the reply can arrive.
                    try {
                        NetHelper.requestSQTX(MApplication.getUser_2().getId(), Integer.parseInt(et_count.getText().toString().trim()), UserSqtx.this);
                    } catch (NumberFormatException e) {
                        Toast.makeText(UserSqtx.this,
                                "请填写提现金额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        // A null response is shown as a network error. Otherwise the reply is read as an integer:
        // 1 means success, -1, -2 and -3 each get their own prompt, and any other value, 0
        // included, gets the user-ID prompt.
        if (response != null) {
            int temp = Integer.valueOf(response.toString());
            if (temp == 1) {
                /**
                 * 提现申请成功后分享到已授权的平台
                 */
                Platform platform = ShareSDK.getPlatform(this, QZone.NAME);
                // Only a type equal to the QZone ID shares to QZone; every other value, including
                // the Weibo ID, takes the Sina Weibo branch.
                if (type == platform.getId()) {//QZone
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.title = "约游";
                    sp.titleUrl = "http://wap.travelapp.example/"; // 标题的超链接
                    sp.site = "约游";
                    sp.siteUrl = "http://wap.travelapp.example/";
                    sp.text = "我刚在#约游#APP上申请了蓝钻提现现金，在“约游”发旅行图片，即可赚取丰厚的旅行基金，圆环游世界梦想！我已经赚到啦，哈哈！你还等什么，赶快来赚吧 @示例旅行 圆梦地址：http://wap.travelapp.example/";
                    sp.imageUrl = "http://img.travelapp.example/img/shareallqq.jpg";
                    // The success toast and finish() follow at once, without checking how the
                    // share turned out.
                    platform.share(sp);
                } else {//sina_weibo
                    Platform platform1 = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                    SinaWeibo.ShareParams sp2 = new SinaWeibo.ShareParams();
                    sp2.text = "我刚在#约游#手机客户端上申请了蓝钻提现现金，在这里发旅行图片，写旅游攻略，即可赚取丰厚的旅行基金，圆环游世界梦想！我已经赚到啦，哈哈！你还等什么，赶快来“约游”赚吧 @示例旅行-示例网 圆梦地址：http://wap.travelapp.example/";
                    sp2.imageUrl = "http://img.travelapp.example/img/shareallsina.jpg";
                    platform1.share(sp2);
                }
                Toast.makeText(this,
                        "申请成功！", Toast.LENGTH_SHORT).show();
                // The screen closes only on success; every error prompt leaves it open so the user
                // can try again.
                finish();
            } else if (temp == -1) {
                Toast.makeText(this,
                        "每月1-5日为申请提现日,其它时间不能申请", Toast.LENGTH_SHORT).show();
            } else if (temp == -2) {
                Toast.makeText(this,
                        "不能重复申请", Toast.LENGTH_SHORT).show();
            } else if (temp == -3) {
                Toast.makeText(this,
                        "蓝钻数还没有达到可以提现的标准", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,"用户ID错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
}
