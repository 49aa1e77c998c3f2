/*
 * Shows the user's help cases fetched by appAction.getCases and reloads them on pull-to-refresh or
 * on an EventBus "refresh_law_help" event. onCreate runs init, which finds the views and registers
 * for events, and then initPtr, which triggers a first refresh. Each refresh waits one second and
 * then calls initData, which opens a LoadDialog, sends the request and passes the result to
 * handleData. handleData sorts the list and binds it to a single adapter that is created on the
 * first non-empty result. Load-more never fetches anything.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.CircleImageView;
import com.qualarex.brucezh.lawyerenterprise.widgets.TimeComparator;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述 法律求助列表界面
 */
public class LawHelpActivity extends BaseActivity {
    private ListViewForScrollView lvLawhelp;
    private PtrClassicLayoutCompat ptr;
    private LinearLayout noContent;
    /**
     * The list currently being shown; each load replaces it with the latest response.
     */
    private List<LawHelpItemRes.ItemBean> lawHelpItemRes;
    /**
     * Null until the first non-empty response. After that it is reused and fed new lists through
     * onDataChange.
     */
    private UtilCommonAdapter<LawHelpItemRes.ItemBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_help);
        // init must run first because initPtr uses the ptr view that init looks up.
        init();
        initPtr();
    }

    private void init() {
        setTitle("求助列表");
        setImgRightVisible(View.VISIBLE);

        getIvRight().setBackgroundResource(R.mipmap.consult_add);
        getLlRight().setOnClickListener(new AddLawHelpListener());
        ptr = (PtrClassicLayoutCompat)findViewById(R.id.ptr_law_help);
        noContent = (LinearLayout) findViewById(R.id.no_content);
        lvLawhelp = (ListViewForScrollView) findViewById(R.id.lv_law_help);
        // This registration is paired with unregister in onDestroy, so events stop once the
        // activity is destroyed.
        EventBus.getDefault().register(this);
    }

    private void initPtr() {

        // Starts the first load about 150 ms after setup by running the refresh handler set below.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        ptr.setAutoLoadMoreEnable(false);
        // 下拉事件
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // initData only starts an asynchronous request, so refreshComplete runs right
                // after it and closes the header before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptr.refreshComplete();
                    }
                }, 1000);
            }


        });
        // 上拉加载更多事件
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Finishes load-more immediately, so only the pull-down refresh ever loads data.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // Each load starts with a fresh list; the error path below clears this new list, not the
        // rows already shown.
        lawHelpItemRes = new ArrayList<>();
        LoadDialog.show(mContext);
        // Requests cases in statuses 1 to 6, the same codes given labels in the status switch
        // below.
        String status = "1,2,3,4,5,6";
        appAction.getCases(status,new LawHelpCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.longToast(mContext, "请求失败，请检查网络...");
                lawHelpItemRes.clear();
            }

            @Override
            public void onResponse(List<LawHelpItemRes.ItemBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    handleData(response);
                } else {
                    //内容为空
                    noContent.setVisibility(View.VISIBLE);
                    lawHelpItemRes.clear();
                    lvLawhelp.setVisibility(View.GONE);
                    // Passes the list just cleared, so handleData sees size 0, empties the adapter
                    // and shows the empty view.
                    handleData(lawHelpItemRes);
                }
            }
        });

        // Reset on every load. position indexes the adapter's list, the rows shown, which a load
        // still in flight or a failed one leaves in place.
        lvLawhelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, LawHelpDetailActivity.class);
                // If getItem returns null, the detail screen opens without an Id extra.
                LawHelpItemRes.ItemBean itemBean = adapter.getItem(position);
                if (itemBean != null) {
                    intent.putExtra("Id", itemBean.getId());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the shown list with response, sorted in place by TimeComparator. An empty response
     * empties the adapter and shows the empty view.
     */
    private void handleData(List<LawHelpItemRes.ItemBean> response) {
        // Shown by default and hidden again only once a non-empty list has been bound.
        noContent.setVisibility(View.VISIBLE);
        lawHelpItemRes.clear();
        // From here the field points at response itself. In the null-response path these are the
        // same list, so the clear above has already emptied it.
        lawHelpItemRes = response;
        // The sort happens in place, so the caller's list is reordered as well.
        Collections.sort(lawHelpItemRes, new TimeComparator());
        if (lawHelpItemRes.size() > 0) {
            if (adapter == null) {
                adapter = new UtilCommonAdapter<LawHelpItemRes.ItemBean>(mContext, lawHelpItemRes, R.layout.item_law_help) {
                    @Override
                    public void convert(UtilViewHolder holder, LawHelpItemRes.ItemBean item) {
                        CircleImageView img = (CircleImageView) holder.getView(R.id.iv_law_help_img);
                        TextView name = (TextView) holder.getView(R.id.tv_help_name);
                        TextView time = (TextView) holder.getView(R.id.tv_help_date);
                        TextView title = (TextView) holder.getView(R.id.tv_help_title);
                        TextView subTitle = (TextView) holder.getView(R.id.tv_help_sub_title);
                        TextView state = (TextView) holder.getView(R.id.tv_help_state);
                        //团队还是个人
                        TextView flag = (TextView) holder.getView(R.id.tv_help_flag);
                        // Each field is set only when present, so a null or empty value leaves
                        // that row view as it was.
                        if (item != null) {
                            if (item.getCompany() != null) {
                                if (!TextUtils.isEmpty(item.getCompany().getImageUrl())) {
                                    // The image is loaded only for a non-empty URL.
                                    GlideUtil.displayUrl(mContext, item.getCompany().getImageUrl(), img);
                                }
                                name.setText(item.getCompany().getName());
                            }
                            if (!TextUtils.isEmpty(item.getCreatedDate())) {
                                // Parses the server date with FORMAT_T and shows it again as
                                // FORMAT_YMDHM.
                                Date participateDate = DateUtil.str2Date(item.getCreatedDate(), DateUtil.FORMAT_T);
                                time.setText(DateUtil.date2Str(participateDate, DateUtil.FORMAT_YMDHM));
                            }
                            if (!TextUtils.isEmpty(item.getTitle())) {
                                title.setText(item.getTitle());
                            }
                            if (!TextUtils.isEmpty(item.getDetail())) {
                                subTitle.setText(item.getDetail());
                            }
                            int type = item.getType();
                            // Type 1 is shown as team and 2 as individual; any other value leaves
                            // the flag text unchanged.
                            switch (type) {
                                case 1:
                                    flag.setText("团队");
                                    break;
                                case 2:
                                    flag.setText("个人");
                                    break;
                            }
                            // Status 1 reads "published", 2 "received", 3 and 4 both "allocating",
                            // 5 "awaiting reallocation" and 6 "to be confirmed". Other codes leave
                            // the label unchanged.
                            switch (item.getStatus()) {
                                case 1:
                                    state.setText("发布成功");
                                    break;
                                case 2:
                                    state.setText("已接收");
                                    break;
                                case 3:
                                    state.setText("分配中");
                                    break;
                                case 4:
                                    state.setText("分配中");
                                    break;
                                case 5:
                                    state.setText("等待重新分配");
                                    break;
                                case 6:
                                    state.setText("待确认");
                                    break;
                            }
                        }

                    }
                };
            } else {
                adapter.onDataChange(lawHelpItemRes);
            }
            // The adapter is set again on every non-empty load, even when it is the same instance.
            lvLawhelp.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            noContent.setVisibility(View.GONE);
            lvLawhelp.setVisibility(View.VISIBLE);
        } else {
            //内容为空
            noContent.setVisibility(View.VISIBLE);
            // If the first load ever is empty, there is no adapter yet and nothing is bound.
            if (adapter != null) {
                adapter.onDataChange(lawHelpItemRes);
            }
        }
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // TextUtils.equals treats nulls safely, so an event with a null key just does nothing.
        if (TextUtils.equals(event.getKey(), "refresh_law_help")) {
            // Reloads directly, without the one-second delay or the refresh header of a pull-down.
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which pairs with the registration in init.
        EventBus.getDefault().unregister(this);
    }


    /***************************内部类************************/
    class AddLawHelpListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the screen for creating a new help request from the title bar's right button.
            Intent intent = new Intent(mContext, AddLawHelpActivity.class);
            startActivity(intent);
        }
    }

    class GoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike the item click in initData, this opens the detail screen without an Id extra.
            Intent intent = new Intent(mContext, LawHelpDetailActivity.class);
            startActivity(intent);
        }
    }
}
