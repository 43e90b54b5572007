/*
 * Pairs an Item with a visibility state: the default is fixed at construction, and the current
 * state starts equal to it and can change.
 */
package com.ralrefen.openlauncher.model;

import app.popup.EffectTypes;

public class HideAppItem {
    private Item item;
    private EffectTypes.Visibility currentState, defaultState;

    /**
     * The int is an index into Visibility.values(), and a value out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public HideAppItem(Item item, int defaultState) {
        this.item = item;
        this.defaultState = EffectTypes.Visibility.values()[defaultState];
        this.currentState = EffectTypes.Visibility.values()[defaultState];
    }

    public HideAppItem(Item item, EffectTypes.Visibility defaultState) {
        this.item = item;
        this.defaultState = defaultState;
        this.currentState = defaultState;
    }

    public EffectTypes.Visibility getDefaultState() {
        return defaultState;
    }

    public EffectTypes.Visibility getCurrentState() {
        return currentState;
    }

    public void setCurrentState(EffectTypes.Visibility currentState) {
        this.currentState = currentState;
    }

    /**
     * A default of Gone becomes Visible; any other default is simply restored, even if it is not
     * Visible.
     */
    public void changeToVisible() {
        if (defaultState == EffectTypes.Visibility.Gone) {
            currentState = EffectTypes.Visibility.Visible;
        } else {
            currentState = defaultState;
        }
    }

    public Item getItem() {
        return item;
    }
}
