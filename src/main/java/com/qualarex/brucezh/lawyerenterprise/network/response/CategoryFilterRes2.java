package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the professional areas under one parent, which come as a list of CategoryItem2.
 */
public class CategoryFilterRes2 implements Serializable {

    public static class CategoryItem2 implements Serializable {

        private int Id;
        private String Name;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }
}
