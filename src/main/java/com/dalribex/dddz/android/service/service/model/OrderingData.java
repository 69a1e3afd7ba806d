/*
 * One order entry read from each element of OrderingRes's data array, with the same JSON keys as
 * OrderedData. Every field is a String mapped by @SerializedName, so prices, times and flags
 * arrive unparsed and an absent key leaves null. Implementing Serializable lets an entry be
 * written with Java serialization; all its own fields are Strings.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.io.Serializable;

public class OrderingData extends ResBase<OrderingData> implements Serializable{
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
	/**
	 * maxPrice, minPrice and quotedPrice are text; parse before comparing, since string order
	 * differs from numeric order, for example "9" sorts after "10".
	 */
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
	/**
	 * status and statusName are both text and read independently; nothing here keeps them
	 * consistent with each other.
	 */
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
	
	@SerializedName("myPic") 
	public String myPic;
	@SerializedName("serverEndOn") 
	public String serverEndOn;
	@SerializedName("serverEndTime") 
	public String serverEndTime;
	@SerializedName("payType") 
	public String payType;
	/**
	 * hasUnreadMsg is kept as a String rather than a boolean, so checks must compare its text.
	 */
	@SerializedName("hasUnreadMsg") 
	public String hasUnreadMsg;
	@SerializedName("comment") 
	public String comment;
	@SerializedName("refundReason") 
	public String refundReason;
	@SerializedName("userinfoName") 
	public String userinfoName;
	@SerializedName("userinfoId") 
	public String userinfoId;
	@SerializedName("finishedOn") 
	public String finishedOn;
	@SerializedName("tookOrderOn") 
	public String tookOrderOn;
	@SerializedName("terminalType") 
	public String terminalType;

}
