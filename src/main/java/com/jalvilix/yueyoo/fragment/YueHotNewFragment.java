/*
 * Shows travel-date posts in an XListView with pull-to-refresh and pull-up load-more, fetched from
 * the server in pages of 18. The list is created in the constructor and shared with SJBAdapter, so
 * it outlives the view, and onResume refreshes only while it is still empty. onRefresh and
 * onLoadMore store NetHelper's request tags, and OnResponse matches the returned tag by identity
 * to replace or append. onPause cancels both requests. Tapping a row opens YueYooDetail for that
 * post.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.adapter.SJBAdapter;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class YueHotNewFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, NetHelper.OnResponseListener,
        XListView.IXListViewListener {
    /**
     * Created with the fragment rather than the view, and handed to SJBAdapter in onCreateView;
     * responses change it in place.
     */
    private ArrayList<MTravelDate> mTravelDateList;
    private CustomProgressDialog mPBar;
    private XListView mListView;
    private String mKeyword;
    /**
     * Tags of the in-flight refresh and load-more requests, or null when none is pending.
     */
    private Object mRefreshTag;
    private Object mLoadMoreTag;
    private SJBAdapter adapter;

    public YueHotNewFragment() {
        mTravelDateList = new ArrayList<MTravelDate>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yue_list_new, container, false);

        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        adapter = new SJBAdapter(getActivity(), mTravelDateList);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPBar != null)
            mPBar.dismiss();

        if (mTravelDateList.size() == 0){
            mPBar = CustomProgressDialog.createDialog(getActivity());
            mPBar.setMessage(getResources().getString(R.string.loading));
            mPBar.show();

            // Removes the dimming behind the loading dialog; the changed attributes only take
            // effect once written back with setAttributes.
            WindowManager.LayoutParams lp = null;
            Window window = mPBar.getWindow();
            lp = window.getAttributes();
            lp.dimAmount = 0f;
            window.setAttributes(lp);

            onRefresh();
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Page 1 with last id 0; a successful response replaces the list.
        mRefreshTag = NetHelper.requestYueYouListNew(0, 2, 1, 0, mKeyword, this);
    }

    @Override
    public void onLoadMore() {
        int listCount = mTravelDateList.size();
        // The next page number is count / 18 + 1, together with the last item's id. This needs a
        // non-empty list. Load-more is enabled from creation, so a call with an empty list just
        // stops the load-more state without a request.
        if (listCount == 0) {
            setLoadMoreCompleted(false);
            return;
        }
        // For example, 18 loaded items request page 18/18 + 1 = 2 after the 18th item's id.
        mLoadMoreTag = NetHelper.requestYueYouListNew(0, 2, listCount / 18 + 1,
                mTravelDateList.get(listCount - 1).getId(), mKeyword, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPBar != null)
            mPBar.dismiss();

        // Cancels both requests and clears their tags so later responses are not applied, then
        // closes both pull states without redrawing.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        setRefreshCompleted(false);

        NetHelper.cancel(mLoadMoreTag);
        mLoadMoreTag = null;
        setLoadMoreCompleted(false);
        adapter.setLoadEnabled(true);
    }

    @Override
    public void OnResponse(Object tag, Object value) {
        // Every response closes the loading dialog, even one whose tag matches neither request.
        if (mPBar != null)
            mPBar.dismiss();

        ArrayList<MTravelDate> travelDates = null;
        if (value != null)
            travelDates = (ArrayList<MTravelDate>) value;

        if (tag == mRefreshTag) {
            // The list is cleared only when data arrived, so a failed refresh keeps the old posts
            // on screen.
            if (mTravelDateList != null && travelDates != null)
                mTravelDateList.clear();
            if (travelDates != null) {
                mTravelDateList.addAll(travelDates);

                // Fewer than 18 posts means the last page, so pull-up loading is switched off.
                if (travelDates.size() < 18) {
                    mListView.setPullLoadEnable(false);
                }

                setRefreshCompleted(true);
            } else
                setRefreshCompleted(false);

            mRefreshTag = null;
        } else if (tag == mLoadMoreTag) {
            // A failed load-more leaves the list unchanged and only stops the footer.
            if (travelDates != null) {
                mTravelDateList.addAll(travelDates);

                if (travelDates.size() < 18) {
                    mListView.setPullLoadEnable(false);
                }

                setLoadMoreCompleted(true);
            } else
                setLoadMoreCompleted(false);

            mLoadMoreTag = null;
        }
    }

    /**
     * Stops the header and stamps the refresh time even on failure; only a successful refresh
     * redraws the list.
     */
    protected void setRefreshCompleted(boolean successful) {
        mListView.stopRefresh();
        mListView.setRefreshTime(DateUtils.dateToString(new Date()));
        if (successful) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setLoadMoreCompleted(boolean successful) {
        mListView.stopLoadMore();
        if (successful)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // The tapped post's id is passed as the "yid" extra, and the detail screen slides in from
        // the right.
        intent.putExtra("yid", mTravelDateList.get(position).getId());

        intent.setClass(getActivity(), YueYooDetail.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
    }
}
