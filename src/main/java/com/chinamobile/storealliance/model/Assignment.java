package com.chinamobile.storealliance.model;

/**
 * One activity record. All fields are kept as strings, times included.
 */
public class Assignment {
	/** * 活动ID */
	public String id;
	/** * 活动名称 */
	public String taskName;
	/** * 活动类型 */
	public String taskType;
	/** * 活动奖励 */
	public String taskAward;
	/** * 活动开始时间 */
	public String startTime;
	/**	 * 活动结束时间 */
	public String endTime;
	/** * 活动说明 */
	public String taskDesc;
	/**	 * 活动状态 */
	public String taskStatus;
}
