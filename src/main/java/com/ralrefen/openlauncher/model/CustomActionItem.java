/*
 * Immutable holder for one action's display name; it stores no type number of its own.
 */
package com.ralrefen.openlauncher.model;

/** One assistive-touch action; its position in the list is the stored action type. */
public class CustomActionItem {
    private String name;

    public CustomActionItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
