/*
 * Response listing orders: each element of the data array becomes OrdersData in datalist, beside
 * errCode, message and status.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class OrdersRes extends ResBase<OrdersRes> {
	
	@SerializedName("data")
	public ArrayList<OrdersData> datalist;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	
	
	

}
