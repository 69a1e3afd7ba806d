/*
 * One entry of the version history list in VersionIntroRes, filled by Gson by JSON key; it carries
 * the same keys as UpdateVersionData plus createdOn.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class VersionIntroData extends ResBase<VersionIntroData>
{

    @SerializedName("updContent")
    public String updContent;
    
    @SerializedName("versionNo")
    public String versionNo;
    
    @SerializedName("versionName")
    public String versionName;
    
    @SerializedName("platform")
    public String platform;
    
    @SerializedName("packageName")
    public String packageName;
    
    @SerializedName("packagePath")
    public String packagePath;
    
    @SerializedName("fileSize")
    public String fileSize;
    
    @SerializedName("isForceUpgrade")
    public String isForceUpgrade;
    
    @SerializedName("status")
    public String status;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    
    /**
     * Held as the raw string from the response; no date parsing happens in this class.
     */
    @SerializedName("createdOn")
    public String createdOn;
}
