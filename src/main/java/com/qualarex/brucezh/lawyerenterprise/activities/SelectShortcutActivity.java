/*
 * Shows every shortcut in three four-column grids and returns the user's chosen set to the caller.
 * The caller passes the current selection as a serializable SelectBean list under FLAG_DATA, and
 * initData copies the texts of that list into mSelectTextList. All three adapters share
 * mSelectTextList to decide which cells are marked. The right title button toggles an edit mode.
 * Outside edit mode a tap opens that shortcut through AllAppJumpUtil; inside it a tap adds the
 * shortcut to, or removes it from, both mSelectList and mSelectTextList. Pressing the right button
 * while its text is 完成 puts mSelectList into the result under FLAG_DATA and finishes.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.SelectGridAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.SelectBean;
import com.qualarex.brucezh.lawyerenterprise.utils.AllAppJumpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectShortcutActivity extends BaseActivity {


    /**
     * Same key for the incoming selection and for the result, so the caller reads back a list of
     * the same shape it sent.
     */
    public static final String FLAG_DATA = "selectList";
    private Context mContext;
    @BindView(R.id.rv_consult_help)
    RecyclerView rvConsultHelp;
    @BindView(R.id.rv_study_law)
    RecyclerView rvStudyLaw;
    @BindView(R.id.rv_my_info)
    RecyclerView rvMyInfo;

    private SelectGridAdapter mConsultHelpAdapter;
    private SelectGridAdapter mStudyLawAdapter;
    private SelectGridAdapter mMyInfoAdapter;


    /**
     * Grid contents built by createData; a click position indexes straight into the matching list.
     */
    private List<SelectBean> mConsultHelpList;
    private List<SelectBean> mStudyLawList;
    private List<SelectBean> mMyInfoList;
    /**
     * mSelectList holds the selected beans returned to the caller, and mSelectTextList holds their
     * texts in step with it. updateShortcutStatus changes both together, and selection checks
     * compare by text.
     */
    private List<SelectBean> mSelectList;
    private List<String> mSelectTextList;
    /**
     * True while in edit mode; it decides what a grid tap does and makes the left button and keys
     * do nothing.
     */
    private boolean mShowHandleIcon;

    /**
     * Paired by index with R.array.shortcut_consult_help, so length and order must match that
     * array or createData throws; the two arrays below pair the same way with their string arrays.
     */
    private int[] consultHelpIcon = {
            R.mipmap.app_qiye_zixun, R.mipmap.app_my_zixun, R.mipmap.app_falv_qiuzhu,
            R.mipmap.app_my_help, R.mipmap.app_fuwu_shixiang, R.mipmap.app_fuwuzhong,
            R.mipmap.app_dengdai_pingjia, R.mipmap.app_fuwu_jieshu
    };

    private int[] studyLawIcon = {
            R.mipmap.app_dianxing_anli, R.mipmap.app_falv_daohang, R.mipmap.app_changyong_fagui,
            R.mipmap.app_shiyong_lianjie, R.mipmap.app_wei_shipin, R.mipmap.app_wei_jiangzuo,
            R.mipmap.app_dongtai_xinwen, R.mipmap.app_yijian_fankui
    };

    private int[] myInfoIcon = {
            R.mipmap.app_my_card, R.mipmap.app_shoucang, R.mipmap.app_daiban_shixiang, R.mipmap.app_settings
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shortcut);
        // Binding has to happen before initData, because the adapter setup uses the bound
        // RecyclerViews.
        ButterKnife.bind(this);
        init();
        initData();

    }

    private void init() {
        setTitle("全部应用");
        getBaseRight().setVisibility(View.VISIBLE);
        getBaseRight().setText("编辑");
        mContext = this;
        // Created here so initData can fill it from the intent.
        mSelectTextList = new ArrayList<>();
    }

    private void initData() {
        // Unchecked cast of the caller's list. Its texts are mirrored so selection lookups can
        // work on strings.
        mSelectList = (List<SelectBean>) getIntent().getSerializableExtra(FLAG_DATA);
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectTextList.add(mSelectList.get(i).getText());
        }
        mConsultHelpList = createData(consultHelpIcon, getStringArray(R.array.shortcut_consult_help));
        mStudyLawList = createData(studyLawIcon, getStringArray(R.array.shortcut_study_law));
        mMyInfoList = createData(myInfoIcon, getStringArray(R.array.shortcut_my_info));
        setConsultHelpAdapter();
        setStudyLawAdapter();
        setMyInfoAdapter();
    }

    private void setConsultHelpAdapter() {
        setLayoutManager(rvConsultHelp);
        // The adapter is given the shared text list. Its listener maps the position back into
        // mConsultHelpList, and the other two grids repeat this pattern with their own list and
        // adapter.
        mConsultHelpAdapter = new SelectGridAdapter(mConsultHelpList, mSelectTextList, new SelectGridAdapter.OnSelectItemClickListener() {
            @Override
            public void onSelectItemClick(View view, int position) {
                String selectText = mConsultHelpList.get(position).getText();
                // In edit mode a tap toggles selection; otherwise it navigates using the item
                // text.
                if (mShowHandleIcon) {
                    updateShortcutStatus(selectText, mConsultHelpAdapter, mConsultHelpList, position);
                } else {
                    AllAppJumpUtil.jumpToTargetActivity(mContext, selectText);
                }
            }
        });
        rvConsultHelp.setAdapter(mConsultHelpAdapter);
    }

    private void setStudyLawAdapter() {
        setLayoutManager(rvStudyLaw);
        mStudyLawAdapter = new SelectGridAdapter(mStudyLawList, mSelectTextList, new SelectGridAdapter.OnSelectItemClickListener() {
            @Override
            public void onSelectItemClick(View view, int position) {
                String selectText = mStudyLawList.get(position).getText();
                if (mShowHandleIcon) {
                    updateShortcutStatus(selectText, mStudyLawAdapter, mStudyLawList, position);
                } else {
                    AllAppJumpUtil.jumpToTargetActivity(mContext, selectText);
                }

            }
        });
        rvStudyLaw.setAdapter(mStudyLawAdapter);
    }

    private void setMyInfoAdapter() {
        setLayoutManager(rvMyInfo);
        mMyInfoAdapter = new SelectGridAdapter(mMyInfoList, mSelectTextList, new SelectGridAdapter.OnSelectItemClickListener() {
            @Override
            public void onSelectItemClick(View view, int position) {
                String selectText = mMyInfoList.get(position).getText();
                if (mShowHandleIcon) {
                    updateShortcutStatus(selectText, mMyInfoAdapter, mMyInfoList, position);
                } else {
                    AllAppJumpUtil.jumpToTargetActivity(mContext, selectText);
                }

            }
        });
        rvMyInfo.setAdapter(mMyInfoAdapter);
    }

    /**
     * If the text is selected, it is dropped from both lists. Otherwise it is added to both unless
     * seven are already selected. Only the adapter of the tapped grid is refreshed.
     */
    private void updateShortcutStatus(String selectText, SelectGridAdapter adapter,
                                      List<SelectBean> selectList, int position) {
        if (mSelectTextList.indexOf(selectText) != -1) {  //包含
            mSelectTextList.remove(selectText);
            adapter.updateSelectText(mSelectTextList);
            adapter.notifyDataSetChanged();
            // The bean is located by text, since entries in mSelectList may have come from the
            // intent rather than from this grid's list.
            mSelectList.remove(getRemoveIndex(selectText));
        } else {
            // Example: with seven texts already selected, an eighth tap only shows the toast and
            // changes nothing.
            if (mSelectTextList.size() >= 7) {
                shortToast("最多只能添加7个应用");
            } else {
                mSelectTextList.add(selectText);
                adapter.updateSelectText(mSelectTextList);
                adapter.notifyDataSetChanged();
                mSelectList.add(selectList.get(position));
            }
        }
    }

    /**
     * Linear search for the first bean whose text equals the argument; returns -1 when none
     * matches.
     */
    private int getRemoveIndex(String text) {
        int index = -1;
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getText().equals(text)) {
                index = i;
                break;
            }
        }
       return index;
    }

    //栅格化展示
    private void setLayoutManager(RecyclerView recyclerView) {
        // Four cells per row; nested scrolling is turned off for each grid.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
    }


    //组装数据
    private List<SelectBean> createData(int[] shortcutIcon, String[] shortcutText) {
        // Icons and texts are paired by index, so a length mismatch fails at once instead of
        // misaligning cells.
        if (shortcutIcon.length != shortcutText.length) throw new RuntimeException("icon not equals text");
        List<SelectBean> shortcutList = new ArrayList<>();
        for (int i = 0; i < shortcutText.length; i++) {
            shortcutList.add(new SelectBean(shortcutIcon[i], shortcutText[i]));
        }
        return shortcutList;
    }

    private String[] getStringArray(int resArrayId) {
        return getResources().getStringArray(resArrayId);
    }

    private void shortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLeftClick(View v) {
        // While editing, the left button is ignored, so edit mode is left only through the right
        // button.
        if (!mShowHandleIcon) {
            super.onLeftClick(v);
        }
    }

    @Override
    public void onRightClick(View v) {
        // A 完成 label means edit mode is on. This is the only path that sets a result before the
        // activity finishes.
        if (getBaseRight().getText().toString().equals("完成")) {
            setResult();
            finish();
        }
        // Flips edit mode and pushes the new handle-icon visibility to all three grids.
        mShowHandleIcon = !mShowHandleIcon;
        getBaseRight().setText(mShowHandleIcon ? "完成" : "编辑");
        changeHandleIconVisible(mConsultHelpAdapter);
        changeHandleIconVisible(mStudyLawAdapter);
        changeHandleIconVisible(mMyInfoAdapter);
    }

    private void setResult() {
        Intent result = new Intent();
        // The list is cast so it can go through the Serializable overload of putExtra.
        result.putExtra(FLAG_DATA, (Serializable) mSelectList);
        setResult(RESULT_OK, result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, every key event is consumed, so back cannot close the screen without a
        // result.
        return mShowHandleIcon || super.onKeyDown(keyCode, event);
    }

    private void changeHandleIconVisible(SelectGridAdapter adapter) {
        adapter.setHandleIsVisible(mShowHandleIcon);
        adapter.notifyDataSetChanged();
    }

}
