/*
 * Carries an immutable action name and flag; the one-argument constructor sets the flag to false.
 */
package core;

/**
 * An EventBus message naming an action, such as "action_change_darkmode" or
 * "action_visible_or_gone_ccext", with an optional flag.
 */
public class ActionEvent {
    public final String action;
    public final boolean value;

    public ActionEvent(String action) {
        this(action, false);
    }

    public ActionEvent(String action, boolean value) {
        this.action = action;
        this.value = value;
    }
}
