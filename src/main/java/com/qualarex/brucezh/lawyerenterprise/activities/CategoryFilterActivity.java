/*
 * Lets the user pick a category in two levels and returns the choice to the calling screen. On
 * open, it requests the first-level categories and fills the left list. Tapping a first-level row
 * clears the right list and requests that row's children. Tapping a child row returns its id and
 * name with RESULT_OK and closes the screen. The click listeners read rows by position from the
 * stored response lists, so each list must match what its adapter displays.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CategoryFilterCall1;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CategoryFilterCall2;
import com.qualarex.brucezh.lawyerenterprise.network.response.CategoryFilterRes1;
import com.qualarex.brucezh.lawyerenterprise.network.response.CategoryFilterRes2;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.List;

import okhttp3.Call;

/**
 * 筛选分类
 * 第一级和第二级分类选择
 */

public class CategoryFilterActivity extends BaseActivity {

    private ListView level1;
    private ListView level2;
    private View divideLine;

    /**
     * Each list holds the most recent non-empty response for its level, and the click listeners
     * index into it by row position.
     */
    private List<CategoryFilterRes1.CategoryItem1> categoryItem1s;
    private List<CategoryFilterRes2.CategoryItem2> categoryItem2s;

    /**
     * Each adapter is created on its level's first non-empty response and is then reused, with new
     * data passed in through onDataChange.
     */
    private UtilCommonAdapter<CategoryFilterRes1.CategoryItem1> adapter1;
    private UtilCommonAdapter<CategoryFilterRes2.CategoryItem2> adapter2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);

        setTitle("擅长邻域");

        level1 = (ListView)findViewById(R.id.lv_level_one);
        level2 = (ListView)findViewById(R.id.lv_level_two);
        divideLine = findViewById(R.id.filter_divide_line);

        initData();
    }

    private void initData() {

        // Only the first-level request shows a loading dialog. The second-level requests run
        // without one.
        LoadDialog.show(mContext);

        appAction.getCategoryFilter1(new CategoryFilterCall1() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "数据请求失败");
            }

            @Override
            public void onResponse(List<CategoryFilterRes1.CategoryItem1> response, int id) {
                LoadDialog.dismiss(mContext);
                // A non-empty first-level result shows the divider and displays the list.
                if(response != null && response.size() > 0){
                    divideLine.setVisibility(View.VISIBLE);

                    categoryItem1s = response;

                    if(adapter1 == null){
                        adapter1 = new UtilCommonAdapter<CategoryFilterRes1.CategoryItem1>(mContext,categoryItem1s,R.layout.item_add_consult_pop) {
                            @Override
                            public void convert(UtilViewHolder holder, CategoryFilterRes1.CategoryItem1 item) {
                                TextView category = (TextView) holder.getView(R.id.tv_pop_add_consult);
                                category.setText(item.getName());
                            }
                        };
                    }else{
                        adapter1.onDataChange(categoryItem1s);
                    }

                    // setAdapter runs on every response, whether the adapter was just created or
                    // reused.
                    level1.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                }
                // An empty result hides the divider. A null result changes nothing on screen.
                if(response != null && response.size() == 0){
                    divideLine.setVisibility(View.GONE);
                }

            }
        });

        // The listeners are registered before any data arrives. That is harmless because a list
        // has no rows to tap until its adapter is set.
        level1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Earlier second-level items leave the list and the screen before the new request
                // is sent.
                if(categoryItem2s != null && categoryItem2s.size() > 0) {
                    // adapter2 cannot be null here, because categoryItem2s becomes non-empty only
                    // in the same branch that creates adapter2.
                    categoryItem2s.clear();
                    adapter2.notifyDataSetChanged();
                }
                // The tapped row's position maps straight into the stored first-level list. For
                // example, a tap on the second row uses categoryItem1s.get(1).
                CategoryFilterRes1.CategoryItem1 item1 = categoryItem1s.get(position);

                appAction.getCategoryFilter2(item1.getId(), new CategoryFilterCall2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.shortToast(mContext, "数据请求失败");
                    }

                    @Override
                    public void onResponse(List<CategoryFilterRes2.CategoryItem2> response, int id) {
                        // A null or empty child result leaves the right list in its just-cleared
                        // state, so it shows no rows.
                        if(response != null && response.size() > 0){
                            categoryItem2s = response;

                            if(adapter2 == null){
                                adapter2 = new UtilCommonAdapter<CategoryFilterRes2.CategoryItem2>(mContext,categoryItem2s,R.layout.item_add_consult_pop) {
                                    @Override
                                    public void convert(UtilViewHolder holder, CategoryFilterRes2.CategoryItem2 item) {
                                        TextView category = (TextView) holder.getView(R.id.tv_pop_add_consult);
                                        category.setText(item.getName());
                                    }
                                };
                            }else{
                                adapter2.onDataChange(categoryItem2s);
                            }

                            level2.setAdapter(adapter2);
                            adapter2.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        level2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current second-level list. For example, a tap on the
                // third row returns categoryItem2s.get(2).
                CategoryFilterRes2.CategoryItem2 item2 = categoryItem2s.get(position);

                // The intent only carries the result back to the calling screen through setResult.
                // AddConsultActivity is not started from here.
                Intent intent = new Intent(mContext, AddConsultActivity.class);
                intent.putExtra("categoryId",item2.getId());
                intent.putExtra("categoryName",item2.getName());
                // RESULT_OK plus finish hand "categoryId" and "categoryName" to the caller's
                // result handler.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
