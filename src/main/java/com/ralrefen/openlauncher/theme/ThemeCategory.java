/*
 * Data holders for a theme catalog: a category has a name and its list of theme items, each item
 * has an id, name and thumbnail, and a detail adds the download link, package, description, icon,
 * banner and thumbnail list. The getters return the stored fields and lists themselves, so changes
 * made through a returned list show in the holder.
 */
package com.ralrefen.openlauncher.theme;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThemeCategory {
    /**
     * Start as an empty name and an empty list, so the getters return these rather than null when
     * nothing is assigned.
     */
    private String name = "";
    private ArrayList<ThemeItem> list_themes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<ThemeItem> getList_themes() {
        return list_themes;
    }

    /**
     * Prints only the name, not the themes.
     */
    @Override
    public String toString() {
        return "ThemeCategory{" +
                "name='" + name + '\'' +
                '}';
    }

    public class ThemeItem {
        private int id;
        private String name;
        private String thumb;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }
    }

    public class ThemeDetail {
        private String name;
        private int id;
        private String link_download;
        /**
         * The JSON key "package" is a Java keyword, so Gson maps it onto packageName.
         */
        @SerializedName(value = "package")
        private String packageName;
        private String desc;
        private String icon;
        private String banner;
        private ArrayList<String> list_thumb = new ArrayList<>();

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public String getLink_download() {
            return link_download;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getBanner() {
            return banner;
        }

        public ArrayList<String> getList_thumb() {
            return list_thumb;
        }

        /**
         * Leaves out list_thumb.
         */
        @Override
        public String toString() {
            return "ThemeDetail{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", link_download='" + link_download + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", desc='" + desc + '\'' +
                    ", icon='" + icon + '\'' +
                    ", banner='" + banner + '\'' +
                    '}';
        }
    }
}
