/*
 * Response listing orders: data array elements become OrderedData, held in datalist, with errCode,
 * message and status beside it.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class OrderedRes extends ResBase<OrderedRes> {

	@SerializedName("message")
	public String message;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("data")
	public ArrayList<OrderedData> datalist;
	@SerializedName("status")
	public int status;

}
