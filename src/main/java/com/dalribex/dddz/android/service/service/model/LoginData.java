/*
 * User record read from a login response's data object, including the token and the list of unread
 * message types.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class LoginData extends ResBase<LoginData> {
	@SerializedName("hospital")
	public String hospital;
	@SerializedName("id")
	public String id;
	@SerializedName("mobile")
	public String mobile;
	@SerializedName("myPicUrl")
	public String myPicUrl;
	@SerializedName("name")
	public String name;
	@SerializedName("status")
	public String status;
	@SerializedName("token")
	public String token;
	@SerializedName("remindFlg")
	public String remindFlg;
	/**
	 * Gson builds this as an ArrayList of strings; it stays null, not empty, when the key is
	 * absent.
	 */
	@SerializedName("unreadMsgType")
	public ArrayList<String> unreadMsgType;

}
