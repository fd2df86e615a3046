/*
 * Plain record of a ticket sales point, all strings except currentDegree, which starts at 0.
 */
package com.syvovan.train.bean;

public class SellStationInfo {
	public String id="";
	public String name="";
	public String addr ="";//地址
	public  String  mapUrl="";//地图连接
	public  String  workTime="";//营业时间
	public  String lngLat="";//经纬度
	public String distance ="";   //距离
	public String orient ="";  //方向
	public  float currentDegree=0;
}
