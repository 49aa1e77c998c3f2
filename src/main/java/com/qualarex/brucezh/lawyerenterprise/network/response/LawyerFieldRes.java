/*
 * Serializable holder for a single ProfessionalAreas string, the same shape as ExpertResponse,
 * read and written through a plain getter and setter.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Description：律师专业领域实体类
 */
public class LawyerFieldRes implements Serializable {


    /**
     * ProfessionalAreas : 专业领域
     */

    private String ProfessionalAreas;


    public String getProfessionalAreas() {
        return ProfessionalAreas;
    }

    public void setProfessionalAreas(String professionalAreas) {
        ProfessionalAreas = professionalAreas;
    }
}
