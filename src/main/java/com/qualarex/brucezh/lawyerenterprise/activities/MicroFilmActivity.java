/*
 * Lists micro videos or micro lectures, chosen by the int "type_id" extra, and opens the tapped
 * item in MicroDetailActivity. The pull-to-refresh layout triggers itself shortly after creation.
 * Each refresh requests the list for typeId through appAction. A non-null response replaces
 * mVideoList and gets a fresh adapter. Clicks come back through onVideoClick with an adapter
 * position that indexes mVideoList, so the field must stay the same list the adapter holds.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.MicroFilmAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.MicroFilmBean;
import com.qualarex.brucezh.lawyerenterprise.network.callback.MicroCall;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 微视频 和 微讲座 页面
 */
public class MicroFilmActivity extends BaseActivity implements MicroFilmAdapter.OnVideoClickListener {

    private PtrClassicLayoutCompat ptr;
    private RecyclerView rvVideoContainer;

    /**
     * Replaced by the response list on each successful load; positions from onVideoClick index
     * into it.
     */
    private List<MicroFilmBean> mVideoList;
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_film);
        init();
        initPtr();
    }

    private void init() {
        ptr = (PtrClassicLayoutCompat) findViewById(R.id.ptr_video);
        rvVideoContainer = (RecyclerView) findViewById(R.id.rv_video_container);
        mVideoList = new ArrayList<>();

        // Defaults to -1 when the extra is absent. Values 0 and 1 set the two titles; any other
        // value keeps the default title and is still sent as the request type.
        typeId = getIntent().getIntExtra("type_id", -1);
        switch (typeId) {
            case 0:
                setTitle("微视频");
                break;
            case 1:
                setTitle("微讲座");
                break;
            default:
                break;
        }
    }

    private void initPtr() {
        // The auto refresh is posted 150 ms later and runs the same handler as a manual pull.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);

        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1000 ms before requesting, and marks the refresh complete right after the
                // request starts, not when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(typeId);
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Auto load-more is off, and a manual load-more reports completion at once without
                // any request.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData(final int requestType) {
        // The loading dialog is dismissed in both callbacks; a null response leaves the current
        // list and adapter as they were.
        LoadDialog.show(mContext);
        appAction.getMicroData(requestType, new MicroCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "获取视频列表失败");
            }

            @Override
            public void onResponse(List<MicroFilmBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    showVideo(response);
                }
            }
        });
    }

    private void showVideo(List<MicroFilmBean> response) {
        // clear() empties the old list object, then the field points at the response list that the
        // new adapter receives.
        mVideoList.clear();//先清除原有数据
        mVideoList = response;

        // A new layout manager and adapter are installed on every load.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setAutoMeasureEnabled(true);//自动测量 RecyclerView 的高度
        rvVideoContainer.setLayoutManager(manager);
        rvVideoContainer.setAdapter(new MicroFilmAdapter(mVideoList, this));
    }

    @Override
    public void onVideoClick(View view, int position) {
        //跳入微视频 或 微讲座 详情页面
        Intent intent = new Intent(mContext, MicroDetailActivity.class);
        // The MicroFilmBean goes as a Serializable extra, which MicroDetailActivity.init reads
        // back under the same key.
        intent.putExtra("microDetail", mVideoList.get(position));
        startActivity(intent);
    }
}
