/*
 * Gson fills these fields by reflection, with no constructor or setters. Field names must match
 * the JSON keys exactly, which is why the coordinate fields keep their underscored names, and any
 * key missing from the answer leaves its field null.
 */
package com.ralrefen.openlauncher.model;

import java.io.Serializable;

/**
 * One city of the search_city.php answer, read by Gson: {name, state, country, coord_lat,
 * coord_lon, address}. Passed back to the location list as an Intent extra.
 */
public class SearchLocation implements Serializable {
    private String name;
    private String state;
    private String country;
    private String coord_lat;
    private String coord_lon;
    private String address;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getCoord_lat() {
        return coord_lat;
    }

    public String getCoord_lon() {
        return coord_lon;
    }

    public String getAddress() {
        return address;
    }
}
