/*
 * Response listing orders: elements of the data array become OrderingData in datalist, next to
 * errCode, message and status.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class OrderingRes extends ResBase<OrderingRes> {

	@SerializedName("message")
	public String message;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("data")
	public ArrayList<OrderingData> datalist;
	@SerializedName("status")
	public int status;

}
