package com.chinamobile.storealliance.model;

/**
 * 选座时选中的一个座位，由 SeatSelectListener.onSelect 报告。
 */
public class SeatInfo {
}
