/*
 * Menu fragment with five text entries. Four of them start the yueshijiebei activity with an
 * integer "type" extra: 4 for girls, 5 for tuhao, 3 for shijiebei and 6 for mingxin. Each launch
 * also passes the "style" flag read from the fragment arguments, while the jingc entry only shows
 * a coming-soon toast. In onAttach the host activity must implement OnYueSJBListener, otherwise
 * attaching fails with a ClassCastException.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.yueshijiebei;

public class ShiJieBeiFragment extends BaseFragment implements View.OnClickListener {
    private OnYueSJBListener mListener;
    /**
     * Read from the "style" argument in onCreate and false when there are no arguments. Every
     * launch intent forwards it unchanged.
     */
    private boolean mOldStyle;
    private TextView tvgirls, tvtuhao, tvmingx, tvjc, tvshijiebei;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a message naming the offending activity, rather than
            // failing later when the listener is used.
            mListener = (OnYueSJBListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnYueSJBListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shijiebei, container, false);
        tvgirls = (TextView) view.findViewById(R.id.tv_yue_girls);
        tvtuhao = (TextView) view.findViewById(R.id.tv_yue_tuhao);
        tvmingx = (TextView) view.findViewById(R.id.tv_yue_mingxin);
        tvjc = (TextView) view.findViewById(R.id.tv_yue_jingc);
        tvshijiebei = (TextView) view.findViewById(R.id.tv_yue_shijiebei);
        tvgirls.setOnClickListener(this);
        tvtuhao.setOnClickListener(this);
        tvmingx.setOnClickListener(this);
        tvjc.setOnClickListener(this);
        tvshijiebei.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_yue_girls:
                intent = new Intent();
                intent.putExtra("type", 4);
                intent.putExtra("style", mOldStyle);
                intent.setClass(this.getActivity(), yueshijiebei.class);
                startActivity(intent);
                // Plays the open animation on the new activity, and 0 means no exit animation for
                // this one.
                this.getActivity().overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.tv_yue_tuhao:
                intent = new Intent();
                intent.putExtra("type", 5);
                intent.putExtra("style", mOldStyle);
                intent.setClass(this.getActivity(), yueshijiebei.class);
                startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.activity_open, 0);
                break;
            // This entry sets no pending transition, so it uses the default activity animation,
            // unlike the other three launches.
            case R.id.tv_yue_shijiebei:
                intent = new Intent();
                intent.putExtra("type", 3);
                intent.putExtra("style", mOldStyle);
                intent.setClass(this.getActivity(), yueshijiebei.class);
                startActivity(intent);
                break;
            case R.id.tv_yue_mingxin:
                intent = new Intent();
                intent.putExtra("type", 6);
                intent.putExtra("style", mOldStyle);
                intent.setClass(this.getActivity(), yueshijiebei.class);
                startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.tv_yue_jingc:
                // Placeholder entry: it starts nothing and shows a long toast.
                Toast.makeText(this.getActivity(), "稍后推出,敬请期待！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    public interface OnYueSJBListener {
        public void onYueSJBClick(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = this.getArguments();
        if (bd != null) {
            // getBoolean returns false when the bundle has no "style" key.
            mOldStyle = bd.getBoolean("style");
        }
    }

}
