/*
 * Holds seventeen mutable string values as one record, with no defaults, so every value must be
 * passed when it is built.
 */
package com.melviria.attendance.data.model

/**
 * Equality, hashing and copy use all fields, so mutating one after storing the object in a set or
 * map key changes its hash.
 */
data class StudentDAO (
        var tid: String,
        var date: String,
        var stdname: String,
        var rssi: String,
        var courseCode: String,
        var courseName: String,
        var facultyName: String,
        var timePeriod: String,
        var roomNo: String,
        var oncampus: String,
        var att_date: String,
        var tableId: String,
        var roomId: String,
        var classGroup: String,
        var status: String,
        var status_type: String,
        var img_range: String
)
