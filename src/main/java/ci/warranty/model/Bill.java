/*
 * Holds one bill in memory as plain private fields with a getter and setter each, and performs no
 * database or validation work itself. Most fields line up with a bill table column, but the id,
 * date and amount are kept as Strings, while the table declares them INTEGER. bill_Query has no
 * column of that name. Numeric fields start at 0 and references at null until set.
 */
package ci.warranty.model;

public class Bill {
    /**
     * Kept as a String although the table key is an autoincrement INTEGER, so callers convert when
     * moving between the two.
     */
    private String bill_Id;
    private String bill_Name;
    private String bill_Number;
    private String bill_Amount;
    /**
     * A String here, while the bill_date column is declared INTEGER.
     */
    private String bill_Date;
    private String bill_Query;
    private String bill_ImageName01;
    private String bill_ImageName02;
    private String bill_Container;
    private String bill_Category;
    /**
     * The long alarm time and the int request code are kept together with the repeat value and the
     * alarm cut-off; all of them default to 0.
     */
    private long alarmTime;
    private int requestCode;
    /**
     * Image bytes are held directly; the matching image-name fields carry file names separately.
     */
    private byte[] image_Bill_01;
    private byte[] image_Bill_02;
    private int bill_Repeat;
    private long bill_AlarmTill;

    public String getBill_Id() {
        return bill_Id;
    }

    public void setBill_Id(String bill_Id) {
        this.bill_Id = bill_Id;
    }

    public String getBill_Name() {
        return bill_Name;
    }

    public void setBill_Name(String bill_Name) {
        this.bill_Name = bill_Name;
    }

    public String getBill_Number() {
        return bill_Number;
    }

    public void setBill_Number(String bill_Number) {
        this.bill_Number = bill_Number;
    }

    public String getBill_Date() {
        return bill_Date;
    }

    public void setBill_Date(String bill_Date) {
        this.bill_Date = bill_Date;
    }

    public String getBill_Amount() {
        return bill_Amount;
    }

    public void setBill_Amount(String bill_Amount) {
        this.bill_Amount = bill_Amount;
    }

    public String getBill_Query() {
        return bill_Query;
    }

    public void setBill_Query(String bill_Query) {
        this.bill_Query = bill_Query;
    }

    public String getBill_Category() {
        return bill_Category;
    }

    public void setBill_Category(String bill_Category) {
        this.bill_Category = bill_Category;
    }

    public String getBill_Container() {
        return bill_Container;
    }

    public void setBill_Container(String bill_Container) {
        this.bill_Container = bill_Container;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getBill_Repeat() {
        return bill_Repeat;
    }

    public void setBill_Repeat(int bill_Repeat) {
        this.bill_Repeat = bill_Repeat;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that modifies it also changes this
     * Bill.
     */
    public byte[] getImage_Bill_01() {
        return image_Bill_01;
    }

    /**
     * Keeps the caller's array reference without copying; later changes to that array show up
     * here.
     */
    public void setImage_Bill_01(byte[] image_Bill_01) {
        this.image_Bill_01 = image_Bill_01;
    }

    public byte[] getImage_Bill_02() {
        return image_Bill_02;
    }

    public void setImage_Bill_02(byte[] image_Bill_02) {
        this.image_Bill_02 = image_Bill_02;
    }

    public String getBill_ImageName01() {
        return bill_ImageName01;
    }

    public void setBill_ImageName01(String bill_ImageName01) {
        this.bill_ImageName01 = bill_ImageName01;
    }

    public String getBill_ImageName02() {
        return bill_ImageName02;
    }

    public void setBill_ImageName02(String bill_ImageName02) {
        this.bill_ImageName02 = bill_ImageName02;
    }

    public long getBill_AlarmTill() {
        return bill_AlarmTill;
    }

    public void setBill_AlarmTill(long bill_AlarmTill) {
        this.bill_AlarmTill = bill_AlarmTill;
    }
}
