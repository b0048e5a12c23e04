/*
 * Holds one warranty in memory with getters and setters and performs no database work of its own.
 * Most fields match a warranty table column, but id, dates and contact are kept as Strings, while
 * the table declares them INTEGER. The alarm time, the cut-off and the request code are numeric,
 * as the table has them. The two card images are byte arrays kept alongside their file names, with
 * no check that the two agree.
 */
package ci.warranty.model;

public class Warranty {
    /**
     * Kept as a String though the table key is an autoincrement INTEGER.
     */
    private String warranty_Id;
    private String warranty_Name;
    /**
     * Both dates are Strings, while purchase_date and expiry_date are declared INTEGER.
     */
    private String warranty_PurchaseDate;
    private String warranty_ExpiryDate;
    /**
     * A String here even though service_contact is declared INTEGER in the table.
     */
    private String warranty_Contact;
    private String warranty_PurchasedFrom;
    private String warranty_Category;
    private String warranty_Container;
    /**
     * Request code, repeat, alarm time and alarm cut-off are primitives, so an unset warranty
     * reads back 0 for each rather than null.
     */
    private int requestCode;
    private int warranty_Repeat;
    private long alarmTime;
    private long alarmTill;
    private String warranty_ImageName01;
    private String warranty_ImageName02;
    /**
     * Raw card image bytes; the image-name fields above hold file names separately.
     */
    private byte[] image_Warranty_01;
    private byte[] image_Warranty_02;

    public int getWarranty_Repeat() {
        return warranty_Repeat;
    }

    public void setWarranty_Repeat(int warranty_Repeat) {
        this.warranty_Repeat = warranty_Repeat;
    }

    public String getWarranty_Id() {
        return warranty_Id;
    }

    public void setWarranty_Id(String warranty_Id) {
        this.warranty_Id = warranty_Id;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getWarranty_Category() {
        return warranty_Category;
    }

    public void setWarranty_Category(String warranty_Category) {
        this.warranty_Category = warranty_Category;
    }

    public String getWarranty_Container() {
        return warranty_Container;
    }

    public void setWarranty_Container(String warranty_Container) {
        this.warranty_Container = warranty_Container;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this Warranty's image data.
     */
    public byte[] getImage_Warranty_01() {
        return image_Warranty_01;
    }

    /**
     * Stores the given reference without copying; the caller must not reuse the array for other
     * data afterwards.
     */
    public void setImage_Warranty_01(byte[] image_Warranty_01) {
        this.image_Warranty_01 = image_Warranty_01;
    }

    public byte[] getImage_Warranty_02() {
        return image_Warranty_02;
    }

    public void setImage_Warranty_02(byte[] image_Warranty_02) {
        this.image_Warranty_02 = image_Warranty_02;
    }

    public String getWarranty_Name() {
        return warranty_Name;
    }

    public void setWarranty_Name(String warranty_Name) {
        this.warranty_Name = warranty_Name;
    }

    public String getWarranty_PurchaseDate() {
        return warranty_PurchaseDate;
    }

    public void setWarranty_PurchaseDate(String warranty_PurchaseDate) {
        this.warranty_PurchaseDate = warranty_PurchaseDate;
    }

    public String getWarranty_ExpiryDate() {
        return warranty_ExpiryDate;
    }

    public void setWarranty_ExpiryDate(String warranty_ExpiryDate) {
        this.warranty_ExpiryDate = warranty_ExpiryDate;
    }

    public String getWarranty_Contact() {
        return warranty_Contact;
    }

    public void setWarranty_Contact(String warranty_Contact) {
        this.warranty_Contact = warranty_Contact;
    }

    public String getWarranty_PurchasedFrom() {
        return warranty_PurchasedFrom;
    }

    public void setWarranty_PurchasedFrom(String warranty_PurchasedFrom) {
        this.warranty_PurchasedFrom = warranty_PurchasedFrom;
    }

    public String getWarranty_ImageName01() {
        return warranty_ImageName01;
    }

    public void setWarranty_ImageName01(String warranty_ImageName01) {
        this.warranty_ImageName01 = warranty_ImageName01;
    }

    public String getWarranty_ImageName02() {
        return warranty_ImageName02;
    }

    public void setWarranty_ImageName02(String warranty_ImageName02) {
        this.warranty_ImageName02 = warranty_ImageName02;
    }

    /**
     * A long like alarmTime, read back as 0 when never set.
     */
    public long getAlarmTill() {
        return alarmTill;
    }

    public void setAlarmTill(long alarmTill) {
        this.alarmTill = alarmTill;
    }
}
