/*
 * Lets the user find legal-help entries by free text or by a category picked in
 * CategoryFilterActivity, shows them in a paged list, and either opens a lawyer's detail page or
 * returns the chosen entry to the caller. A new query resets the shared paging state (content,
 * searchType, rowId, layInfoList) and calls requestSearch. Each load-more gesture calls
 * requestSearch again with the same content and searchType, asking the server for rows after
 * rowId. Every response is appended to layInfoList and the whole list is bound to a new adapter.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.SearchLawAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawInfoCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawyerFieldCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawInfoRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerData;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerFieldRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择法律援助界面
 */
public class SelectLawHelpActivity extends BaseActivity implements SearchLawAdapter.ItemClickListener {

    @BindView(R.id.iv_select_law_back)
    ImageView ivBack;
    @BindView(R.id.et_select_law_content)
    EditText etContent;
    @BindView(R.id.iv_select_law_search)
    ImageView ivSearch;
    @BindView(R.id.tv_select_law_category)
    TextView tvCategory;
    @BindView(R.id.lv_select_law_search)
    ListView lvLawSearch;
    @BindView(R.id.ptr_law_search)
    PtrClassicLayoutCompat ptr;

    /**
     * Last query sent: the trimmed search text, or the category id as a string; load-more reuses
     * it.
     */
    private String content;
    /**
     * First visible row, saved before a load-more and restored after the adapter is replaced, so
     * the list does not jump back to the top.
     */
    private int currentVisiblePos;
    /**
     * Paging cursor: "0" for a first page, afterwards the id of the last row of the most recent
     * full page.
     */
    private String rowId = "0";
    /**
     * A page shorter than this marks the end: with 8 rows back load-more stays on and rowId moves
     * to the 8th row's id; with 5 rows it is switched off and rowId stays put.
     */
    private int pageSize = 8;
    private List<LawInfoRes> layInfoList = new ArrayList<>();
    private LawyerData lawyerData;
    /**
     * Query kind sent with each request: search_type_law for text, search_type_area for a
     * category.
     */
    private String searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_law_help);
        ButterKnife.bind(this);
        init();
        initPtr();
        initEvent();
    }

    private void init() {
        getBaseTitleLayout().setVisibility(View.GONE);
    }

    private void initPtr() {
        ptr.setEnabled(false);
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                currentVisiblePos = lvLawSearch.getFirstVisiblePosition();
                // After 1500 ms the footer closes and the next page is requested with content, the
                // last text query or category id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptr.loadMoreComplete(true);

                        requestSearch(content);
                    }
                }, 1500);
            }
        });
    }

    private void initEvent() {
        lvLawSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes straight into layInfoList, which holds every row currently
                // bound to the adapter.
                final LawInfoRes lawInfoRes = layInfoList.get(position);
                String memberId = lawInfoRes.getId();

                LoadDialog.show(mContext);
                appAction.getLawyerField(memberId, new LawyerFieldCall(mContext) {
                    @Override
                    public void onResponse(LawyerFieldRes response, int id) {
                        LoadDialog.dismiss(mContext);

                        // Only a non-null response opens the detail page; the dialog is dismissed
                        // either way. The service group name is read without a check, while the
                        // organization is optional and leaves the office unset when absent.
                        if (response != null) {
                            lawyerData = new LawyerData();
                            lawyerData.setName(lawInfoRes.getName());
                            lawyerData.setGroup(lawInfoRes.getServiceGroup().getName());
                            lawyerData.setField(response.getProfessionalAreas());
                            if (lawInfoRes.getOrganization() != null) {
                                lawyerData.setOffice(lawInfoRes.getOrganization().getName());
                            }
                            lawyerData.setPhone(lawInfoRes.getPhoneNumber());

                            startActivity(new Intent(mContext, LawyerDetailActivity.class)
                                    .putExtra("lawyerData", lawyerData));
                        }
                    }
                });
            }
        });
    }

    @OnClick({R.id.iv_select_law_back, R.id.iv_select_law_search, R.id.tv_select_law_category})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select_law_back:
                finish();
                break;
            case R.id.iv_select_law_search:
                // A new text search resets the cursor and clears the list and its rows; an empty
                // or whitespace-only entry only shows a toast.
                content = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    rowId = "0";
                    layInfoList.clear();
                    lvLawSearch.setAdapter(null);
                    searchType = "search_type_law";
                    requestSearch(content);
                } else {
                    ToastUtil.shortToast(mContext, "请输入搜索内容！");
                }
                break;
            case R.id.tv_select_law_category:
                // Request code 6 is matched in onActivityResult to start a category search.
                startActivityForResult(new Intent(mContext, CategoryFilterActivity.class), 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6 && resultCode == RESULT_OK) {
            // A missing extra gives category 0; the id is kept in content as a string, so 3
            // becomes "3", and load-more repeats the same category query.
            int categoryId = data.getIntExtra("categoryId", 0);
            layInfoList.clear();
            lvLawSearch.setAdapter(null);
            rowId = "0";
            searchType = "search_type_area";
            content = categoryId + "";
            requestSearch(content);
        }
    }

    /**
     * 搜索
     */
    private void requestSearch(String content) {
        // The parameter is the value to query, and callers pass the content field; rowId and
        // searchType are read from the fields when the request is sent.
        getAppAction().getLawInfo(content, rowId, pageSize, searchType, new LawInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the cursor and list are left unchanged, so the next load-more asks
                // for the same page again.
                ToastUtil.shortToast(mContext, "数据获取失败！");
            }

            @Override
            public void onResponse(List<LawInfoRes> response, int id) {
                if (response != null) {
                    layInfoList.addAll(response);

                    if (response.size() < pageSize) {
                        ptr.setLoadMoreEnable(false);
                    } else {
                        ptr.setLoadMoreEnable(true);
                        rowId = response.get(response.size() - 1).getId();
                    }
                } else {
                    ptr.setLoadMoreEnable(false);
                    ToastUtil.shortToast(mContext, "未查询到相关数据");
                }

                // A fresh adapter over the whole accumulated list replaces the old one on every
                // response, null ones included.
                lvLawSearch.setAdapter(new SearchLawAdapter(layInfoList, SelectLawHelpActivity.this));
                lvLawSearch.setSelection(currentVisiblePos);
            }
        });
    }

    @Override
    public void onClick(View view, int position) {
        // Returns the tapped row to the caller under the key LayInfo and closes the screen.
        setResult(RESULT_OK, new Intent().putExtra("LayInfo", layInfoList.get(position)));
        finish();
    }
}
