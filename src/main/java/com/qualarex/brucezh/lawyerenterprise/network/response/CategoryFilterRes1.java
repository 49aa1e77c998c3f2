package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the top-level professional areas, which come as a list of CategoryItem1.
 */
public class CategoryFilterRes1 implements Serializable {

    public static class CategoryItem1 implements Serializable {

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
