/*
 * Serializable data holder for one comment record, which can carry the activity it belongs to as a
 * nested ActivityBean with its own ActivityTypeBean. Every class here only stores values through
 * plain getters and setters; nothing validates or converts them. Fields are named with a leading
 * capital letter, so anything that maps fields by name sees those exact spellings. Loosely typed
 * parts are declared Object, and Java serialization of the bean succeeds only if whatever is
 * stored in them is itself serializable.
 */
package com.qualarex.brucezh.lawyerenterprise.bean;

import java.io.Serializable;

/**
 * Implements Serializable so the whole record, nested beans included, can be written as one
 * object, for example into a Bundle.
 */
public class CommentBean implements Serializable{

    /**
     * Kept as a String, unlike the int Id of ActivityTypeBean.
     */
    private String Id;
    private String MemberId;
    private String ActivityId;
    private String OrganizationId;
    /**
     * Year and Month are ints, so they read 0 when never set.
     */
    private int Year;
    private int Month;
    private String CreatedDate; // 评论时间
    private String ImageUrl;
    /**
     * Reads 0 when never set.
     */
    private int Point;
    private String Content; // 评论内容
    /**
     * Null unless set; when present it is the nested activity record declared below.
     */
    private ActivityBean Activity;
    /**
     * Member, Organization and Work accept any value; writing this bean with Java serialization
     * throws NotSerializableException if one of them holds a non-serializable object.
     */
    private Object Member;
    private Object Organization;
    private String Type;
    /**
     * The identifier is held apart from the Work object; nothing here keeps the two in step.
     */
    private String WorkId;
    private Object Work;


    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String workId) {
        WorkId = workId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public Object getWork() {
        return Work;
    }

    public void setWork(Object work) {
        Work = work;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String activityId) {
        ActivityId = activityId;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(String organizationId) {
        OrganizationId = organizationId;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public ActivityBean getActivity() {
        return Activity;
    }

    public void setActivity(ActivityBean activity) {
        Activity = activity;
    }

    public Object getMember() {
        return Member;
    }

    public void setMember(Object member) {
        Member = member;
    }

    public Object getOrganization() {
        return Organization;
    }

    public void setOrganization(Object organization) {
        Organization = organization;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Static nested, so it holds no reference to an enclosing CommentBean and can be created on
     * its own.
     */
    public static class ActivityBean implements Serializable {

        private ActivityTypeBean ActivityType;
        private Object FeaturedActivity;
        private String Id;
        /**
         * A separate int; nothing here keeps it equal to the Id of ActivityType.
         */
        private int ActivityTypeId;
        private Object PartyBranchName;
        private String ActivityName;
        /**
         * StartTime is a String while EndTime is typed Object, so callers must check the runtime
         * type of the end time before using it.
         */
        private String StartTime;
        private Object EndTime;
        private String Content; //  评论内容、 活动描述
        /**
         * These boolean flags read false when never set.
         */
        private boolean IsFeatured;
        private boolean IsTagged;
        private boolean IsRegisterRequired;
        /**
         * Typed Object like EndTime, so its runtime type is whatever was assigned.
         */
        private Object Expired;
        private boolean IsLike;
        private int Point;
        private String CreatedDate;

        /**
         * Like and Comment are ints and read 0 when never set.
         */
        private int Like;
        private int Comment;
        private String ImageUrl; // 图片地址

        public ActivityTypeBean getActivityType() {
            return ActivityType;
        }

        public void setActivityType(ActivityTypeBean activityType) {
            ActivityType = activityType;
        }

        public Object getFeaturedActivity() {
            return FeaturedActivity;
        }

        public void setFeaturedActivity(Object featuredActivity) {
            FeaturedActivity = featuredActivity;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public int getActivityTypeId() {
            return ActivityTypeId;
        }

        public void setActivityTypeId(int activityTypeId) {
            ActivityTypeId = activityTypeId;
        }

        public Object getPartyBranchName() {
            return PartyBranchName;
        }

        public void setPartyBranchName(Object partyBranchName) {
            PartyBranchName = partyBranchName;
        }

        public String getActivityName() {
            return ActivityName;
        }

        public void setActivityName(String activityName) {
            ActivityName = activityName;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public Object getEndTime() {
            return EndTime;
        }

        public void setEndTime(Object endTime) {
            EndTime = endTime;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        /**
         * Named "is" plus the field name, so JavaBeans introspection reports the property as
         * isFeatured; the same holds for the other boolean getters in this class.
         */
        public boolean isIsFeatured() {
            return IsFeatured;
        }

        public void setIsFeatured(boolean isFeatured) {
            IsFeatured = isFeatured;
        }

        public boolean isIsTagged() {
            return IsTagged;
        }

        public void setIsTagged(boolean isTagged) {
            IsTagged = isTagged;
        }

        public boolean isIsRegisterRequired() {
            return IsRegisterRequired;
        }

        public void setIsRegisterRequired(boolean isRegisterRequired) {
            IsRegisterRequired = isRegisterRequired;
        }

        public Object getExpired() {
            return Expired;
        }

        public void setExpired(Object expired) {
            Expired = expired;
        }

        public boolean isIsLike() {
            return IsLike;
        }

        public void setIsLike(boolean isLike) {
            IsLike = isLike;
        }

        public int getPoint() {
            return Point;
        }

        public void setPoint(int point) {
            Point = point;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public int getLike() {
            return Like;
        }

        public void setLike(int like) {
            Like = like;
        }

        public int getComment() {
            return Comment;
        }

        public void setComment(int comment) {
            Comment = comment;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        /**
         * Nested one level deeper, inside ActivityBean, and also Serializable so the whole
         * activity graph can be written.
         */
        public static class ActivityTypeBean implements Serializable {

            /**
             * An int here, while the Id of CommentBean and ActivityBean is a String.
             */
            private int Id;
            private String Name;
            /**
             * ParentId and Parent are both typed Object and are null unless set.
             */
            private Object ParentId;
            private Object Parent;

            public Object getParent() {
                return Parent;
            }

            public void setParent(Object parent) {
                Parent = parent;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public Object getParentId() {
                return ParentId;
            }

            public void setParentId(Object parentId) {
                ParentId = parentId;
            }
        }
    }
}
