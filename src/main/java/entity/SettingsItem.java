/*
 * Holds one category row: a fixed id, a fixed icon resource, and a name that is the only field
 * able to change after construction.
 */
package entity;

/** One app library category row: its id, name and icon. */
public class SettingsItem {
    private int id;
    private String name;
    private int iconResId;

    public SettingsItem(int id, String name, int iconResId) {
        this.id = id;
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
