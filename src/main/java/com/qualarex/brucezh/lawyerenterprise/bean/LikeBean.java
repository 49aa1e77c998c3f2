/*
 * Serializable holder for one like record that links a member id to an activity id with a creation
 * date; Activity and Member are typed Object and are only stored and returned, so serializing the
 * bean requires their values to be serializable too.
 */
package com.qualarex.brucezh.lawyerenterprise.bean;

import java.io.Serializable;

public class LikeBean implements Serializable{

    private String MemberId;
    /**
     * An int here, while CommentBean keeps its ActivityId as a String.
     */
    private int ActivityId;
    private String CreatedDate;
    private Object Activity;
    private Object Member;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public int getActivityId() {
        return ActivityId;
    }

    public void setActivityId(int activityId) {
        ActivityId = activityId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public Object getActivity() {
        return Activity;
    }

    public void setActivity(Object activity) {
        Activity = activity;
    }

    public Object getMember() {
        return Member;
    }

    public void setMember(Object member) {
        Member = member;
    }
}
