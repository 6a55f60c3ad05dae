/*
 * The top-level timetable reply, with two arrays: "table" of class rows and "table1" of
 * GetStudentTime1 entries; either list is null when its key is missing from the JSON.
 */
package com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStudentTimeAttendance {

    @SerializedName("table")
    @Expose
    private List<GetStudentTimeTable> table;

    public List<GetStudentTimeTable> getTable() {
        return table;
    }

    public void setTable(List<GetStudentTimeTable> table) {
        this.table = table;
    }
    @SerializedName("table1")
    @Expose
    private List<GetStudentTime1> table1;

    public List<GetStudentTime1> getTable1() {
        return table1;
    }

    public void setTable1(List<GetStudentTime1> table1) {
        this.table1 = table1;
    }

}
