/*
 * Declares the four POST endpoints of the mobile API; each sends its Map as a JSON object through
 * the Gson converter and returns a Call that the caller must enqueue or execute.
 */
package com.melviria.attendance.retrofit;

import com.melviria.attendance.retrofit.Response.GetApplicationKeyForMobileAppResponse;
import com.melviria.attendance.retrofit.Response.GetStudentTimeAttendanceRes.GetStudentTimeAttendance;
import com.melviria.attendance.retrofit.Response.UpdateStudentResponse;
import com.melviria.attendance.retrofit.Response.UserValidateResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {
    /**
     * Login and key lookup reply with JSON arrays, hence the List results; the timetable and
     * attendance update calls reply with a single object.
     */
    @Headers("Content-Type: application/json")
    @POST("GetMobileAppValidatePassword")
    Call<List<UserValidateResponse>> loginAPI(@Body Map<String, String> accountSetup);

    @Headers("Content-Type: application/json")
    @POST("GetStudentTimeTableForAttendance")
    Call<GetStudentTimeAttendance> getStudentTimeAttendanceAPI(@Body Map<String, String> accountSetup);

    /**
     * Takes the same loose Map body as the others, so key names are checked only by the server.
     */
    @Headers("Content-Type: application/json")
    @POST("UpSertStudentAttendanceDetails")
    Call<UpdateStudentResponse> updateStudentAttendanceDetailsAPI(@Body Map<String, String> accountSetup);

    @Headers("Content-Type: application/json")
    @POST("GetApplicationKeyForMobileApp")
    Call<List<GetApplicationKeyForMobileAppResponse>> getApplicationKeyForMobileApp(@Body Map<String, String> getApplicationKeyForMobileApp);


}
