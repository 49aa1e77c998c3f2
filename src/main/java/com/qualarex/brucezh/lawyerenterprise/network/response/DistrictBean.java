/*
 * Maps a place as four nested levels: district, city, province and country. Each level holds a
 * Name and a link to the level above. A level is reached by a chain such as
 * getCity().getProvince().getName(), and any link is null when the reply leaves it out, so each
 * step needs a null check.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * District of a company or an office, with its city, province and country, as every reply nests it.
 */
public class DistrictBean implements Serializable {

    private String Name;
    /**
     * Null when the reply omits the city, which also cuts off the province and country.
     */
    private CityBean City;

    public String getName() {
        return Name;
    }

    public CityBean getCity() {
        return City;
    }

    public static class CityBean implements Serializable {

        private String Name;
        private ProvinceBean Province;

        public String getName() {
            return Name;
        }

        public ProvinceBean getProvince() {
            return Province;
        }

        public static class ProvinceBean implements Serializable {

            private String Name;
            private CountryBean Country;

            public String getName() {
                return Name;
            }

            public CountryBean getCountry() {
                return Country;
            }

            public static class CountryBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
