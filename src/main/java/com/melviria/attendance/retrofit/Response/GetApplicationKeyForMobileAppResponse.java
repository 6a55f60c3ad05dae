/*
 * One element of the key-lookup reply; LoginActivity reads its three public fields and saves them
 * to encrypted preferences.
 */
package com.melviria.attendance.retrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetApplicationKeyForMobileAppResponse {

    @SerializedName("accesskey")
    @Expose
    public String accesskey;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("userName")
    @Expose
    public String userName;

}
