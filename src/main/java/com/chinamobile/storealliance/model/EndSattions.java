/*
 * Holds a position index and a station list that starts as an empty ArrayList.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

/**
 * 里程碑终点站使用类
 */
public class EndSattions {
    public int postion;
    public ArrayList<EndStation> stations = new ArrayList<EndStation>();
}
