/*
 * Base for the show list pages: it builds a pull-to-refresh, load-more list view whose adapter
 * reads the shared mShowList, and opens a show's detail screen on item click. onResume starts
 * onRefresh, which this class leaves to subclasses, with a non-dimming progress dialog whenever
 * the list is empty. onPause cancels the requests whose tags are kept in mRefreshTag and
 * mLoadMoreTag and resets the list view's refresh state. Subclasses fill mShowList, store their
 * request tags here, and call setRefreshCompleted or setLoadMoreCompleted when results arrive.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.adapter.ShowListAdapter;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.widget.CustomProgressDialog;
import com.jalvilix.yueyoo.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 约见列表:
 * <pre>
 *   1.最热列表
 *   2.我的列表
 *   3.最相关列表
 * </pre>
 */
public abstract class ShowListFragment extends BaseFragment implements XListView.IXListViewListener, AbsListView.OnScrollListener, NetHelper.OnResponseListener {
    /**
     * Backs the adapter directly, so subclasses change this list in place and then notify through
     * the completion methods; item clicks index it by position.
     */
    protected ArrayList<MShow> mShowList = new ArrayList<MShow>();

    protected XListView mListView;
    protected ShowListAdapter mShowListAdapter;
    protected CustomProgressDialog mPBar;

    /**
     * Handles of the in-flight refresh and load-more requests, canceled and cleared in onPause.
     */
    protected Object mRefreshTag;
    protected Object mLoadMoreTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_yueyoo_list, container, false);
        mListView = (XListView) v.findViewById(R.id.show_listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);

        mShowListAdapter = new ShowListAdapter(getActivity(), mShowList);
        mListView.setAdapter(mShowListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("show", mShowList.get(position));
                intent.setClass(getActivity(), ShowDetailActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables adapter loading that onPause turned off.
        mShowListAdapter.setLoadEnabled(true);
        mShowListAdapter.setCurUpload(-1);
        if (mPBar != null) {
            mPBar.dismiss();
        }
        // An empty list means nothing has been loaded yet, so a full refresh starts; otherwise the
        // views are redrawn from the kept list.
        if (mShowList.size() == 0) {
            if (getActivity() != null) {
                mPBar = CustomProgressDialog.createDialog(getActivity());
                mPBar.setMessage(getResources().getString(R.string.loading));
                mPBar.show();
                Window window = mPBar.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                // A dim amount of 0 keeps the screen behind the progress dialog from darkening.
                wl.dimAmount = 0f;
                window.setAttributes(wl);
                onRefresh();
            }
        } else{
            mShowListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPBar != null) {
            mPBar.dismiss();
        }
        // Cancels pending requests so no reply arrives while paused, and stops the list's refresh
        // and load-more indicators without redrawing.
        NetHelper.cancel(mRefreshTag);
        mRefreshTag = null;
        setRefreshCompleted(false);

        NetHelper.cancel(mLoadMoreTag);
        mLoadMoreTag = null;
        setLoadMoreCompleted(false);
        mShowListAdapter.setLoadEnabled(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Adapter loading is paused only during a fling and resumed for touch scrolling or idle.
        if (scrollState == SCROLL_STATE_FLING) {
            mShowListAdapter.setLoadPaused(true);
        } else {
            mShowListAdapter.setLoadPaused(false);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Stops the pull-refresh indicator and stamps the current time as the last refresh time; the
     * adapter redraws only when deliverData is true.
     */
    protected void setRefreshCompleted(boolean deliverData) {
        mListView.stopRefresh();

        mListView.setRefreshTime(DateUtils.dateToString(new Date()));

        if (deliverData) {
            mShowListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Stops the load-more footer; the adapter redraws only when deliverData is true.
     */
    public void setLoadMoreCompleted(boolean deliverData) {
        mListView.stopLoadMore();
        if (deliverData) {
            mShowListAdapter.notifyDataSetChanged();
        }
    }

}
