/*
 * Collects a service rating for one case and uploads it. Only ratingBar1 feeds the result: its
 * value, floored to whole stars, turns one of four tip labels yellow and greys the rest, both at
 * start and on every change. On confirm, caseRatingRequest reads the CaseId and MemberId intent
 * extras, shows the loading dialog and uploads the score. On success it shows a message, asks the
 * server to change the case state, broadcasts a refresh of the rating list, opens
 * ServiceHandleActivity and finishes. The state-change reply therefore arrives after this screen
 * has closed.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.EvaluateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.EvaluateRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpStateRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.BroadcastManager;

import okhttp3.Call;

public class EvaluateActivity extends BaseActivity {

    private SimpleRatingBar ratingBar1;
    private TextView tip1;
    private TextView tip2;
    private TextView tip3;
    private TextView tip4;
    /**
     * Whole stars of ratingBar1, floored, so 3.5 stars gives 3. The listener writes it, and
     * setTipState and the upload read it.
     */
    private int r1num;
    private Button confirm;
    private boolean which1;
    private boolean which2;
    private boolean which3;
    private boolean which4;
    private int r2num;
    private int r3num;
    private int r4num;
    private SimpleRatingBar ratingBar2;
    private SimpleRatingBar ratingBar3;
    private SimpleRatingBar ratingBar4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluate);

        setTitle("服务评价");

        initView();

    }

    private void initView() {
        ratingBar1 = ((SimpleRatingBar) findViewById(R.id.ratingbar1));

        confirm = ((Button) findViewById(R.id.btn_confirm_evaluate));

        tip1 = ((TextView) findViewById(R.id.tv_score_detail_value_1));
        tip2 = ((TextView) findViewById(R.id.tv_score_detail_value_2));
        tip3 = ((TextView) findViewById(R.id.tv_score_detail_value_3));
        tip4 = ((TextView) findViewById(R.id.tv_score_detail_value_4));

        // Seeds r1num from the bar's starting rating so the tip colours match it before the user
        // touches the bar.
        r1num = (int) Math.floor(ratingBar1.getRating());

        // Must come after the findViewById calls, since setTipState writes to all four tip views.
        setTipState();

        // Repeats setTipState's colour mapping on every change. fromUser is ignored, so changes
        // made from code recolour the tips too.
        ratingBar1.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                r1num = (int) Math.floor(rating);

                // Catches 0 as well as 1, so a rating floored to 0 stars, such as 0.5, still
                // highlights tip1.
                if (r1num<=1) {
                    tip1.setTextColor(getResources().getColor(R.color.yellow));
                    tip2.setTextColor(getResources().getColor(R.color.hint_color));
                    tip3.setTextColor(getResources().getColor(R.color.hint_color));
                    tip4.setTextColor(getResources().getColor(R.color.hint_color));
                }
                if (r1num==2) {
                    tip1.setTextColor(getResources().getColor(R.color.hint_color));
                    tip2.setTextColor(getResources().getColor(R.color.yellow));
                    tip3.setTextColor(getResources().getColor(R.color.hint_color));
                    tip4.setTextColor(getResources().getColor(R.color.hint_color));
                }
                if (r1num==3) {
                    tip1.setTextColor(getResources().getColor(R.color.hint_color));
                    tip2.setTextColor(getResources().getColor(R.color.hint_color));
                    tip3.setTextColor(getResources().getColor(R.color.yellow));
                    tip4.setTextColor(getResources().getColor(R.color.hint_color));
                }
                if (r1num==4) {
                    tip1.setTextColor(getResources().getColor(R.color.hint_color));
                    tip2.setTextColor(getResources().getColor(R.color.hint_color));
                    tip3.setTextColor(getResources().getColor(R.color.hint_color));
                    tip4.setTextColor(getResources().getColor(R.color.yellow));
                }
                // Five stars share tip4 with four stars, because there are only four labels for
                // five values.
                if (r1num==5) {
                    tip1.setTextColor(getResources().getColor(R.color.hint_color));
                    tip2.setTextColor(getResources().getColor(R.color.hint_color));
                    tip3.setTextColor(getResources().getColor(R.color.hint_color));
                    tip4.setTextColor(getResources().getColor(R.color.yellow));
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caseRatingRequest();
            }
        });

    }

    /**
     * Sends the rating for the case named in the intent. On success it moves the case on and
     * leaves this screen.
     */
    private void caseRatingRequest() {
        String uuid = AppUtils.getMyUUID();
        String caseId = null;
        String MemberId = null;
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(r1num))
                .append(",");

        // Cuts the trailing comma off the built text: a rating of 4 gives "4," and then "4".
        String score = builder.toString().substring(0,builder.toString().length()-1);

        // If the extras are absent, caseId and MemberId go to the server as null.
        if (getIntent()!=null){
            caseId = getIntent().getStringExtra("CaseId");
            MemberId = getIntent().getStringExtra("MemberId");
        }

        LoadDialog.show(mContext);

        // The copy is needed because caseId is reassigned above, so the inner callback cannot
        // capture it directly.
        final String finalCaseId = caseId;
        appAction.uploadCaseRatings(uuid, caseId, MemberId, score, new EvaluateCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Dismissing first means a failed upload does not leave the loading dialog up. The
                // exception message is shown as is.
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(EvaluateRes response, int id) {
                LoadDialog.dismiss(mContext);

                // 评价完成
                ToastUtil.shortToast(mContext, "评价成功");

                // 修改CaseStates
                appAction.changeState(finalCaseId, "Cases", 10 + "", new LawHelpStateCall() {
                    // A failed state change only touches the dialog and shows nothing, because by
                    // then this activity has already finished.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(mContext);
                    }

                    @Override
                    public void onResponse(LawHelpStateRes response, int id) {
                        // Receivers pick this up by the exact string "评价列表". The screen has
                        // already moved on below, so the list is only refreshed here.
                        BroadcastManager.getInstance(mContext).sendBroadcast("评价列表");
                    }
                });

                // Refreshes the list at once without waiting for the state change. The reply above
                // sends the same broadcast again once the state is updated.
                BroadcastManager.getInstance(mContext).sendBroadcast("评价列表");
                // Starting the next screen and finishing this one keeps Back from returning to the
                // rating form.
                startActivity(new Intent(mContext, ServiceHandleActivity.class));
                finish();
            }
        });
    }

    /**
     * 默认项
     */
    private void setTipState() {
        // Same mapping as the listener in initView: 0 or 1 lights tip1, 2 lights tip2, 3 lights
        // tip3, and 4 or 5 light tip4. Each branch sets all four colours, so no earlier highlight
        // lingers.
        if (r1num<=1) {
            tip1.setTextColor(getResources().getColor(R.color.yellow));
            tip2.setTextColor(getResources().getColor(R.color.hint_color));
            tip3.setTextColor(getResources().getColor(R.color.hint_color));
            tip4.setTextColor(getResources().getColor(R.color.hint_color));
        }
        if (r1num==2) {
            tip1.setTextColor(getResources().getColor(R.color.hint_color));
            tip2.setTextColor(getResources().getColor(R.color.yellow));
            tip3.setTextColor(getResources().getColor(R.color.hint_color));
            tip4.setTextColor(getResources().getColor(R.color.hint_color));
        }
        if (r1num==3) {
            tip1.setTextColor(getResources().getColor(R.color.hint_color));
            tip2.setTextColor(getResources().getColor(R.color.hint_color));
            tip3.setTextColor(getResources().getColor(R.color.yellow));
            tip4.setTextColor(getResources().getColor(R.color.hint_color));
        }
        if (r1num==4) {
            tip1.setTextColor(getResources().getColor(R.color.hint_color));
            tip2.setTextColor(getResources().getColor(R.color.hint_color));
            tip3.setTextColor(getResources().getColor(R.color.hint_color));
            tip4.setTextColor(getResources().getColor(R.color.yellow));
        }
        if (r1num==5) {
            tip1.setTextColor(getResources().getColor(R.color.hint_color));
            tip2.setTextColor(getResources().getColor(R.color.hint_color));
            tip3.setTextColor(getResources().getColor(R.color.hint_color));
            tip4.setTextColor(getResources().getColor(R.color.yellow));
        }
    }
}
