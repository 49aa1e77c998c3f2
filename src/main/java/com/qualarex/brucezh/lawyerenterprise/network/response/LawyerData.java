/*
 * Plain holder of five text fields for one lawyer, each with a getter and a setter that store the
 * value as given with no checks; being Serializable, a whole card can be put in an Intent or
 * Bundle.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * A lawyer's card, filled on the client and handed between screens.
 */
public class LawyerData implements Serializable {

    /**
     * Every field stays null until its setter is called, so a getter returns null for any field
     * never set.
     */
    private String Name;
    private String Group;
    private String Office;
    private String Phone;
    private String Field;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getGroup() {
        return Group;
    }

    public void setGroup(String Group) {
        this.Group = Group;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String Office) {
        this.Office = Office;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getField() {
        return Field;
    }

    public void setField(String Field) {
        this.Field = Field;
    }
}
