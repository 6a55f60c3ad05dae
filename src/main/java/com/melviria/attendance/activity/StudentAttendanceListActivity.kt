/*
 * Shows the logged-in student's stored attendance records in a scrolling list read from the local
 * AttendanceDB. onCreate inflates the view binding, sets up the helpers, reads the user id and
 * then calls initDB, which opens the database and runs getData. getData loads the records and
 * switches between the list and the no-record text. loadView installs an adapter that draws each
 * row straight from attendanceDetailList, so that list must be filled before the adapter is set.
 * The logout text hands off to CommonHelper.logoutUser.
 */
package com.melviria.attendance.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.melviria.attendance.R
import com.melviria.attendance.data.AttendanceDetail
import com.melviria.attendance.data.model.StudentDAO
import com.melviria.attendance.databinding.ActivityStudentAttendanceListBinding
import com.melviria.attendance.db.AttendanceDB
import com.melviria.attendance.helperClass.CommonHelper
import com.melviria.attendance.helperClass.InternetHelper

class StudentAttendanceListActivity : AppCompatActivity() {
    lateinit var attendanceDB: AttendanceDB
    var isInternetPresent: Boolean? = false
    var commonHelper: CommonHelper? = null
    var internetHelper: InternetHelper? = null
    var activity: Activity? = null
    lateinit var binding: ActivityStudentAttendanceListBinding
    var attendanceDetailList = ArrayList<StudentDAO>()
    var userId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        binding = ActivityStudentAttendanceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        internetHelper = InternetHelper(activity)
        isInternetPresent = internetHelper!!.isConnectingToInternet()
        commonHelper = CommonHelper(activity)
        val user = CommonHelper.getUserDetails()
        // The id comes from the "userid" entry of the user-details map via toString, so a missing
        // entry becomes the text "null" rather than an empty string.
        userId = user["userid"].toString()
        initDB()
        binding.txtLogout.setOnClickListener{
            CommonHelper.logoutUser(activity)
        }
    }

    private fun initDB() {
        // activity was set to this at the start of onCreate, before initDB runs, so the non-null
        // assertion depends on that call order.
        attendanceDB = AttendanceDB(activity!!)
        getData()
    }

    private fun getData() {
        attendanceDetailList.clear()
        // The old list is emptied, then the field is pointed at whatever list the database
        // returns; the adapter reads this new object.
        attendanceDetailList = attendanceDB.stdAttendanceListArray
        Log.e("response=>>", "size->>>" + attendanceDetailList.size)
        // When no records come back, txt_norecord is shown, the list is hidden, and no adapter is
        // installed.
        if (attendanceDetailList.size>0)
        {
            binding.txtNorecord.visibility = View.GONE
            binding.lstView.visibility = View.VISIBLE
            loadView()
        }else{
            binding.txtNorecord.visibility = View.VISIBLE
            binding.lstView.visibility = View.GONE
        }
    }



    private fun loadView() {
        // The adapter is built with no backing items, so getCount and getView read
        // attendanceDetailList by position instead; the AttendanceDetail type argument is never
        // used for rows.
        binding.lstView.adapter =object : ArrayAdapter<AttendanceDetail?>(this@StudentAttendanceListActivity, R.layout.attendance_list_item,R.id.txt_date) {
            override fun getCount(): Int {
                return attendanceDetailList.size
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                // Row views are recycled, and a new one is inflated only when none is passed in.
                // For that reason every field below is set on every call, so no text carries over
                // from an earlier row.
                if (convertView == null) {
                    convertView = View.inflate(this@StudentAttendanceListActivity, R.layout.attendance_list_item, null)
                }
                val txtDate = convertView!!.findViewById<View>(R.id.txt_date) as AppCompatTextView
                val txtMonth = convertView.findViewById<View>(R.id.txt_month) as AppCompatTextView
                val txtTitle = convertView.findViewById<View>(R.id.txt_title) as AppCompatTextView
                val txtDesc = convertView.findViewById<View>(R.id.txt_desc) as AppCompatTextView
                val txtStatus = convertView.findViewById<View>(R.id.txt_status) as AppCompatTextView
                val txtTime = convertView.findViewById<View>(R.id.txt_time) as AppCompatTextView
                val txtRSSI  = convertView.findViewById<View>(R.id.txt_rssi) as AppCompatTextView
                val txtImgRange  = convertView.findViewById<View>(R.id.txt_imgrange) as AppCompatTextView
                val obj = attendanceDetailList[position]
                txtTitle.text = obj.courseName
                txtDesc.text = obj.facultyName
                txtTime.text = obj.timePeriod
                // The month and day labels both come from the same date string, each formatted by
                // a CommonHelper parser.
                txtMonth.text = CommonHelper.parseDateToMM(obj.date.toString())
                txtDate.text = CommonHelper.parseDateToDD(obj.date.toString())
                txtStatus.text = obj.status_type
                // The minus sign is added here, so a stored rssi of "70" is shown as "RSSI: -70
                // db". A null or empty value shows N/A.
                if (obj.rssi !=null && obj.rssi !="") {
                    txtRSSI.text = "RSSI: -"+obj.rssi + " db"
                }else{
                    txtRSSI.text = "RSSI:  N/A"
                }

                if (obj.img_range !=null && obj.img_range !="") {
                    txtImgRange.text = "Image Accuracy:"+" "+ obj.img_range.trim()
                }else{
                    txtImgRange.text = "Image Accuracy:"+" "+ "N/A"
                }


                // Status "0" gets the green background, and any other value, including null, gets
                // red. The text is white in both cases.
                if (obj.status == "0") {

                    txtStatus.setBackgroundResource(R.drawable.background_green)
                    txtStatus.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    txtStatus.setBackgroundResource(R.drawable.background_red)
                    txtStatus.setTextColor(Color.parseColor("#FFFFFF"))
                }

                return convertView
            }
        }
    }
}
