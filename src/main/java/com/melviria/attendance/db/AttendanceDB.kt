/*
 * Stores attendance records in one SQLite table through an SQLiteOpenHelper. The helper creates
 * the table on first open via onCreate. add_Attendance, stdAttendanceListArray and the delete
 * methods each get writableDatabase from the helper for their work. Rows are written as
 * ContentValues keyed by the companion's column names and read back into StudentDAO objects,
 * newest first. Several methods close the database after use, so the next writableDatabase call
 * opens it again.
 */
package com.melviria.attendance.db

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.melviria.attendance.data.model.StudentDAO

/**
 * The name and version are passed to the helper at construction. Raising DATABASE_VERSION above
 * the version stored in an existing file makes the helper call onUpgrade on the next open.
 */
class AttendanceDB(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * opening the database at db path
     *
     */

    @Throws(Exception::class)
    private fun openDataBase() {
        try {
            // Keeps the handle in the shared companion field myDataBase; an SQLException leaves
            // that field as it was.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE)
        } catch (e: SQLException) {
        }
    }

    /**
     * checking dbExisted or not
     *
     */

    private fun checkDataBase(): Boolean {
        var checkdb: SQLiteDatabase? = null
        try {
            // A failure to open is swallowed and leaves checkdb null, so the result is false. On
            // success the read-only handle is closed before true is returned.
            checkdb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY)
        } catch (e: Exception) {
        }

        if (checkdb != null) {
            checkdb.close()
        }
        return checkdb != null
    }

    /**
     * creating tbl attendance
     *
     */

    override fun onCreate(db: SQLiteDatabase) {
        // onCreate runs inside the helper's open call, and the handle it receives is stored in the
        // shared companion field.
        myDataBase = db
        try {
            // IF NOT EXISTS makes this do nothing when the table already exists, so running it
            // twice does no harm.
            db.execSQL(CREATE_TABLE_ATTENDANCE)
        } catch (throwable: SQLException) {
            throwable.printStackTrace()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The table is created here and again by onCreate. Both use IF NOT EXISTS, so an existing
        // table keeps its rows and its old columns unchanged.
        db.execSQL(CREATE_TABLE_ATTENDANCE)
        onCreate(db)
    }

    companion object {

        private val mInstance: AttendanceDB? = null
        private var myDataBase: SQLiteDatabase? = null
        /**
         * Read once, when the constructor hands it to SQLiteOpenHelper; changing it later does not
         * affect helpers already built.
         */
        var DATABASE_NAME = "ATTENDANCE_IIT_DB"
        var DATABASE_VERSION = 1
        private val DB_PATH = ""


        /**
         * These names are vars, but CREATE_TABLE_ATTENDANCE is built from them once, when the
         * companion initializes. Reassigning one later makes inserts and queries use a name the
         * table does not have.
         */
        var TABLE_ATTENDANCE_STD = "tbl_attendance"
        var COLUMN_ID = "id"
        var COLUMN_DATE = "date"
        var COLUMN_STD_NAME = "stdname"
        var COLUMN_RSSI = "rrsi"
        var COLUMN_COURSECODE = "course_code"
        var COLUMN_COURSENAME = "course_name"
        var COLUMN_FACULTYNAME = "faculty_name"
        var COLUMN_TIME_PERIOD = "time_period"
        var COLUMN_ROOM_NO = "room_no"
        var COLUMN_CLASS_ONCAMPUS = "on_campus"
        var COLUMN_ATTENDANCE_DATE = "att_date"
        var COLUMN_TABLE_ID = "table_id"
        var COLUMN_ROOMID = "room_id"
        var COLUMN_CLASS_GROUP = "class_group"
        var COLUMN_STATUS = "status"
        var COLUMN_TYPE = "status_type"
        var COLUMN_IMAGE_RANGE = "image_range"

        /**
         * INTEGER PRIMARY KEY makes id an alias of the rowid, so SQLite assigns it on insert: in
         * an empty table the first row gets 1. image_range is declared before status_type, which
         * does not matter because reads look columns up by name.
         */
        val CREATE_TABLE_ATTENDANCE = ("CREATE TABLE IF NOT EXISTS "
                + TABLE_ATTENDANCE_STD + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_DATE + " TEXT,"
                + COLUMN_STD_NAME + " TEXT,"
                + COLUMN_RSSI + " TEXT,"
                + COLUMN_COURSECODE + " TEXT,"
                + COLUMN_COURSENAME + " TEXT,"
                + COLUMN_FACULTYNAME + " TEXT,"
                + COLUMN_TIME_PERIOD + " TEXT,"
                + COLUMN_ROOM_NO + " TEXT,"
                + COLUMN_CLASS_ONCAMPUS + " TEXT,"
                + COLUMN_ATTENDANCE_DATE + " TEXT,"
                + COLUMN_TABLE_ID + " TEXT,"
                + COLUMN_ROOMID + " TEXT,"
                + COLUMN_CLASS_GROUP + " TEXT,"
                + COLUMN_STATUS + " TEXT,"
                + COLUMN_IMAGE_RANGE + " TEXT,"
                + COLUMN_TYPE + " TEXT);")
    }

    /*
     * add data att attendance std with date
     *
     */

    fun add_Attendance(date: String?, stdname: String?, rssi: String?, coursecode: String, coursename: String,
                       facultyname: String, time_period: String, room_no: String, on_campus: String, att_date: String, table_id: String,
                       room_id: String, class_group: String, status: String, status_type: String, range_img: String): String {
        // Stays empty if a SQLiteConstraintException reaches the catch; otherwise it holds the
        // insert result.
        var str_id: String = ""
        val db: SQLiteDatabase
        try {
            db = this.writableDatabase
            val values = ContentValues()
            values.put(COLUMN_DATE, date)
            values.put(COLUMN_STD_NAME, stdname)
            values.put(COLUMN_RSSI, rssi)
            values.put(COLUMN_COURSECODE, coursecode)
            values.put(COLUMN_COURSENAME, coursename)
            values.put(COLUMN_FACULTYNAME, facultyname)
            values.put(COLUMN_TIME_PERIOD, time_period)
            values.put(COLUMN_ROOM_NO, room_no)
            values.put(COLUMN_CLASS_ONCAMPUS, on_campus)
            values.put(COLUMN_ATTENDANCE_DATE, att_date)
            values.put(COLUMN_TABLE_ID, table_id)
            values.put(COLUMN_ROOMID, room_id)
            values.put(COLUMN_CLASS_GROUP, class_group)
            values.put(COLUMN_STATUS, status)
            values.put(COLUMN_TYPE, status_type)
            values.put(COLUMN_IMAGE_RANGE, range_img)
            // id is left out of values so SQLite assigns it. insert returns the new row id, or -1
            // on error, so the caller receives for example "1" or "-1".
            val id = db.insert(TABLE_ATTENDANCE_STD, null, values)
            str_id = id.toString()
            Log.e("response->>>", "insert sqlite->>>$id")
            // Closing here means the next writableDatabase call opens a new connection. If an
            // exception is thrown before this line, the database stays open.
            db.close()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
        }

        return str_id
    }

    /**
     * get  data attendance_status of data from Table type all attendance for stdlist as array std
     *
     */

    val stdAttendanceListArray: ArrayList<StudentDAO>
        get() {
            val recordsList: ArrayList<StudentDAO> = ArrayList()
            // select all query
            val selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE_STD + " ORDER by " + COLUMN_ID + " DESC"
            // Only reads, but asks for writableDatabase. Only the cursor is closed at the end, not
            // the database.
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            // looping through all rows and adding to list
            if (cursor != null && cursor.count != 0) {
                // The finally block closes the cursor even when a !! on a NULL column throws a
                // NullPointerException out of the getter.
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // getColumnIndex finds each column by name, so the column order in the
                            // CREATE statement does not matter. The INTEGER id is read as text.
                            val id = cursor.getString(cursor.getColumnIndex(COLUMN_ID))
                            val date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE))
                            val std_name = cursor.getString(cursor.getColumnIndex(COLUMN_STD_NAME))
                            val rssi = cursor.getString(cursor.getColumnIndex(COLUMN_RSSI))
                            val course_code = cursor.getString(cursor.getColumnIndex(COLUMN_COURSECODE))
                            val course_name = cursor.getString(cursor.getColumnIndex(COLUMN_COURSENAME))
                            val faculty_name = cursor.getString(cursor.getColumnIndex(COLUMN_FACULTYNAME))
                            val time_period = cursor.getString(cursor.getColumnIndex(COLUMN_TIME_PERIOD))
                            val room_no = cursor.getString(cursor.getColumnIndex(COLUMN_ROOM_NO))

                            val on_campus = cursor.getString(cursor.getColumnIndex(COLUMN_CLASS_ONCAMPUS))
                            val att_date = cursor.getString(cursor.getColumnIndex(COLUMN_ATTENDANCE_DATE))
                            val table_id = cursor.getString(cursor.getColumnIndex(COLUMN_TABLE_ID))
                            val room_id = cursor.getString(cursor.getColumnIndex(COLUMN_ROOMID))
                            val class_group = cursor.getString(cursor.getColumnIndex(COLUMN_CLASS_GROUP))
                            val status_data = cursor.getString(cursor.getColumnIndex(COLUMN_STATUS))
                            val status_type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))
                            val image_range = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_RANGE))
                            // date, stdname and rssi may be stored NULL (add_Attendance takes null)
                            // and are read as ""; the other columns are read with !!.
                            val objrecords = StudentDAO(id.toString(), date ?: "", std_name ?: "", rssi ?: "", course_code!!,
                                    course_name!!, faculty_name!!, time_period!!, room_no!!, on_campus!!,
                                    att_date!!, table_id!!, room_id!!, class_group!!, status_data!!,
                                    status_type!!, image_range!!)

                            // Adding record to list
                            recordsList.add(objrecords)
                        } while (cursor.moveToNext())
                    }
                } finally {
                    cursor.close()
                }
                // return records list
                return recordsList
            } else {
                // The safe call is needed because this branch is also taken when cursor is null.
                cursor?.close()
                return recordsList
            }
        }

    /*
      delete data tablewise
      */

    fun deleteRow(tablename: String?, columnname: String, id: String): Int? {
        val db = this.writableDatabase
        // The id is bound through the ? placeholder, while the table and column names go into the
        // SQL as given. Returns the number of rows removed, which is 0 when no row matches.
        return db.delete(tablename, "$columnname = ? ", arrayOf(id))
    }

    /*
      delete all  tbl detail
      */

    fun deleteTableDetail(tablename: String?) {
        val db = this.writableDatabase
        // A null where clause deletes every row of the named table; the table itself remains.
        db.delete(tablename, null, null)
        db.close()
    }

    /*
       delete details
       */

    fun deleteAllDetails() {
        val db = this.writableDatabase
        // Same as deleteTableDetail, with the table fixed to TABLE_ATTENDANCE_STD.
        db.delete(TABLE_ATTENDANCE_STD, null, null)
        db.close()
    }
}
