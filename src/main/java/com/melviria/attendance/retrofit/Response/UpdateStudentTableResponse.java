package com.melviria.attendance.retrofit.Response;

/**
 * One element of the upsert reply's "table" array. Nothing reads its fields, so none are declared.
 */
public class UpdateStudentTableResponse {
}
