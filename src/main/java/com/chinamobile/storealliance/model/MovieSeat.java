/*
 * Holds one seat of a hall layout as public String fields, including its coordinates, status, row,
 * column and couple-seat code.
 */
package com.chinamobile.storealliance.model;

public class MovieSeat{
    
    public String xCoord; //座位x坐标
    
    public String yCoord; //座位y坐标
    
    public String status; // 选座位状态
    
    public String groupCode; //座位区域code
    
    public String code; // 座位编号
    
    public String type; //座位类型 情侣座
    
    public String rowNum; //排数
    
    public String colNum; //列数
    
    public String loveCode; //情侣座code
    
    @Override
    public String toString() {
        // Builds a debugging string that names all nine fields in declaration order; null fields
        // appear as null.
        return "MovieSeat [xCoord=" + xCoord + ", yCoord=" + yCoord
                + ", status=" + status + ", groupCode=" + groupCode + ", code="
                + code + ", type=" + type + ", rowNum=" + rowNum + ", colNum="
                + colNum + ", loveCode=" + loveCode + "]";
    }
}
