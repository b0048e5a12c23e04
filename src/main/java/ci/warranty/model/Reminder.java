/*
 * Holds one reminder in memory with getters and setters and performs no other work. Its fields are
 * package-private, so any class in ci.warranty.model can read or write them without the setters.
 * The date is a String, while the rem_date column is declared INTEGER; the alarm time is a long,
 * and the request code and repeat value are ints, all 0 until set.
 */
package ci.warranty.model;

public class Reminder {
    /**
     * No access modifier, so these fields are reachable from any class in this package, bypassing
     * the setters.
     */
    String rem_Id;
    String rem_Name;
    String rem_Message;
    String rem_Category;
    String rem_Container;
    String rem_Date;
    /**
     * Alarm time, request code and repeat are primitives, so an unset reminder reads back as 0
     * rather than null.
     */
    long rem_AlarmTime;
    int rem_ReqCode;
    int rem_Repeat;

    public int getRem_Repeat() {
        return rem_Repeat;
    }

    public void setRem_Repeat(int rem_Repeat) {
        this.rem_Repeat = rem_Repeat;
    }

    public String getRem_Date() {
        return rem_Date;
    }

    public void setRem_Date(String rem_Date) {
        this.rem_Date = rem_Date;
    }

    public String getRem_Id() {
        return rem_Id;
    }

    public void setRem_Id(String rem_Id) {
        this.rem_Id = rem_Id;
    }

    public String getRem_Name() {
        return rem_Name;
    }

    public void setRem_Name(String rem_Name) {
        this.rem_Name = rem_Name;
    }

    public String getRem_Message() {
        return rem_Message;
    }

    public void setRem_Message(String rem_Message) {
        this.rem_Message = rem_Message;
    }

    public String getRem_Category() {
        return rem_Category;
    }

    public void setRem_Category(String rem_Category) {
        this.rem_Category = rem_Category;
    }

    public String getRem_Container() {
        return rem_Container;
    }

    public void setRem_Container(String rem_Container) {
        this.rem_Container = rem_Container;
    }

    public long getRem_AlarmTime() {
        return rem_AlarmTime;
    }

    public void setRem_AlarmTime(long rem_AlarmTime) {
        this.rem_AlarmTime = rem_AlarmTime;
    }

    public int getRem_ReqCode() {
        return rem_ReqCode;
    }

    public void setRem_ReqCode(int rem_ReqCode) {
        this.rem_ReqCode = rem_ReqCode;
    }

}
