/*
 * Lets the user fill in a trip-invitation form and hands the result back to the calling screen as
 * one block of text. Each form field is a TextView that opens a dialog when tapped. The dialog is
 * a free-text box, a fixed choice list or a date picker, and it writes the chosen value back into
 * that field. Each time the screen starts it requests the current user's outings from the network,
 * and OnResponse stores them with a parallel array of titles so the select field can copy every
 * field from an earlier outing. The title bar's right button joins all field texts into one
 * message, returns it with RESULT_OK under the "content" extra and closes the screen.
 */
package com.jalvilix.yueyoo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 发送约游邀请页面
 */
public class InviteYueYooActivity extends BaseActivity implements
		View.OnClickListener, NetHelper.OnResponseListener {

    /**
     * Holds the current time only while the date picker is built in onCreateDialog, where it seeds
     * the picker's starting year, month and day.
     */
    Calendar c = null;
    // 从我的约游里选择
    private TextView txtSelect;

    private MTravelDate mTravelData;

    private TitleBar titleBar;
    // 出发地
    private TextView txtStartPlace;
    // 目的地
    private TextView txtEndPlace;
    // 出行时间
    private TextView txtStartTime;
    // 天数
    private TextView txtDays;
    // 约游内容
    private TextView txtContent;
    // 标题
    private TextView txtTitle;
    // 类别
    private TextView txtType;

    // 付款方式
    private TextView txtPayWay;
    // 到达方式
    private TextView txtArriveWay;
    // 其他要求
    private TextView txtOthers;

    // 天数的数组
    private final String[] mArrDays = {"1天", "2天", "3天", "4天", "5天", "6天", "7天",
            "8天", "9天", "10天", "15天", "1个月", "3个月", "6个月"};
    // 付款方式数组
    private final String[] mArrPayWay = {"AA制", "男A女免", "男2女1", "各自承担", "组织者承担",
            "我买单", "你买单"};
    // 到达方式数组
    private final String[] mArrArriveWay = {"自驾", "各自到达", "集体到达", "我去接你",
            "你来接我"};
    // 类型
    private final String[] mArrType = {"旅游", "自驾游", "骑行", "徒步", "爬山", "野营",
            "攀岩", "漂流", "潜水", "钓鱼", "聚餐", "桌游", "泡吧", "唱k", "运动", "烧烤", "摄影"};

    /**
     * Null until the first non-null network response arrives; its indices line up one-to-one with
     * mMyYueListTitel.
     */
    private ArrayList<MTravelDate> mMyList = null;

    /**
     * Titles in the same order as mMyList, so the index picked in the title list also addresses
     * the matching record in mMyList.
     */
    private String[] mMyYueListTitel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views are looked up, and lookup must come before
        // initEvent, which attaches listeners to those views and would throw on a null field.
        setContentView(R.layout.activity_invite_yueyoo);
        findViewById();
        initEvent();
    }

    /**
     * A no-argument helper next to Activity's findViewById(int) that caches every form view; each
     * id must exist in activity_invite_yueyoo or the later listener calls fail.
     */
    protected void findViewById() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        txtSelect = (TextView) findViewById(R.id.txt_select);
        txtStartPlace = (TextView) findViewById(R.id.txt_startPlace);

        txtEndPlace = (TextView) findViewById(R.id.txt_endplace);
        txtStartTime = (TextView) findViewById(R.id.txt_time);
        txtDays = (TextView) findViewById(R.id.txt_days);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPayWay = (TextView) findViewById(R.id.txt_payway);
        txtArriveWay = (TextView) findViewById(R.id.txt_arriveway);
        txtOthers = (TextView) findViewById(R.id.txt_others);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtType = (TextView) findViewById(R.id.txt_type);

    }

    /**
     * Routes every form field's click to onClick in this class, where a switch on the view id
     * picks the dialog to show.
     */
    protected void initEvent() {
        txtStartPlace.setOnClickListener(this);
        txtEndPlace.setOnClickListener(this);
        txtStartTime.setOnClickListener(this);
        txtDays.setOnClickListener(this);
        txtContent.setOnClickListener(this);
        txtPayWay.setOnClickListener(this);
        txtArriveWay.setOnClickListener(this);
        txtOthers.setOnClickListener(this);
        txtType.setOnClickListener(this);
        txtTitle.setOnClickListener(this);
        txtSelect.setOnClickListener(this);

        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

            @Override
            public void OnLeftClick(View v) {
               // Closes without calling setResult, so the caller receives the default
               // RESULT_CANCELED and no text.
               finish();
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

            @Override
            public void OnRightClick(View v) {
                String content;
                // Each label is always written, even when its field is still empty, so an
                // untouched field appears as its label followed by nothing. Field order here sets
                // the line order of the message.
                content = "    和我一起游吧！\n标题：" + txtTitle.getText() + "\n类别：" + txtType.getText() + "\n出发地：" + txtStartPlace.getText()
                        + "\n目的地：" + txtEndPlace.getText() + "\n约游时间：" + txtStartTime.getText()
                        + "\n天数：" + txtDays.getText() + "\n约游内容：" + txtContent.getText() + "\n付款方式：" + txtPayWay.getText()
                        + "\n到达方式：" + txtArriveWay.getText() + "\n其他要求：" + txtOthers.getText();
                // The intent only carries the message back to the caller through setResult; it
                // does not start the activity it names.
                Intent intent = new Intent(InviteYueYooActivity.this, ChatDetailActivity.class);

                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from other screens, so the stored list and titles
        // are rebuilt each time the reply comes back to OnResponse through this listener.
        NetHelper.requestMYYueYouListNew(MApplication.getUser_2().getId(), 0, 1, 0L, 50, "", this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity's managed-dialog mechanism calls onCreateDialog once per id and reuses the
        // dialog afterwards. The picker therefore starts at the date of its first opening, and
        // later openings show whatever date was last picked.
        c = Calendar.getInstance();
        Dialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year,
							int month,
							int dayOfMonth) {
                        // The picker's month is zero-based, so 1 is added. For example, month 2
                        // and day 5 are shown as year/3/5.
                        txtStartTime.setText(year + "/" + (month + 1) + "/" + dayOfMonth);

					}
				}, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE));
		return dialog;
	}

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Each case shows its own dialog, and the dialog's callback writes the result into the
        // field that was tapped.
        switch (v.getId()) {

            case R.id.txt_select:

                // The titles are null before the first response arrives and empty when the user
                // has no outings, so both cases show the toast instead of an empty chooser.
                if (mMyYueListTitel != null && 0 < mMyYueListTitel.length) {
                    // 添加参考的约游
                    new AlertDialog.Builder(this).setTitle("选择约游")
                            .setItems(mMyYueListTitel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 用选中的约游填充各项
                                    txtStartPlace.setText(mMyList.get(which).getStartPlace());
                                    txtEndPlace.setText(mMyList.get(which).getEndPlace());

                                    txtStartTime.setText(DateUtils.dateToShortString(mMyList.get(which).getStartTime()));

                                    // Maps stored day counts back to the labels used in mArrDays:
                                    // 30, 90 and 180 become the month labels, and any other count
                                    // such as 15 is shown as that number followed by 天. Values
                                    // outside the choice list, for example 12, still display this
                                    // way.
                                    if (mMyList.get(which).getDays() == 30) {

                                        txtDays.setText("1个月");
                                    } else if (mMyList.get(which).getDays() == 90) {

                                        txtDays.setText("3个月");
                                    } else if (mMyList.get(which).getDays() == 180) {

                                        txtDays.setText("6个月");
                                    } else {
                                        txtDays.setText(mMyList.get(which).getDays() + "天");

                                    }

                                    txtContent.setText(mMyList.get(which).getContent());
                                    txtPayWay.setText(mMyList.get(which).getPayWay());
                                    txtArriveWay.setText(mMyList.get(which).getArriveWay());
                                    txtOthers.setText(mMyList.get(which).getMore());
                                    txtTitle.setText(mMyList.get(which).getTitle());
                                    txtType.setText(mMyList.get(which).getType());

                                }
                            }).setNegativeButton("取消", null).show();
                } else {
                    Toast.makeText(this, "您还没有发布自己的约游", 2).show();
                }

                break;

            case R.id.txt_title: {
                // The same free-text pattern is used for the title, the start place, the end place
                // and the content. Confirming an empty box counts as giving up and leaves the old
                // value, and cancelling changes nothing.
                final EditText ettitle = new EditText(this);

                new AlertDialog.Builder(this).setTitle("请输入标题")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(ettitle)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 点击确定，修改txtTitle
                                // 如果为空，视为放弃，否则对应赋值
                                if (String.valueOf(ettitle.getText()).equals("")
                                        || ettitle.getText() == null) {

                                } else {
                                    txtTitle.setText(ettitle.getText());

                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }

            break;

            case R.id.txt_type: {

                new AlertDialog.Builder(this).setTitle("选择类别")
                        .setItems(mArrType, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 选择类别
                                txtType.setText(mArrType[which]);

                            }
                        }).setNegativeButton("取消", null).show();
            }

            break;

            case R.id.txt_startPlace: {
                // Unlike the content and other-requirements boxes, this one starts empty rather
                // than pre-filled with the current value.
                final EditText et = new EditText(this);

                new AlertDialog.Builder(this).setTitle("请输入出发地")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 点击确定，修改txtStartPlace
                                // 如果为空，视为放弃，否则对应赋值
                                if (String.valueOf(et.getText()).equals("")
                                        || et.getText() == null) {

                                } else {
                                    txtStartPlace.setText(et.getText());

                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }

            break;
            case R.id.txt_endplace: {
                // The destination is entered the same way as the start place: empty input keeps
                // the previous value.
                final EditText etEnd = new EditText(this);

                new AlertDialog.Builder(this).setTitle("请输入目的地")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(etEnd)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 点击确定，修改txtEndPlace
                                // 如果为空，视为放弃，否则对应赋值
                                if (String.valueOf(etEnd.getText()).equals("")
                                        || etEnd.getText() == null) {

                                } else {
                                    txtEndPlace.setText(etEnd.getText());

                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }
            break;

            case R.id.txt_time:

                // Id 0 is the only dialog id used here, and onCreateDialog ignores the id and
                // always builds the date picker.
                showDialog(0);

                break;
            case R.id.txt_days: {

                // The chosen label is stored as display text, for example 1个月, and that text goes
                // unchanged into the final message.
                new AlertDialog.Builder(this).setTitle("选择天数")
                        .setItems(mArrDays, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 选择天数
                                txtDays.setText(mArrDays[which]);

                            }
                        }).setNegativeButton("取消", null).show();
            }

            break;
            case R.id.txt_content: {

                // A five-line box pre-filled with the current content, so the user can edit the
                // existing text instead of retyping it.
                final EditText etContent = new EditText(this);
                etContent.setLines(5);
                // NO_GRAVITY keeps the text at the top-left of the multi-line box instead of
                // centring it vertically.
                etContent.setGravity(Gravity.NO_GRAVITY);
                etContent.setText(txtContent.getText());
                new AlertDialog.Builder(this).setTitle("请输入约游内容")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(etContent)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // 点击确定，修改txtContent
                                // 如果为空，视为放弃，否则对应赋值
                                if (String.valueOf(etContent.getText()).equals("")
                                        || etContent.getText() == null) {

                                } else {
                                    txtContent.setText(etContent.getText());

                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }

            break;
            case R.id.txt_payway: {

                // The payment choice comes only from the fixed mArrPayWay list, so its text is
                // always one of those entries unless the select field copied a different value
                // from a stored outing.
                new AlertDialog.Builder(this).setTitle("选择付款方式")
                        .setItems(mArrPayWay, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 选择付款方式
                                txtPayWay.setText(mArrPayWay[which]);
                            }
                        }).setNegativeButton("取消", null).show();

            }

            break;

            case R.id.txt_arriveway: {
                // Works like the payment chooser: the index picked in mArrArriveWay becomes the
                // field's text.
                new AlertDialog.Builder(this).setTitle("选择到达方式")
                        .setItems(mArrArriveWay, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 选择到达方式
                                txtArriveWay.setText(mArrArriveWay[which]);
                            }
                        }).setNegativeButton("取消", null).show();

            }
            break;

            case R.id.txt_others: {
                // Pre-filled with the current requirements in the same way as the content box.
                final EditText etothers = new EditText(this);
                etothers.setLines(5);
                etothers.setGravity(Gravity.NO_GRAVITY);
                etothers.setText(txtOthers.getText());
                new AlertDialog.Builder(this).setTitle("请输入其他要求")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(etothers)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // This box has no empty check, so confirming an empty box clears
                                // the requirements field, unlike the other text inputs.
                                txtOthers.setText(etothers.getText());

                            }
                        }).setNegativeButton("取消", null).show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void OnResponse(Object tag, Object response) {

        // The tag is ignored, so every response delivered to this listener is treated as the
        // outing-list reply.
        if (response != null) {
            // Treats the response as a list of MTravelDate, which the select dialog later reads by
            // index.
            mMyList = (ArrayList) response;
            // Rebuilds the title array to the list's size, so for example a list of 3 outings
            // gives titles at indices 0 to 2.
            mMyYueListTitel = new String[mMyList.size()];
            int i = 0;

            for (MTravelDate mt : mMyList) {
                mMyYueListTitel[i] = mt.getTitle();
                i++;
            }
        } else {
            // A null response hides the select field. No branch here shows it again, so it stays
            // hidden even if a later response succeeds.
            txtSelect.setVisibility(View.GONE);
        }
    }

}
