/*
 * Holds a tile-kind number unchanged. Nothing here checks that number's range, so any int passed
 * to the constructor is kept.
 */
package com.ralrefen.openlauncher.model;

/**
 * One configurable control-center tile as stored in the database. The id is the tile kind, 1 to
 * 19 (flash, location, auto brightness, camera, alarm, calendar, battery, recorder, contacts,
 * dialer, web search, email, date, locale, security, storage, calculator, cast, dark mode).
 */
public class ControlCenterItem {
    private int id;

    public ControlCenterItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
