/*
 * Maps one class row of the timetable reply's "table" array; every value is kept as the server
 * sends it, as strings apart from one Boolean and one Integer, with no parsing or checks.
 */
package com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets a whole row travel in an Intent extra or a Bundle; every field type here is
 * itself Serializable, so writing a row does not fail.
 */
public class GetStudentTimeTable implements Serializable {

    @SerializedName("courseCode")
    @Expose
    private String courseCode;
    @SerializedName("courseName")
    @Expose
    private String courseName;
    @SerializedName("facultyName")
    @Expose
    private String facultyName;
    @SerializedName("timePeriod")
    @Expose
    private String timePeriod;
    @SerializedName("roomNo")
    @Expose
    private String roomNo;
    @SerializedName("onCampus")
    @Expose
    private String onCampus;
    /**
     * Dates and times stay raw strings; any comparison or ordering must parse them first.
     */
    @SerializedName("attendanceDate")
    @Expose
    private String attendanceDate;
    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    @SerializedName("segment")
    @Expose
    private String segment;
    @SerializedName("timeTableId")
    @Expose
    private String timeTableId;
    @SerializedName("roomId")
    @Expose
    private String roomId;
    /**
     * Boxed, so an absent key gives null instead of false; callers must handle null separately,
     * because unboxing it throws.
     */
    @SerializedName("attendanceMarked")
    @Expose
    private Boolean attendanceMarked;
    @SerializedName("classGroup")
    @Expose
    private String classGroup;
    /**
     * Kept as a number rather than a Boolean; it is null when absent, so check it before unboxing.
     */
    @SerializedName("isAttendanceMarkApplicable")
    @Expose
    private Integer isAttendanceMarkApplicable;

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getOnCampus() {
        return onCampus;
    }

    public void setOnCampus(String onCampus) {
        this.onCampus = onCampus;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getTimeTableId() {
        return timeTableId;
    }

    public void setTimeTableId(String timeTableId) {
        this.timeTableId = timeTableId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Boolean getAttendanceMarked() {
        return attendanceMarked;
    }

    public void setAttendanceMarked(Boolean attendanceMarked) {
        this.attendanceMarked = attendanceMarked;
    }

    public String getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(String classGroup) {
        this.classGroup = classGroup;
    }

    public Integer getIsAttendanceMarkApplicable() {
        return isAttendanceMarkApplicable;
    }

    public void setIsAttendanceMarkApplicable(Integer isAttendanceMarkApplicable) {
        this.isAttendanceMarkApplicable = isAttendanceMarkApplicable;
    }
}
