/*
 * Serializable bean for one reply record: identifiers, the reply text in Detail, a creation
 * timestamp and three linked objects, each exposed through a plain getter and setter with no
 * validation or conversion.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

public class ReplyRes implements Serializable {

    /**
     * Id : 77
     * MemberId : null
     * CompanyId : xxxxx
     * ConsultationId : 65
     * Detail : aaaa
     * CreatedDate : 2017-10-12T10:08:06.467
     * Member : null
     * Company : null
     * Consultation : null
     */

    private String Id;
    /**
     * MemberId and the linked Member, Company and Consultation fields are typed Object, so they
     * return whatever value was stored, and callers must cast them.
     */
    private Object MemberId;
    private String CompanyId;
    /**
     * ConsultationId, like Id and CompanyId, is a String even though the sample shows a number, so
     * compare these ids with equals, not ==.
     */
    private String ConsultationId;
    private String Detail;
    /**
     * CreatedDate keeps the raw timestamp text shown in the sample; nothing here parses it, so
     * callers convert it to a date themselves.
     */
    private String CreatedDate;
    private Object Member;
    private Object Company;
    private Object Consultation;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public Object getMemberId() {
        return MemberId;
    }

    public void setMemberId(Object MemberId) {
        this.MemberId = MemberId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getConsultationId() {
        return ConsultationId;
    }

    public void setConsultationId(String ConsultationId) {
        this.ConsultationId = ConsultationId;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public Object getMember() {
        return Member;
    }

    public void setMember(Object Member) {
        this.Member = Member;
    }

    public Object getCompany() {
        return Company;
    }

    public void setCompany(Object Company) {
        this.Company = Company;
    }

    public Object getConsultation() {
        return Consultation;
    }

    public void setConsultation(Object Consultation) {
        this.Consultation = Consultation;
    }
}
