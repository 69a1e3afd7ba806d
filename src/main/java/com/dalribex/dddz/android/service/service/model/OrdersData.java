/*
 * One order entry read from each element of OrdersRes's data array. It shares its first
 * twenty-five keys plus serverEndOn, serverEndTime and terminalType with OrderedData, and adds
 * userId, userName, userPic and pushType. Every field is a String, an absent key leaves null, and
 * Serializable lets an entry be written with Java serialization.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.io.Serializable;

public class OrdersData extends ResBase<OrdersData> implements Serializable{
	
	@SerializedName("address") 
	public String address;
	@SerializedName("createdOn") 
	public String createdOn;
	@SerializedName("departmentName") 
	public String departmentName;
	@SerializedName("expert") 
	public String expert;
	@SerializedName("hospitalName") 
	public String hospitalName;
	@SerializedName("maxPrice") 
	public String maxPrice;
	@SerializedName("medicinePhotoUrl") 
	public String medicinePhotoUrl;
	@SerializedName("minPrice") 
	public String minPrice;
	@SerializedName("mobile") 
	public String mobile;
	@SerializedName("needs") 
	public String needs;
	@SerializedName("needsType") 
	public String needsType;
	@SerializedName("orderId") 
	public String orderId;
	@SerializedName("orderSn") 
	public String orderSn;
	@SerializedName("professionalTitle") 
	public String professionalTitle;
	@SerializedName("quotedPrice") 
	public String quotedPrice;
	@SerializedName("remarks") 
	public String remarks;
	@SerializedName("serverOn") 
	public String serverOn;
	@SerializedName("serverTime") 
	public String serverTime;
	@SerializedName("serverType") 
	public String serverType;
	@SerializedName("serverTypeName") 
	public String serverTypeName;
	@SerializedName("status") 
	public String status;
	@SerializedName("statusName") 
	public String statusName;
	@SerializedName("timeLong") 
	public String timeLong;
	@SerializedName("type") 
	public String type;
	@SerializedName("typeName") 
	public String typeName;
	
	/**
	 * userId, userName and userPic use different keys from OrderedData's userinfoId, userinfoName
	 * and myPic, so parsing one class's JSON with the other leaves these null.
	 */
	@SerializedName("userId")
	public String userId;
	@SerializedName("userName")
	public String userName;
	@SerializedName("userPic")
	public String userPic;
	@SerializedName("pushType")
	public String pushType;
	@SerializedName("serverEndOn")
	public String serverEndOn;
	@SerializedName("serverEndTime")
	public String serverEndTime;
	@SerializedName("terminalType")
	public String terminalType;

}
