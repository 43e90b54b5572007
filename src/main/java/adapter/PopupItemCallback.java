/*
 * One method per popup row; PopupItemAdapter calls exactly one per tap, chosen by the row's action
 * code.
 */
package adapter;

/** The rows of an app item popup; AppItemPopup answers each. */
public interface PopupItemCallback {
    void onEditMode();

    void onEditWidget();

    void onClose();

    void onEdit();

    void onAppInfo();

    void onRemove();

    void onAddToHome();

    void onHideApp();

    void onShare();
}
