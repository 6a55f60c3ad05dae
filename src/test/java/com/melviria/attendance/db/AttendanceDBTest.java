/*
 * Tests AttendanceDB's delete helpers and listing against a fresh database in each test. add()
 * inserts a fixed row that differs only by course code and returns the id that add_Attendance
 * gives back, which deleteRow then matches against the id column.
 */
package com.melviria.attendance.db;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDBTest {
    private final AttendanceDB db = new AttendanceDB(RuntimeEnvironment.getApplication());

    private String add(String code) {
        return db.add_Attendance("12-03-2024", "Asha", "65", code, "Compilers", "Dr. Rao", "09:00", "R1", "1",
                "12-03-2024", "T1", "RM1", "Ongoing", "0", "Present", "92.5");
    }

    @Test
    public void deleteCallsRemoveRows() {
        String id = add("CS101");
        add("CS102");
        add("CS102");
        // deleteRow returns the number of rows removed: 1 for the single id, then 2 for both CS102
        // rows, which leaves the table empty.
        assertEquals(Integer.valueOf(1), db.deleteRow(AttendanceDB.Companion.getTABLE_ATTENDANCE_STD(), AttendanceDB.Companion.getCOLUMN_ID(), id));
        assertEquals(Integer.valueOf(2), db.deleteRow(AttendanceDB.Companion.getTABLE_ATTENDANCE_STD(), AttendanceDB.Companion.getCOLUMN_COURSECODE(), "CS102"));
        assertTrue(db.getStdAttendanceListArray().isEmpty());

        add("CS103");
        // deleteTableDetail clears every row of the named table.
        db.deleteTableDetail(AttendanceDB.Companion.getTABLE_ATTENDANCE_STD());
        assertTrue(db.getStdAttendanceListArray().isEmpty());

        add("CS104");
        // A row is confirmed present first, so the empty list after deleteAllDetails shows it
        // really removed something.
        assertEquals("CS104", db.getStdAttendanceListArray().get(0).getCourseCode());
        db.deleteAllDetails();
        assertTrue(db.getStdAttendanceListArray().isEmpty());
    }

    @Test
    public void rowWithoutDateNameOrSignalIsListed() {
        // Null date, name and signal are accepted, and the listed row then reports its signal as
        // an empty string rather than null.
        db.add_Attendance(null, null, null, "CS105", "Compilers", "Dr. Rao", "09:00", "R1", "1",
                "12-03-2024", "T1", "RM1", "Ongoing", "0", "Present", "92.5");
        assertEquals("CS105", db.getStdAttendanceListArray().get(0).getCourseCode());
        assertEquals("", db.getStdAttendanceListArray().get(0).getRssi());
    }
}
