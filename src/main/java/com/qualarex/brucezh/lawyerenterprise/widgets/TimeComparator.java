/*
 * Sorts ItemBean entries newest first by reverse-comparing their createdDate strings.
 */
package com.qualarex.brucezh.lawyerenterprise.widgets;

import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;

import java.util.Comparator;

//根据服务器传来的创建时间进行排序，降序，
public class TimeComparator implements Comparator<LawHelpItemRes.ItemBean> {
    @Override
    public int compare(LawHelpItemRes.ItemBean o1, LawHelpItemRes.ItemBean o2) {
        int diff=0;
        // A null item on either side makes the pair compare equal.
        if (o1 != null && o2 != null) {
            String time1 = o1.getCreatedDate();
            String time2 = o2.getCreatedDate();
            // This is a lexical comparison, so it matches date order only when every date uses one
            // fixed-width format.
            diff= time2.compareTo(time1);
        }
        return diff;
    }
}
