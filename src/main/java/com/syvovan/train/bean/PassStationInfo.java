/*
 * Mutable holder for one station on a train's route: identifiers, a link, arrival and departure
 * times, and a fare string per seat class, all defaulting to empty strings.
 */
package com.syvovan.train.bean;

public  class PassStationInfo {
	public String stationId="";
	// 站名
	public String stationName="";
	// 站名连接
	public String stationPassTrainUrl = "";
	// 入站时间
	public String stationInTime = "";
	// 出站时间
	public String stationOutTime = "";
	
	public String priceBusiness ="";
	public String priceSpec ="";	
	public String pricefirst ="";
	public String priceSecond ="";
	public String priceAdvanceSoftSleep ="";
	public String priceSoftSleep ="";
	public String priceHardSleep ="";
	public String priceSoft ="";
	public String priceHard ="";

}
