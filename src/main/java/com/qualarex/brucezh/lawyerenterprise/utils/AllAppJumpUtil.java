/*
 * Maps a column title shown in the app to the activity that serves it and starts that activity.
 * Where several titles share one screen, it adds an int extra ("from" or "type_id") that tells the
 * screen which view to open. The title must equal a case label exactly. Titles that match no case,
 * or whose case leaves the class unset, start nothing.
 */
package com.qualarex.brucezh.lawyerenterprise.utils;

import android.content.Context;
import android.content.Intent;

import com.qualarex.brucezh.lawyerenterprise.activities.AddConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.AddLawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ClassicCaseActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.EnterpriseConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.HomeMoreNewActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawNavigateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MicroFilmActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MineActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceHandleActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SettingActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.TodoActivity;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

public class AllAppJumpUtil {

    //根据栏目名称跳转到相应页面
    public static void jumpToTargetActivity(Context context, String intentCharSequence) {

        // This stays null unless a case picks a screen; the check at the end uses it to skip
        // titles that have no page.
        Class<? extends BaseActivity> targetClass = null;
        // The intent is built before the switch so that cases can put extras into it before its
        // target class is known.
        Intent intent = new Intent();
        // Switching on a String throws NullPointerException for a null title, so callers must pass
        // non-null text that matches a label exactly.
        switch (intentCharSequence) {

            //我的名片
            case "我的名片":
                targetClass = MineActivity.class;
                break;

            //动态新闻
            case "动态新闻":
                targetClass = HomeMoreNewActivity.class;
                break;

            //典型案例
            case "典型案例":
                targetClass = ClassicCaseActivity.class;
                break;

            //代办事项
            case "代办事项":
                targetClass = TodoActivity.class;
                break;

            //法律求助
            case "法律求助":
                targetClass = LawHelpActivity.class;
                break;

            //企业咨询
            case "企业咨询":
                targetClass = EnterpriseConsultActivity.class;
                break;

            //法律导航
            case "法律导航":
            // Both legal-navigation titles open the same screen with from set to 0, while the
            // useful-links title below uses 1 on that screen.
            case "常用法规":
                targetClass = LawNavigateActivity.class;
                intent.putExtra("from", 0);
                break;

            case "实用链接":
                targetClass = LawNavigateActivity.class;
                intent.putExtra("from", 1);
                break;

            //服务事项
            case "服务事项":
                // No from extra is put here, unlike the three status titles below, which pass 1, 2
                // and 3 to the same screen for in service, awaiting review and finished.
                targetClass = ServiceHandleActivity.class;
                break;

            //服务中
            case "服务中":
                targetClass = ServiceHandleActivity.class;
                intent.putExtra("from", 1);
                break;

            //等待评价
            case "等待评价":
                targetClass = ServiceHandleActivity.class;
                intent.putExtra("from", 2);
                break;

            //服务结束
            case "服务结束":
                targetClass = ServiceHandleActivity.class;
                intent.putExtra("from", 3);
                break;

            //微视频
            case "微视频":
                // The video and lecture titles share MicroFilmActivity and differ only in type_id,
                // 0 or 1.
                targetClass = MicroFilmActivity.class;
                intent.putExtra("type_id", 0);
                break;

            //微讲座
            case "微讲座":
                targetClass = MicroFilmActivity.class;
                intent.putExtra("type_id", 1);
                break;

            //我要求助
            case "我要求助":
                targetClass = AddLawHelpActivity.class;
                break;

            //我要咨询
            case "我要咨询":
                targetClass = AddConsultActivity.class;
                break;

            //我的收藏
            case "我的收藏":
                break;

            //意见反馈
            case "意见反馈":
                break;

            //设置
            case "设置":
                targetClass = SettingActivity.class;
                break;
        }

        //跳转到目标页面
        if (null != targetClass) {
            // The class is set after the switch so the extras chosen there travel with the same
            // intent.
            intent.setClass(context, targetClass);
            context.startActivity(intent);
        }
    }
}
