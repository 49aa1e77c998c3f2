/*
 * Shows the user's to-do items in a pull-to-refresh list. Shortly after creation the layout
 * refreshes itself. Each refresh waits one second and then requests items with the argument
 * "0,1,2". The results fill a ListView through an adapter that is built on the first non-null
 * response and reused after that. A null response shows the empty-content panel instead, and
 * load-more is disabled and simply completes.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ToDoListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ToDoListResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TodoActivity extends BaseActivity {

    /**
     * These views are assigned by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.lv_home_todo)
    ListView lvTodo;
    @BindView(R.id.home_ptr_todo)
    PtrClassicLayoutCompat ptrTodo;
    @BindView(R.id.tv_home_hint)
    TextView tvHint;
    @BindView(R.id.ll_home_no_content)
    LinearLayout llNoContent;

    /**
     * Replaced by a new list at the start of each refresh and then by the response list.
     */
    private List<ToDoListResponse.ToDoListBean> listData;
    /**
     * Built lazily on the first non-null response so later refreshes only swap in new data.
     */
    private UtilCommonAdapter<ToDoListResponse.ToDoListBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        // Binding must come before init, because init writes into tvHint.
        ButterKnife.bind(this);

        init();
        initPtr();
    }

    private void init() {
        setTitle("待办事项");
        tvHint.setText("暂无待办的事项");
    }

    private void initPtr() {
        // Posted 150 ms later rather than called directly, so the first refresh starts after
        // onCreate has returned.
        ptrTodo.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrTodo.autoRefresh();
            }
        }, 150);

        ptrTodo.setAutoLoadMoreEnable(false);
        ptrTodo.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete is called right after initData starts the request, not when the
                // response arrives, so the LoadDialog covers the network wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptrTodo.refreshComplete();
                    }
                }, 1000);
            }
        });

        ptrTodo.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Completes the load-more state at once without fetching, since auto load-more is
                // turned off above.
                ptrTodo.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // Each refresh starts from a new empty list; nothing is appended to the previous results.
        listData = new ArrayList<>();
        LoadDialog.show(mContext);

        getAppAction().toDoList("0,1,2", new ToDoListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "数据获取失败！");
            }

            @Override
            public void onResponse(List<ToDoListResponse.ToDoListBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    // INVISIBLE hides the empty panel but keeps its layout space.
                    llNoContent.setVisibility(View.INVISIBLE);
                    listData = response;
                    if (adapter == null) {
                        adapter = new UtilCommonAdapter<ToDoListResponse.ToDoListBean>(mContext, listData, R.layout.item_todo) {
                            @Override
                            public void convert(UtilViewHolder holder, ToDoListResponse.ToDoListBean item) {
                                ImageView iv = (ImageView)holder.getView(R.id.iv_todo_img);
                                TextView title = (TextView)holder.getView(R.id.tv_todo_title);
                                TextView subTitle = (TextView)holder.getView(R.id.tv_todo_sub_title);
                                TextView date = (TextView)holder.getView(R.id.tv_todo_date);

                                // The item title is set first and is then overridden by the case
                                // title when one exists; for example, item title "A" and case
                                // title "B" show "B".
                                if (!TextUtils.isEmpty(item.getTitle())) {
                                    title.setText(item.getTitle());
                                }
                                if (item.getCase() != null) {
                                    if (!TextUtils.isEmpty(item.getCase().getTitle())) {
                                        title.setText(item.getCase().getTitle());
                                    }
                                    if (!TextUtils.isEmpty(item.getCase().getDetail())) {
                                        subTitle.setText(item.getCase().getDetail());
                                    }
                                    // The raw created date is formatted by AppUtils.getDateTime
                                    // before display; views are left untouched when a value is
                                    // empty.
                                    if (!TextUtils.isEmpty(item.getCase().getCreatedDate())) {
                                        date.setText(AppUtils.getDateTime(item.getCase().getCreatedDate()));
                                    }
                                }
                            }
                        };
                    } else {
                        adapter.onDataChange(listData);
                    }
                    // The adapter is set again on every refresh, covering the first build, and the
                    // notify call then redraws the rows.
                    lvTodo.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    llNoContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
