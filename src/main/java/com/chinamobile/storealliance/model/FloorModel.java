/*
 * Holds a floor's goods as a list of rows, each row a list of NormalGoodsModel. Name and type can
 * be set but are not read back through this class.
 */
package com.chinamobile.storealliance.model;

import java.util.List;

/**
 * One goods floor of the home or local-life page: its name, type and rows of goods.
 */
public class FloorModel {

    private String name;
    private String type;
    private List<List<NormalGoodsModel>> goodsList;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<List<NormalGoodsModel>> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<List<NormalGoodsModel>> goodsList) {
        this.goodsList = goodsList;
    }
}
