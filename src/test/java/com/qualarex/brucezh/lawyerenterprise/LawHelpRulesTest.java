/*
 * Drives the legal-help screens against the test backend and checks what they show once their data
 * has loaded. One test seeds a request for each listed status and reads the detail screen's label,
 * buttons and lawyer block. The other hands the lawyer-info screen a consultation reply built from
 * a seeded member and reads the name and phone fields. Both tests register a company and sign in
 * first, so each runs as a fresh company.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawyerInfoActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.AnswerListResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The state label and the buttons that one legal-help request shows for each state and type; a lawyer's number. */
public class LawHelpRulesTest extends AppTestCase {

    /**
     * Each row of the table runs the same steps. addCase seeds a request with that status and
     * type, naming the lawyer only when the status is above 2. The detail screen then opens on
     * that Id, and once it has loaded the label, the two buttons and the lawyer block are
     * compared. For status 3 the expected change entry is null, so that row passes only if the
     * button is GONE.
     */
    @Test
    public void eachStateShowsItsLabelAndAllowsItsButtons() {
        signIn(registerCompany("pw123456"), "pw123456");
        // status, type, label, confirm clickable, change clickable (null: hidden)
        Object[][] states = {
                {1, 1, "等待接收", false, false},
                {2, 1, "律师分配中", false, false},
                {3, 2, "等待律师接收", false, null},
                {4, 1, "等待律师接受", false, true},
                {5, 1, "已拒绝当前律师", false, false},
        };
        for (Object[] s : states) {
            int status = (Integer) s[0];
            String id = LawHelpJobsTest.addCase(context(), status, (Integer) s[1],
                    status > 2 ? LawHelpJobsTest.LAWYER : null, "2020-04-01T10:00:00");
            final LawHelpDetailActivity detail = open(LawHelpDetailActivity.class,
                    new Intent(context(), LawHelpDetailActivity.class).putExtra("Id", id));
            final TextView state = (TextView) detail.findViewById(R.id.tv_law_help_detail_state);
            // The filled content field marks that the detail reply has been applied, and the state
            // label is read only after it.
            waitFor("state " + status, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((TextView) detail.findViewById(R.id.tv_law_help_detail_content)).length() > 0;
                }
            });
            assertEquals(s[2], state.getText().toString());
            assertEquals(s[3], detail.findViewById(R.id.btn_law_help_notarize_state).isClickable());
            View change = detail.findViewById(R.id.btn_law_help_change_state);
            // Mapping GONE to null lets one column hold three outcomes: hidden, clickable and not
            // clickable.
            assertEquals(s[4], change.getVisibility() == View.GONE ? null : change.isClickable());
            assertEquals(status > 2 ? View.VISIBLE : View.GONE,
                    detail.findViewById(R.id.ll_help_detail_lawyer).getVisibility());
        }
    }

    @Test
    public void aLawyersNumberIsMaskedOnlyWhenItHasElevenDigits() {
        signIn(registerCompany("pw123456"), "pw123456");
        // what a consultation reply carries for its lawyer, with a landline number
        JsonObject member = row("Members", "Id", LawHelpJobsTest.LAWYER).deepCopy();
        member.addProperty("PhoneNumber", "6688123");
        JsonObject reply = new JsonObject();
        reply.addProperty("MemberId", LawHelpJobsTest.LAWYER);
        reply.add("Member", member);
        UtilSP.put(context(), "lawyerId", LawHelpJobsTest.LAWYER);
        LawyerInfoActivity info = open(LawyerInfoActivity.class, new Intent(context(), LawyerInfoActivity.class)
                .putExtra("allInfo", new Gson().fromJson(reply, AnswerListResponse.AnswerListBean.class))
                .putExtra("who", 0));
        assertEquals("liming", text(info, R.id.tv_info_name));
        // A seven-digit landline number, short of the eleven digits in the test name, must leave
        // the phone field empty.
        assertEquals("", text(info, R.id.tv_info_phone));
    }
}
