package ci.warranty.model;

/**
 * One row of the main and group lists: a folder, warranty, bill or reminder, named by its id and
 * the item_type stored in its category column, and placed by its container ("outer" or a folder's
 * name).
 */
public class Track {
    private String id;
    private String name;
    private String item_type;
    private String container;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }
}
