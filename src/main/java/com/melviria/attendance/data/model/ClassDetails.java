/*
 * Holds one class entry with a numeric id, class and floor names, and a status string, all public
 * and changeable after construction.
 */
package com.melviria.attendance.data.model;

public class ClassDetails {
      public long id;
      public String className;
      public String floorName;

      public String Status;

      public ClassDetails(long id, String className, String floorName, String status) {
            this.id = id;
            this.className = className;
            this.floorName = floorName;
            Status = status;
      }
}
