package com.syvovan.train.bean;

/**
 * Fields default to empty strings; data carries any extra record text alongside the named columns.
 */
public  class PassTrainInfo {

	public String trainId="";
	// 车次
	public String trainName = "";
	// 车次连接
	public String trainNameUrl = "";

	// 类别
	public String trainGrade = "";
		
	// 始发站
	public String trainStartStation = "";

	// 始发时间
	public String trainStartTime = "";
	
	// 终到站
	public String trainEndStation = "";

	// 终到时间
	public String trainEndTime = "";
	// 出站时间
	public String trainOutTime = "";
	// 进站时间
	public String trainInTime = "";
	// 数据
	public String data = "";
}
