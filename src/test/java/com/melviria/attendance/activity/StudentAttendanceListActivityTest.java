/*
 * Checks that StudentAttendanceListActivity shows a no-record label and hides the list when
 * AttendanceDB is empty. Otherwise it lists the stored rows with formatted fields. Two rows are
 * added through add_Attendance, and each list child is read for title, day, signal, image
 * accuracy, status text and status background.
 */
package com.melviria.attendance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melviria.attendance.R;
import com.melviria.attendance.db.AttendanceDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceListActivityTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStoredRowsOrNoRecordText() {
        StudentAttendanceListActivity empty = Robolectric.setupActivity(StudentAttendanceListActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_norecord).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lst_view).getVisibility());

        AttendanceDB db = new AttendanceDB(RuntimeEnvironment.getApplication());
        // The first row has signal "65" and an image accuracy padded with spaces. The second row
        // has both empty and status Absent.
        db.add_Attendance("12-03-2024", "Asha", "65", "CS101", "Compilers", "Dr. Rao", "09:00", "R1", "1",
                "12-03-2024", "T1", "RM1", "Ongoing", "0", "Present", " 92.5 ");
        db.add_Attendance("13-03-2024", "Asha", "", "CS102", "Networks", "Dr. Sen", "10:00", "R2", "1",
                "13-03-2024", "T2", "RM2", "Ongoing", "1", "Absent", "");
        StudentAttendanceListActivity a = Robolectric.setupActivity(StudentAttendanceListActivity.class);
        // Idling lets any posted list work finish before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.txt_norecord).getVisibility());
        ListView list = a.findViewById(R.id.lst_view);
        assertEquals(2, list.getChildCount());

        // The 13-03 row, added second, is child 0, so it appears above the earlier one.
        View newest = list.getChildAt(0), first = list.getChildAt(1);
        assertEquals("Networks", text(newest, R.id.txt_title));
        // Only the day of month is shown: "13-03-2024" becomes "13".
        assertEquals("13", text(newest, R.id.txt_date));
        // Empty signal and accuracy both show N/A, and the RSSI text has two spaces before it.
        assertEquals("RSSI:  N/A", text(newest, R.id.txt_rssi));
        assertEquals("Image Accuracy: N/A", text(newest, R.id.txt_imgrange));
        assertEquals("Absent", text(newest, R.id.txt_status));
        // Absent maps to the red background drawable and Present to the green one.
        assertEquals(R.drawable.background_red, shadowOf(newest.findViewById(R.id.txt_status).getBackground()).getCreatedFromResId());

        assertEquals("Compilers", text(first, R.id.txt_title));
        // A stored signal "65" is shown negated as "-65 db", and the accuracy " 92.5 " is trimmed
        // to "92.5".
        assertEquals("RSSI: -65 db", text(first, R.id.txt_rssi));
        assertEquals("Image Accuracy: 92.5", text(first, R.id.txt_imgrange));
        assertEquals(R.drawable.background_green, shadowOf(first.findViewById(R.id.txt_status).getBackground()).getCreatedFromResId());
    }
}
