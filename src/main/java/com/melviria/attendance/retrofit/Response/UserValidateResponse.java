/*
 * Holds one parsed login result as Gson fills it from the reply's JSON. Each field is matched to
 * its JSON key by @SerializedName, and the getters only return what was parsed.
 */
package com.melviria.attendance.retrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of the login reply's array. errorId 0 means the password was accepted; any other value
 * comes with the server's errorMessage.
 */
public class UserValidateResponse {

    /**
     * A reply without an errorId key leaves this at its default of 0, the same value as an
     * accepted password; String fields missing from the reply stay null.
     */
    @SerializedName("errorId")
    @Expose
    private int errorId;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("referenceId")
    @Expose
    private String referenceId;
    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("rollNo")
    @Expose
    private String rollNo;
    @SerializedName("degreeName")
    @Expose
    private String degreeName;
    @SerializedName("departmentName")
    @Expose
    private String departmentName;
    @SerializedName("programName")
    @Expose
    private String programName;
    @SerializedName("studentName")
    @Expose
    private String studentName;

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getUserType() {
        return userType;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getProgramName() {
        return programName;
    }

    public String getStudentName() {
        return studentName;
    }
}
