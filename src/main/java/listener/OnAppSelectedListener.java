/*
 * Single callback that hands over the App that was picked.
 */
package listener;

import com.ralrefen.openlauncher.model.App;

public interface OnAppSelectedListener {
    void onAppSelected(App app);
}
