/*
 * Account fields read from a wallet response's data object, all kept as strings; it implements
 * Serializable so instances can go through Java serialization.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.io.Serializable;

public class MyWalletData extends ResBase<MyWalletData> implements Serializable{
	
	@SerializedName("bank")
	public String bank;
	@SerializedName("balance")
	public String balance;
	@SerializedName("realName")
	public String realName;
	@SerializedName("last4Num")
	public String last4Num;
	@SerializedName("status")
	public String status;

}
