/*
 * Shows the user's to-do items in a pull-to-refresh list, with a placeholder view when a reply
 * comes back null. Setup only binds the views and wires the refresh layout; 150 ms later the
 * layout refreshes by itself, and every refresh waits one second before initData requests the
 * items through the hosting MainActivity's AppAction. The first non-null reply builds the row
 * adapter and later replies swap its data, so one adapter serves every refresh.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ToDoListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ToDoListResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description: Todo列表
 */

public class TodoFragment extends Fragment {

    private PtrFrameLayout ptr;
    private ListView lvtodo;
    /**
     * Latest reply; reset to an empty list at the start of each request.
     */
    private List<ToDoListResponse.ToDoListBean> listData;
    /**
     * Built on the first non-null reply and reused after that.
     */
    private UtilCommonAdapter<ToDoListResponse.ToDoListBean> adapter;
    private MainActivity mActivity;
    /**
     * Placeholder that is shown when a reply is null and hidden otherwise.
     */
    private LinearLayout noContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_todo, container, false);
        // The cast assumes MainActivity hosts this fragment; its AppAction sends the request.
        mActivity = (MainActivity) getActivity();
        TextView title = v.findViewById(R.id.tv_fragment_title);
        title.setText("待办事项");
        TextView right = v.findViewById(R.id.tv_fragment_title_right);
        noContent = v.findViewById(R.id.no_content);
        TextView hint = v.findViewById(R.id.tv_hint);
        hint.setText("暂无待办的事项");
        right.setVisibility(View.GONE);
        ptr = v.findViewById(R.id.ptr_todo);
        lvtodo = v.findViewById(R.id.lv_todo);
        initPtr();
        return v;
    }

    private void initPtr() {
        // A refresh is triggered 150 ms after setup, so the list loads without a pull.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs right after the request is sent; the load dialog, not the
                // refresh header, covers the wait for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });

        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more is disabled and any trigger is closed at once, so the list never
                // pages.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        listData = new ArrayList<>();
        // Both callbacks dismiss the dialog, so it closes on success and on failure.
        LoadDialog.show(mActivity);
        mActivity.getAppAction().toDoList("0,1,2", new ToDoListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<ToDoListResponse.ToDoListBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                // Only a null reply shows the placeholder; an empty list hides it and shows no
                // rows.
                if (response != null) {
                    noContent.setVisibility(View.INVISIBLE);
                    listData = response;
                    // The adapter is built once; later replies pass their list to onDataChange
                    // instead of building a new adapter.
                    if (adapter == null) {
                        adapter = new UtilCommonAdapter<ToDoListResponse.ToDoListBean>(mActivity, listData, R.layout.item_todo) {
                            @Override
                            public void convert(UtilViewHolder holder, ToDoListResponse.ToDoListBean item) {
                                //Todo事项图标
                                ImageView ivTodoImg = holder.getView(R.id.iv_todo_img);
                                //Todo主标题
                                TextView title = holder.getView(R.id.tv_todo_title);
                                //Todo副标题
                                TextView subtitle = holder.getView(R.id.tv_todo_sub_title);
                                //日期时间
                                TextView date = holder.getView(R.id.tv_todo_date);
                                // The item's own title is the fallback; a non-empty case title
                                // replaces it below.
                                title.setText(item.getTitle());
                                // Cleared first so a reused row keeps no other item's subtitle or
                                // date.
                                subtitle.setText("");
                                date.setText("");
                                // Without a case object the row shows only the item title, with
                                // subtitle and date left empty.
                                if (item.getCase() != null) {
                                    if (!TextUtils.isEmpty(item.getCase().getTitle())) {
                                        title.setText(item.getCase().getTitle());
                                    }
                                    if (!TextUtils.isEmpty(item.getCase().getDetail())) {
                                        subtitle.setText(item.getCase().getDetail());
                                    }
                                    if (!TextUtils.isEmpty(item.getCase().getCreatedDate())) {
                                        // The raw created date goes through AppUtils.getDateTime
                                        // before it is shown.
                                        date.setText(AppUtils.getDateTime(item.getCase().getCreatedDate()));
                                    }
                                }
                            }
                        };
                    } else {
                        adapter.onDataChange(listData);
                    }
                    // The adapter is set again and notified on each reply, so the list redraws
                    // with the latest data.
                    lvtodo.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
