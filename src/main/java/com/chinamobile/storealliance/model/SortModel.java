/*
 * One group of the city list. MChild holds the group's CityModel entries and is null until
 * setmChild runs, and sortLetters is the letter the group is filed under.
 */
package com.chinamobile.storealliance.model;

import java.util.List;

/**
 * A group of the city list: its title, its letter and the cities under it.
 */
public class SortModel {

    private String name;
    private String sortLetters;
    private List<CityModel> mChild;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public List<CityModel> getmChild() {
        return mChild;
    }

    public void setmChild(List<CityModel> mChild) {
        this.mChild = mChild;
    }
}
