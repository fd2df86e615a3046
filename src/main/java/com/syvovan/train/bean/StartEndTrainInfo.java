/*
 * Mutable record of one train between a start and an end station: type, number, link, grade,
 * endpoint stations and times, raw data and fares, all empty strings by default.
 */
package com.syvovan.train.bean;

public  class StartEndTrainInfo {

	// 车次类别
	public String type="";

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
	
	// 始发站标签
	public String orgTrainStartStation = "";
	
	// 终点站标签
	public String orgTrainEndStation = "";
	
	// 数据
	public String data = "";
	
	
	
	/**
	 * Fares are kept as text, so an empty string means no fare was set; unlike PassStationInfo,
	 * this record also carries priceNoSeat.
	 */
	public String priceBusiness ="";
	public String priceSpec ="";	
	public String pricefirst ="";
	public String priceSecond ="";
	public String priceAdvanceSoftSleep ="";
	public String priceSoftSleep ="";
	public String priceHardSleep ="";
	public String priceSoft ="";
	public String priceHard ="";
	public String priceNoSeat ="";
	
}
