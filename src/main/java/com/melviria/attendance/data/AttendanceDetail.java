/*
 * Holds one attendance record as eight public, mutable String fields, all filled by a single
 * constructor; because it implements Serializable, an instance can be written out whole.
 */
package com.melviria.attendance.data;

import java.io.Serializable;

public class AttendanceDetail implements Serializable {

      public String Date;
      public String Month;
      public String MeetingTitle;
      public String MeetingDesc;
      public String MeetingStatus;
      public String Time;
      public String TimeTableStatus;
      public String StaffName;

      /**
       * Every parameter is a String, so the compiler cannot catch two arguments passed in the
       * wrong order; callers must follow date, month, meeting title, meeting description, meeting
       * status, time, timetable status, staff name.
       */
      public AttendanceDetail(
              String date,
              String month,
              String meetingTitle,
              String meetingDesc,
              String meetingStatus,
              String time,
              String timeTableStatus,
              String staffName) {
            Date = date;
            Month = month;
            MeetingTitle = meetingTitle;
            MeetingDesc = meetingDesc;
            MeetingStatus = meetingStatus;
            Time = time;
            TimeTableStatus = timeTableStatus;
            StaffName = staffName;
      }
}
