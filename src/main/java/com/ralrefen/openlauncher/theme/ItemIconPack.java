/*
 * Holds a package name and label pair for one theme pack, set in the constructor and only read
 * afterwards.
 */
package com.ralrefen.openlauncher.theme;

/**
 * An installed theme pack: the package that answers com.launcher.ios11.iphonex.THEME and its label.
 */
public class ItemIconPack {
    private String packageName;
    private String name;

    public ItemIconPack(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
