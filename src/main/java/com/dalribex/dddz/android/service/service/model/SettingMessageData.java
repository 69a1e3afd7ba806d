/*
 * One message entry with id, title, content, createdOn and status, all held as strings as Gson
 * reads them from the JSON keys; status and statusName are separate keys.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class SettingMessageData extends ResBase<SettingMessageData> {
	@SerializedName("createdOn")
	public String createdOn;
	@SerializedName("id")
	public String id;
	@SerializedName("msgContent")
	public String msgContent;
	@SerializedName("msgTitle")
	public String msgTitle;
	@SerializedName("status")
	public String status;
	
	@SerializedName("statusName")
	public String statusName;

}
