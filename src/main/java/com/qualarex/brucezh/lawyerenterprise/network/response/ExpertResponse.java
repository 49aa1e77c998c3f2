/*
 * Serializable holder for one string, ProfessionalAreas, whose field keeps the capitalised name of
 * the sample key.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

public class ExpertResponse implements Serializable {

    /**
     * ProfessionalAreas : xxxxx
     */

    private String ProfessionalAreas;  //专业领域

    public String getProfessionalAreas() {
        return ProfessionalAreas;
    }

    public void setProfessionalAreas(String ProfessionalAreas) {
        this.ProfessionalAreas = ProfessionalAreas;
    }
}
