/*
 * Wraps the attendance-update reply: its "table" array maps to a list of
 * UpdateStudentTableResponse, which is null when the key is absent.
 */
package com.melviria.attendance.retrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateStudentResponse {

    public List<UpdateStudentTableResponse> getTable() {
        return table;
    }

    public void setTable(List<UpdateStudentTableResponse> table) {
        this.table = table;
    }

    @SerializedName("table")
    @Expose
    private List<UpdateStudentTableResponse> table;
}
