/*
 * Maps one element of the "table1" array in the timetable reply: four values bound to their
 * @SerializedName keys, each left null by Gson when the key is absent.
 */
package com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetStudentTime1 {

    public String getTimetableID() {
        return timetableID;
    }

    public void setTimetableID(String timetableID) {
        this.timetableID = timetableID;
    }

    public String getBeaconUDID() {
        return beaconUDID;
    }

    public void setBeaconUDID(String beaconUDID) {
        this.beaconUDID = beaconUDID;
    }

    public String getBeaconMacID() {
        return beaconMacID;
    }

    public void setBeaconMacID(String beaconMacID) {
        this.beaconMacID = beaconMacID;
    }

    public Double getRangeDef() {
        return rangeDef;
    }

    public void setRangeDef(Double rangeDef) {
        this.rangeDef = rangeDef;
    }

    @SerializedName("timetableID")
    @Expose
    private String timetableID;
    @SerializedName("beaconUDID")
    @Expose
    private String beaconUDID;
    @SerializedName("beaconMacID")
    @Expose
    private String beaconMacID;
    /**
     * A boxed Double, so a missing value stays null; unboxing it into a double without a check
     * throws NullPointerException.
     */
    @SerializedName("rangeDef")
    @Expose
    private Double rangeDef;


}
