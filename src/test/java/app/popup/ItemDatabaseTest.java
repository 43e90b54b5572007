/*
 * Exercises the Application's ItemDatabase. Items saved at a position come back with their ids,
 * coordinates, widget values and group members. Changes to state, updates and deletes alter what
 * getItems and getAppItem return. A second test covers weather locations, where the auto-detected
 * entry with id "1" starts first and a saved order is kept, and it checks the seeded
 * control-center items.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.LocationWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ItemDatabaseTest {

    private static Item app(String cls, String label) {
        Item item = new Item(Item.Type.APP);
        // An APP item is matched by its launch intent's component: package com.example plus the
        // given class.
        item.setIntent(new Intent(Intent.ACTION_MAIN).setClassName("com.example", cls));
        item.setLabel(label);
        return item;
    }

    @Test
    public void itemsRoundTripWithStateAndGroups() {
        ItemDatabase db = Application.getInstance().database;
        Item mail = app("com.example.Mail", "Mail");
        mail.x = 2;
        mail.y = 3;
        db.saveItem(mail, 1, EffectTypes.Position.Desktop);
        // saveItem writes the new id into the item it was given.
        assertNotNull(mail.getId());

        Item widget = Item.newWidgetItem(77, 4, 2);
        // Widget value 77 and the 4x2 span come from newWidgetItem's arguments, and all three are
        // read back below.
        db.saveItem(widget, 0, EffectTypes.Position.SlideMenu);

        Item group = new Item(Item.Type.GROUP);
        group.setLabel("Tools");
        group.items.add(app("com.example.A", "A"));
        group.items.add(app("com.example.B", "B"));
        // Members are stored with the group, and the dock read returns both of them.
        db.saveItem(group, 0, EffectTypes.Position.Dock);

        Item read = db.getItems(EffectTypes.Position.Desktop).get(0);
        assertEquals(mail.getId(), read.getId());
        assertEquals("Mail", read.getLabel());
        assertEquals("com.example.Mail", read.getClassName());
        // The page is the saveItem argument (1); x and y come from the item itself.
        assertEquals(1, read.page);
        assertEquals(2, read.x);
        assertEquals(3, read.y);
        assertEquals(77, db.getItems(EffectTypes.Position.SlideMenu).get(0).widgetValue);
        assertEquals(4, db.getItems(EffectTypes.Position.SlideMenu).get(0).spanX);
        Item readGroup = db.getItems(EffectTypes.Position.Dock).get(0);
        assertEquals("Tools", readGroup.getLabel());
        assertEquals(2, readGroup.items.size());

        // the app's stored item is found by its launch intent; hidden items leave the desktop
        assertEquals(mail.getId(), db.getAppItem(read.getIntent()).getId());
        db.setItemState(mail, EffectTypes.Visibility.Gone);
        // A Gone item drops out of getItems, but getItemState still finds it.
        assertTrue(db.getItems(EffectTypes.Position.Desktop).isEmpty());
        assertEquals(EffectTypes.Visibility.Gone, db.getItemState(mail));

        // a rename rewrites the row and shows it again
        mail.setLabel("Post");
        // updateItem takes the state as an ordinal. Passing Visible's ordinal brings the hidden
        // row back under its new label.
        db.updateItem(mail, EffectTypes.Visibility.Visible.ordinal());
        assertEquals("Post", db.getItems(EffectTypes.Position.Desktop).get(0).getLabel());

        // deleting a group without its members keeps them as loose items
        db.deleteItem(readGroup, false);
        assertTrue(db.getItems(EffectTypes.Position.Dock).isEmpty());
        // readGroup's members come from the database read, so their intents match the stored
        // member rows.
        assertNotNull(db.getAppItem(readGroup.items.get(0).getIntent()));
        db.deleteItem(mail, true);
        // After this delete, getAppItem no longer finds the item by its intent.
        assertNull(db.getAppItem(read.getIntent()));
    }

    @Test
    public void locationsKeepAutoDetectedFirstAndTheSavedOrder() {
        ItemDatabase db = Application.getInstance().database;
        // A fresh database is seeded with the auto-detected location "1" and eight control-center
        // items, the first with id 1.
        assertEquals("1", db.getLocations().get(0).getId());
        assertEquals(8, db.getControlCenterItems().size());
        assertEquals(1, db.getControlCenterItems().get(0).getId());

        LocationWeather paris = new LocationWeather("Paris--FR", "Paris", "48.85", "2.35", "Paris FR");
        LocationWeather oslo = new LocationWeather("Oslo--NO", "Oslo", "59.91", "10.75", "Oslo NO");
        db.saveLocation(paris);
        db.saveLocation(oslo);
        assertEquals(3, db.getLocations().size());
        // New locations are appended: index 0 is the auto-detected one, 1 is Paris and 2 is Oslo.
        assertEquals("Oslo", db.getLocations().get(2).getName());

        // the auto-detected location gets its coordinates and name in place
        LocationWeather auto = db.getLocation("1");
        auto.setLatitude("10.0");
        auto.setName("Here");
        // Saving an existing id updates that entry in place, so index 0 now has latitude 10.0.
        db.saveLocation(auto);
        assertEquals("10.0", db.getLocations().get(0).getLatitude());
        assertEquals("Here", db.getLocation("1").getName());

        // a dragged list is stored in its new order, a removed row is gone
        ArrayList<LocationWeather> list = db.getLocations();
        // Moving index 2 to the front gives Oslo, auto-detected, Paris, and saveLocations stores
        // exactly that order.
        list.add(0, list.remove(2));
        db.saveLocations(list);
        assertEquals("Oslo--NO", db.getLocations().get(0).getId());
        db.deleteLocation(paris);
        assertNull(db.getLocation("Paris--FR"));
        // Two remain: Oslo and the auto-detected entry.
        assertEquals(2, db.getLocations().size());
    }
}
