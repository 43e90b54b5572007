/*
 * Builds the text dialog for renaming a group. It holds an EditText prefilled with the item's
 * current label, an OK button that passes the trimmed text to the listener, and a Cancel button
 * that only closes the dialog. showRenameDialog builds the dialog and shows it in one step.
 */
package dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;

/** The rename dialog of a desktop group. */
public class GroupHelper {
    public interface RenameListener {
        void onRename(String text);
    }

    public static AlertDialog showRenameDialog(Item item, Activity activity, RenameListener listener) {
        return renameDialog(item, activity, listener).show();
    }

    /**
     * The rename dialog, not shown yet, for a caller that adds a button.
     */
    public static AlertDialog.Builder renameDialog(Item item, Activity activity, RenameListener listener) {
        EditText editText = new EditText(activity);
        // Keeping the field to a single line stops Enter from putting a line break into the name.
        editText.setSingleLine();
        editText.setText(item.getLabel());
        return new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString().trim();
                    // Blank input is dropped silently, so the listener never receives an empty
                    // name; for example, "  " trims to "" and no call is made.
                    if (!TextUtils.isEmpty(text)) listener.onRename(text);
                })
                .setNegativeButton(R.string.cancel, null);
    }
}
