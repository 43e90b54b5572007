/*
 * Shows the long-press action menu for a launcher item (app, shortcut, group or widget) in a
 * PopupWindow, placed above or below the pressed view. When the header menu is on, the popup
 * appears only after a temporary copy of the icon or widget has played a press-scale animation
 * over a fading-in blur. showAppItemPopup builds the popup and wires a PopupItemCallback whose
 * actions edit, uninstall, remove, hide, share or open app info, each then dismissing. It also
 * computes the position into the shared static anchor fields that showPopupAfterBlur reads. All
 * state is static, so one popup exists at a time, and every call first dismisses the previous
 * popup.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.DockNew;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import adapter.PopupItemAdapter;
import adapter.PopupItemCallback;
import base.BaseApplication;
import androidx.core.content.ContextCompat;
import dialog.GroupHelper;
import utils.CommonUtils;
import utils.DimensionHelper;
import utils.Logger;

public class AppItemPopup {

    /**
     * Chooses how showPopupAfterBlur shows the popup: 0 is a plain drop-down under anchorView, 1
     * is an absolute position at anchorX/anchorY in anchorView's window, and 2 is a drop-down
     * offset by anchorX/anchorY. It stays 0 until showAppItemPopup first assigns it, and it keeps
     * the last call's value until a later call replaces it.
     */
    private static int anchorMode;
    /**
     * The view the popup attaches to: the slide menu, the desktop layout or the pressed view
     * itself. While it is null, showPopupAfterBlur returns without showing anything.
     */
    private static View anchorView;
    /**
     * In mode 1 these are screen coordinates of the popup's top-left corner. In mode 2 they are
     * offsets from the anchor's bottom-left corner, so a negative anchorY lifts the popup above
     * the anchor.
     */
    private static int anchorX, anchorY;
    /**
     * The popup currently built or shown, or null. Both dismissPopup and the dismiss listener
     * reset it, and the callbacks dismiss through it.
     */
    public static PopupWindow popupWindow;
    /**
     * Wall-clock milliseconds of the most recent dismiss, written by the dismiss listener. Nothing
     * in this class reads it.
     */
    public static long lastDismissTime;

    /**
     * The popup's dismiss listener, run here too for a popup that the press animation has not
     * shown yet, whose dismiss() calls no listener.
     */
    private static PopupWindow.OnDismissListener onDismiss;

    /**
     * Closes the current popup and clears the field; does nothing when no popup exists.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            // When the popup is showing, dismiss() fires the stored listener, which also sets
            // popupWindow to null. The assignment below covers the path where no listener has been
            // stored yet.
            if (!popupWindow.isShowing() && onDismiss != null) onDismiss.onDismiss();
            else popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Picks the animation pivot column for the popup: 0 for left, 1 for center, 2 for right. If
     * the popup fits starting at loc, the answer is 0. Otherwise the anchor's center is compared
     * with xValidEnd, the rightmost start that still fits, in steps of a third of the popup width.
     * Example: screen 1080 and popup 669 give xValidEnd 411 and threshold 223. An anchor at 500
     * with width 200 has center 600, which is at most 634, so the slot is 0. An anchor at 700 has
     * center 800, which is at most 857, so the slot is 1; anything further right is 2.
     */
    private static int getHorizontalSlot(int loc, int width, int widthPopup) {
        if (loc + widthPopup <= BaseApplication.getInstance().getScreenWidth()) return 0;

        int xValidEnd = BaseApplication.getInstance().getScreenWidth() - widthPopup;
        int threshold = widthPopup / 3;
        // Only half the anchor width is added, so the test below uses the anchor's horizontal
        // center instead of its left edge.
        width /= 2;
        loc += width;

        if (loc <= xValidEnd + threshold) {
            return 0;
        } else if (loc <= xValidEnd + threshold * 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Fades the blur in when an animated anchor is given, then shows the popup in the way
     * anchorMode selects. It runs from an animation callback, so the popup may already be gone by
     * then; the null checks keep a dismissed popup from reappearing.
     */
    private static void showPopupAfterBlur(View anchor) {
        if (anchorView == null || popupWindow == null) return;
        if (anchor != null) {
            // Clearing the listener before cancelling keeps the cancel from running callbacks of
            // an earlier blur animation, such as a pending fade-out from a previous dismiss.
            Home.instance.blurView.animate().setListener(null).cancel();
            Home.instance.blurView.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Brings back the real anchor that showAppItemPopup set GONE while its
                    // animated copy was on screen.
                    anchor.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // blurView has to be visible before its alpha rises, or the fade-in would not
                    // be seen.
                    Home.instance.blurView.setVisibility(View.VISIBLE);
                }
            }).start();
        }

        // Any anchorMode other than 0, 1 or 2 matches no case and leaves the popup unshown.
        switch (anchorMode) {
            case 0:
                popupWindow.showAsDropDown(anchorView);
                break;
            case 1:
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, anchorX, anchorY);
                break;
            case 2:
                popupWindow.showAsDropDown(anchorView, anchorX, anchorY);
                break;
        }
    }

    /**
     * Builds, positions and shows the action popup for item pressed at anchor. Any type other than
     * app, shortcut, group or widget returns after the old popup has been dismissed, without
     * creating a new one. isOpenInMenu makes the popup focusable. isShowHeaderMenu enables
     * entering edit mode, the uninstall confirmation dialog, the press animation and the blur;
     * without it the popup is shown at once.
     */
    public static void showAppItemPopup(Activity activity, View anchor, Item item, PopupActionListener listener, boolean isOpenInMenu, boolean isShowHeaderMenu) {
        dismissPopup();
        if (item.getType() != Item.Type.APP && item.getType() != Item.Type.SHORTCUT && item.getType() != Item.Type.GROUP && item.getType() != Item.Type.WIDGET)
            return;

        popupWindow = new PopupWindow(activity);
        final View popupView = activity.getLayoutInflater().inflate(R.layout.popup_window_app_item, null);
        popupWindow.setContentView(popupView);
        // Outside touches dismiss the popup. The non-null background drawable set below is what
        // lets PopupWindow react to outside touches and back presses on older platform levels.
        popupWindow.setOutsideTouchable(true);
        if (isOpenInMenu) {
            popupWindow.setFocusable(true);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout popupContent = popupView.findViewById(R.id.popup_window_app_item_all);
        // Right padding of twice the column spacing keeps the card away from the right screen
        // edge.
        popupContent.setPadding(0, 0, LauncherSettings.getInstance().computeColumnSpacing() * 2, 0);

        CardView cardView = popupView.findViewById(R.id.cardView);
        // A custom icon pack supplies its own popup background image, so the card becomes
        // transparent and square to let that image show through.
        if (IconPackManager.get().customIconPack()) {
            cardView.setCardBackgroundColor(Color.TRANSPARENT);
            cardView.setRadius(0);
            ImageView ivBg = popupView.findViewById(R.id.ivBg);
            ivBg.setBackground(IconPackManager.get().themeConfig.popup_touch.getBackground().getDrawableBg());

            Drawable drawableBgChild = IconPackManager.get().themeConfig.popup_touch.getBackground().getDrawableBgChild();
            // The optional child drawable is drawn as the image above the theme background.
            if (drawableBgChild != null)
                ivBg.setImageDrawable(drawableBgChild);
        } else {
            if (LauncherSettings.getInstance().isDarkMode()) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.black80));
            }
        }

        final RecyclerView recyclerView = popupView.findViewById(R.id.popup_window_app_item_rcView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list is 62% of the screen width, for example 669 px on a 1080 px screen. The same
        // width serves as the popup width when picking the animation slot.
        layoutParams.width = (int) (BaseApplication.getInstance().getScreenWidth() * 0.62f);
        recyclerView.setLayoutParams(layoutParams);

        // Every action below dismisses the popup, which runs the dismiss listener that restores
        // swipe, the anchor and the blur.
        PopupItemCallback callback = new PopupItemCallback() {
            @Override
            public void onEditMode() {
                // Edit mode is entered only when the popup was opened with the header menu.
                if (isShowHeaderMenu) {
                    if (Home.instance != null) {
                        Home.instance.enterEditMode();
                    }
                }
                popupWindow.dismiss();
            }

            @Override
            public void onEditWidget() {
                popupWindow.dismiss();
                if (Home.instance != null) {
                    // Opens the widget editor for the widget this item holds.
                    Home.instance.editWidget(item.widgetValue);
                }
            }

            @Override
            public void onClose() {
                popupWindow.dismiss();
            }

            @Override
            public void onEdit() {
                // Apps and shortcuts open the item editor in Home, and groups get a rename dialog.
                // listener.onOpen then runs once the popup is dismissed, while the rename dialog
                // may still be open.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (Home.instance != null) {
                        Home.instance.editItem(item);
                    }
                } else if (item.getType() == Item.Type.GROUP) {
                    // rename the group
                    GroupHelper.showRenameDialog(item, activity, text -> {
                        item.setLabel(text);
                        // The new label is saved with the Visible state's ordinal before the
                        // on-screen view is refreshed from the item.
                        ItemDatabase.getInstance().updateItem(item, EffectTypes.Visibility.Visible.ordinal());
                        if (Home.instance != null) {
                            Home.instance.updateItemView(item);
                        }
                    });
                }
                popupWindow.dismiss();
                if (listener != null) listener.onOpen(item);
            }

            @Override
            public void onAppInfo() {
                //app info
                if ((item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) && !TextUtils.isEmpty(item.getPackageName())) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", item.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting the intent only when some activity resolves it avoids
                    // ActivityNotFoundException on devices without a details screen.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
                popupWindow.dismiss();
                if (listener != null) listener.onAppInfo();
            }

            @Override
            public void onRemove() {
                //uninstall
                try {
                    // Apps are uninstalled, while shortcuts and widgets are removed from the
                    // layout and the database. Any exception is logged, after which the popup is
                    // still dismissed. listener.onUninstall runs as this method returns, which in
                    // the dialog path is before the user has picked an option.
                    if (item.getType() == Item.Type.APP && !TextUtils.isEmpty(item.getPackageName())) {
                        if (isShowHeaderMenu) {
                            // With the header menu, a dialog offers three choices: uninstall from
                            // the device, remove from the home screen only, or cancel.
                            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
                            View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_home_dialog_remove_app, null);
                            ab.setView(dialogView);

                            if (LauncherSettings.getInstance().isDarkMode()) {
                                dialogView.findViewById(R.id.llContent).setBackgroundResource(R.drawable.home_dialog_remove_app_dark);
                                ((TextViewExt) dialogView.findViewById(R.id.tvTitle)).setTextColor(ContextCompat.getColor(activity, R.color.Dark_TextColor));
                                ((TextViewExt) dialogView.findViewById(R.id.tvMsg)).setTextColor(ContextCompat.getColor(activity, R.color.Dark_TextColor));
                            }

                            AlertDialog dialog = ab.create();
                            // A transparent window background lets the layout's own rounded
                            // background, dark or light, form the dialog's visible shape.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            ((TextViewExt) dialogView.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.home_dialog_remove_app_title).replace("xxxxxx", item.getLabel()));

                            dialogView.findViewById(R.id.tvDelete).setOnClickListener(view -> {
                                try {
                                    // System apps are refused with a toast. getApplicationInfo
                                    // throws for a package that is no longer installed, and the
                                    // catch below logs that.
                                    if ((activity.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                        Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    } else if (item.getPackageName().equals(activity.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                        Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_DELETE);
                                        intent.setData(Uri.parse("package:" + item.getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Logger.e("ivDelete", e);
                                }
                                dialog.dismiss();
                            });
                            // Marks the item Delete in the database and removes the views whose
                            // Item id matches. Only the current desktop page and the current dock
                            // page are searched, then both are refreshed.
                            dialogView.findViewById(R.id.tvRemove).setOnClickListener(view -> {
                                ItemDatabase.getInstance().setItemState(item, EffectTypes.Visibility.Delete);
                                if (Home.instance != null) {
                                    for (View cell : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                        if (cell instanceof AppItemView) {
                                            if (cell.getTag() != null && cell.getTag() instanceof Item) {
                                                if (item.getId().equals(((Item) cell.getTag()).getId())) {
                                                    Home.instance.desktop.getCurrentPage().removeView(cell);
                                                }
                                            }
                                        }
                                    }
                                    // Removing a view leaves the page out of date, so it is
                                    // refreshed and then the pager is updated.
                                    Home.instance.desktop.getCurrentPage().refreshPage(Home.instance.desktop.getCurrentItem());
                                    Home.instance.desktop.updatePages();

                                    for (View cell : Home.instance.dockNew.getCurrentPage().getAllCells()) {
                                        if (cell instanceof AppItemView) {
                                            if (cell.getTag() != null && cell.getTag() instanceof Item) {
                                                if (item.getId().equals(((Item) cell.getTag()).getId())) {
                                                    Home.instance.dockNew.getCurrentPage().removeView(cell);
                                                }
                                            }
                                        }
                                    }
                                    Home.instance.dockNew.updateDock();
                                }
                                dialog.dismiss();
                            });
                            dialogView.findViewById(R.id.tvCancel).setOnClickListener(view -> {
                                dialog.dismiss();
                            });
                        } else {
                            // Without the header menu the same system-app and own-package checks
                            // run without a confirmation dialog. A started uninstall also closes
                            // an open group popup and refreshes the app library.
                            if ((activity.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            } else if (item.getPackageName().equals(activity.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                Toast.makeText(activity, activity.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + item.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);

                                if (Home.instance.groupPopup.getVisibility() == View.VISIBLE) {
                                    Home.instance.groupPopup.close();
                                }

                                Home.instance.appLibrary.refresh();
                            }
                        }
                    } else if (item.getType() == Item.Type.SHORTCUT) {
                        // The success toast is shown before the shortcut is removed from the
                        // desktop, the dock and the database.
                        Toast.makeText(activity, R.string.shortcut_dialog_delete_success, Toast.LENGTH_SHORT).show();
                        if (Home.instance != null) {
                            if (Home.instance.desktop != null) {
                                Home.instance.desktop.removeItem(item);
                                Home.instance.desktop.updatePages();
                            }
                            if (Home.instance.dockNew != null) {
                                Home.instance.dockNew.removeItem(item);
                                Home.instance.dockNew.updateDock();
                            }
                        }
                        ItemDatabase.getInstance().deleteItem(item, false);

                        if (Home.instance.groupPopup.getVisibility() == View.VISIBLE) {
                            Home.instance.groupPopup.close();
                        }
                    } else if (item.getType() == Item.Type.WIDGET) {
                        Toast.makeText(activity, R.string.widget_delete_success, Toast.LENGTH_SHORT).show();

                        if (Home.instance != null) {
                            // A widget inside the slide menu is removed there, and any other
                            // widget is removed from the desktop. In both cases Home.deleteWidget
                            // is given the widget's value.
                            if (anchor.getParent() instanceof SMChild) {
                                if (Home.instance.slideMenuNew != null) {
                                    Home.instance.slideMenuNew.getSmChild().removeWidget(item);
                                }
                                Home.instance.deleteWidget(item.widgetValue);
                            } else {
                                if (Home.instance.desktop != null) {
                                    Home.instance.desktop.removeWidget(item);
                                }
                                Home.instance.deleteWidget(item.widgetValue);
                            }
                        }
                        ItemDatabase.getInstance().deleteItem(item, false);
                    }
                } catch (Exception e) {
                    Logger.e("onClickUninstall", e);
                }
                // Dismissal runs after the try block, so a failed removal still closes the popup.
                popupWindow.dismiss();
                if (listener != null) listener.onUninstall();
            }

            @Override
            public void onAddToHome() {
                // add to home
                popupWindow.dismiss();
                // The item is marked Visible in the database before it is placed on the desktop.
                ItemDatabase.getInstance().setItemState(item, EffectTypes.Visibility.Visible);
                if (Home.instance != null && Home.instance.desktop != null) {
                    Home.instance.desktop.addItem(item);
                }

                Toast.makeText(activity, R.string.home_search_popup_add_to_home_done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHideApp() {
                // hide app
                popupWindow.dismiss();
                // The popup closes first, and the confirmation dialog then decides. Only Yes hides
                // the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.home_search_popup_hide_app_dialog_title);
                builder.setMessage(activity.getString(R.string.home_search_popup_hide_app_dialog_msg).replace("xxxxxx", item.getLabel()));
                // No closes the dialog without changing anything.
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the app Gone and removes its views from the current desktop and
                        // dock pages the same way tvRemove does. It then refreshes the app list
                        // and the library and tells Home that an app was hidden.
                        ItemDatabase.getInstance().setItemState(item, EffectTypes.Visibility.Gone);
                        if (Home.instance != null) {
                            for (View cell : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                if (cell instanceof AppItemView) {
                                    if (cell.getTag() != null && cell.getTag() instanceof Item) {
                                        if (item.getId().equals(((Item) cell.getTag()).getId())) {
                                            Home.instance.desktop.getCurrentPage().removeView(cell);
                                        }
                                    }
                                }
                            }
                            Home.instance.desktop.getCurrentPage().refreshPage(Home.instance.desktop.getCurrentItem());
                            Home.instance.desktop.updatePages();

                            for (View cell : Home.instance.dockNew.getCurrentPage().getAllCells()) {
                                if (cell instanceof AppItemView) {
                                    if (cell.getTag() != null && cell.getTag() instanceof Item) {
                                        if (item.getId().equals(((Item) cell.getTag()).getId())) {
                                            Home.instance.dockNew.getCurrentPage().removeView(cell);
                                        }
                                    }
                                }
                            }
                            Home.instance.dockNew.updateDock();
                            // The toast fills the placeholder with this launcher's app name, not
                            // with the hidden item's label.
                            Toast.makeText(Home.instance, Home.instance.getString(R.string.toast_hide_app).replace("xxxxxx", Home.instance.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                            AppManager.getInstance(activity).refresh();
                            if (Home.instance.appLibrary != null) {
                                Home.instance.appLibrary.reload(false);
                            }
                            Home.instance.onAppHidden();
                        }
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }

            @Override
            public void onShare() {
                // share
                if ((item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) && !TextUtils.isEmpty(item.getPackageName())) {
                    // Shares a store details link built from the package name through
                    // CommonUtils.share; items without a package name are not shared.
                    CommonUtils.share(activity, "https://play.google.com/store/apps/details?id=" + item.getPackageName(), "", "Choosen Application");
                }
                popupWindow.dismiss();
                if (listener != null) listener.onShare();
            }
        };

        // The adapter decides which rows appear for this item and mode. Its content height comes
        // in dp and is converted to pixels so the popup can be placed before it is laid out.
        PopupItemAdapter adapter = new PopupItemAdapter(activity, item, callback, isShowHeaderMenu);
        recyclerView.setAdapter(adapter);

        int popupViewHeight = CommonUtils.dpToPx(activity, adapter.getContentHeight());

        try {
            // Three placements follow. A widget in the slide menu is placed in absolute
            // coordinates over the slide menu, and an item in a CellContainer in absolute
            // coordinates over the desktop layout. Anything else becomes a drop-down from the
            // anchor itself. A non-widget in the slide menu matches no branch here and keeps the
            // previous call's anchor fields.
            if (anchor.getParent() instanceof SMChild) {
                if (item.getType() == Item.Type.WIDGET) {
                    int[] pos = new int[2];
                    anchor.getLocationOnScreen(pos);
                    // paddingLeft is added to the on-screen x to get the popup's left edge.
                    anchorX = pos[0] + Application.getInstance().paddingLeft;

                    int horizontalSlot = getHorizontalSlot(anchorX, anchor.getWidth(), layoutParams.width);

                    // The popup goes below the widget when it fits inside the slide menu's height;
                    // otherwise it goes above. The slot chosen earlier then selects a pivot at the
                    // top or bottom edge.
                    if (pos[1] + anchor.getHeight() + popupViewHeight <= Home.instance.slideMenuNew.getHeight()) {
                        anchorY = pos[1] + anchor.getHeight();
                        switch (horizontalSlot) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                                break;
                            case 1:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                                break;
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                        }
                    } else {
                        // Above means the widget top minus the popup height, adjusted by
                        // paddingTop and raised by a 4sdp gap.
                        anchorY = pos[1] - popupViewHeight + Application.getInstance().paddingTop;
                        anchorY -= activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                        switch (horizontalSlot) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                                break;
                            case 1:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                                break;
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                        }
                    }

                    anchorMode = 1;
                    anchorView = Home.instance.slideMenuNew;
                }
            } else if (anchor.getParent() instanceof CellContainer) {
                int[] pos = new int[2];
                anchor.getLocationOnScreen(pos);
                anchorX = pos[0] + Application.getInstance().paddingLeft;

                // Shifts left by half of what the 1.08 press scale adds to the anchor width, e.g. 8 px
                // for a 200 px cell.
                anchorX -= (anchor.getWidth() * (1.08f - 1)) / 2f;

                int horizontalSlot = getHorizontalSlot(anchorX, anchor.getWidth(), layoutParams.width);

                // At or past the desktop height the popup goes above the cell. Example: top 1500,
                // height 200 and popup 600 give 2300 against a 2200 desktop, so anchorY becomes
                // 1500 − 600 + paddingTop − 8 − gap.
                if (pos[1] + anchor.getHeight() + popupViewHeight >= Home.instance.clDesktop.getHeight()) {
                    anchorY = pos[1] - popupViewHeight + Application.getInstance().paddingTop;
                    // Half the height that the 1.08 press scale adds, for example 8 px for a 200
                    // px cell, keeps the gap measured from the enlarged copy.
                    anchorY -= (anchor.getHeight() * (1.08f - 1)) / 2f;
                    anchorY -= activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                    switch (horizontalSlot) {
                        case 0:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                            break;
                        case 1:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                            break;
                        case 2:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                            break;
                        default:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                            break;
                    }
                } else {
                    anchorY = pos[1] + anchor.getHeight();
                    anchorY += (anchor.getHeight() * (1.08f - 1)) / 2f;
                    // Only app cells drop by paddingBottom and gain the 4sdp gap; the other types
                    // sit right under the scaled cell.
                    if (item.getType() == Item.Type.APP) {
                        anchorY -= Application.getInstance().paddingBottom;
                        anchorY += activity.getResources().getDimensionPixelSize(R.dimen._4sdp);
                    }
                    switch (horizontalSlot) {
                        case 0:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                            break;
                        case 1:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                            break;
                        case 2:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                            break;
                        default:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                            break;
                    }
                }

                anchorMode = 1;
                anchorView = Home.instance.clDesktop;
            } else {
                // Drop-down mode needs no x offset. It opens below the anchor when the popup fits
                // above the navigation bar.
                final int[] pos = new int[2];
                anchor.getLocationOnScreen(pos);
                anchorMode = 2;
                anchorView = anchor;
                anchorX = 0;

                if (pos[1] + popupViewHeight <= BaseApplication.getInstance().getScreenHeight() - DimensionHelper.getInstance().getNavigationBarHeight()) {
                    anchorY = 0;
                } else {
                    // Otherwise the offset lifts the popup by the anchor height plus its own
                    // height, so it ends at the anchor's top. Example: anchor 150 and popup 500
                    // give −650.
                    anchorY = -anchor.getHeight() - popupViewHeight;
                }
            }

            // Desktop paging is turned off while the popup is open, and the dismiss listener turns
            // it back on.
            if (Home.instance != null) {
                if (Home.instance.desktop != null) {
                    Home.instance.desktop.setSwipeEnable(false);
                }

                if (isShowHeaderMenu) {
                    try {
                        if (anchor instanceof AppItemView) {
                            // appItemViewTiny is a copy of the pressed app placed over the real
                            // icon, so the copy can scale while the real view is hidden.
                            Home.instance.appItemViewTiny.setAppItemView((AppItemView) anchor);

                            // In the dock, the copy is centered with the scaled icon size and
                            // offset by the dock's position. On the desktop, the maximum icon size
                            // and the desktop's position are used. Example: cell width 200 and
                            // icon 140 give an inset of 30.
                            if (anchor.getParent().getParent() instanceof DockNew) {
                                int paddingStart = anchor.getWidth();
                                paddingStart -= LauncherSettings.getInstance().computeIconSizeScaled();
                                paddingStart /= 2;
                                Home.instance.appItemViewTiny.setX(anchor.getX() + paddingStart + Home.instance.dockNew.getX());
                                Home.instance.appItemViewTiny.setY(anchor.getY() + AppItemView.iconOffsetY + Home.instance.clDesktop.getY() + Home.instance.dockNew.getY());
                            } else {
                                int paddingStart = anchor.getWidth();
                                paddingStart -= LauncherSettings.getInstance().getMaxIconSize();
                                paddingStart /= 2;
                                Home.instance.appItemViewTiny.setX(anchor.getX() + paddingStart + Home.instance.desktop.getX());
                                Home.instance.appItemViewTiny.setY(anchor.getY() + AppItemView.iconOffsetY + Home.instance.clDesktop.getY());
                            }
                            Home.instance.appItemViewTiny.setAlpha(1f);
                            Home.instance.appItemViewTiny.setVisibility(View.VISIBLE);
                            // Hiding the real anchor leaves only the copy visible during the
                            // scale; showPopupAfterBlur restores the anchor when the blur has
                            // faded in.
                            anchor.setVisibility(View.GONE);
                            // The copy shrinks to 0.94 over 120 ms, then grows to 1.08 over 160
                            // ms. The popup appears as the growth starts, and the placement above
                            // already allows for the 1.08 scale.
                            float scale = 0.94f;
                            Home.instance.appItemViewTiny.animate().scaleX(scale).scaleY(scale).setDuration(120).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    Home.instance.appItemViewTiny.animate().scaleX(1.08f).scaleY(1.08f).setDuration(160).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            showPopupAfterBlur(anchor);
                                        }
                                    }).start();
                                }
                            }).start();
                        } else if (anchor instanceof WidgetContainer) {
                            // Slide-menu widgets get no animated copy; the popup shows at once
                            // with no blur.
                            if (anchor.getParent() instanceof SMChild) {
                                showPopupAfterBlur(null);
                            } else {
                                try {
                                    // The widget's drawing cache is snapshotted into a bitmap so
                                    // widgetIvTmp can stand in for it during the press animation.
                                    anchor.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = Bitmap.createBitmap(anchor.getDrawingCache());
                                    anchor.setDrawingCacheEnabled(false);

                                    Home.instance.widgetIvTmp.setImageBitmap(bitmap);
                                    Home.instance.widgetIvTmp.setX(anchor.getX() + Home.instance.desktop.getX());
                                    Home.instance.widgetIvTmp.setY(anchor.getY() + Home.instance.clDesktop.getY());
                                    Home.instance.widgetIvTmp.setAlpha(1f);
                                    Home.instance.widgetIvTmp.setVisibility(View.VISIBLE);
                                    anchor.setVisibility(View.GONE);

                                    float scale = 0.94f;

                                    Home.instance.widgetIvTmp.animate().scaleX(scale).scaleY(scale).setDuration(120).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            Home.instance.widgetIvTmp.animate().scaleX(1.08f).scaleY(1.08f).setDuration(160).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    super.onAnimationStart(animation);
                                                    showPopupAfterBlur(anchor);
                                                }
                                            }).start();
                                        }
                                    }).start();
                                } catch (Throwable t) {
                                    // If the snapshot fails, the temporary image is cleared and
                                    // the popup is shown without animation or blur.
                                    Logger.error("show widgetivTmp", t);
                                    Home.instance.widgetIvTmp.setImageDrawable(null);
                                    showPopupAfterBlur(null);
                                }
                            }
                        } else {
                            showPopupAfterBlur(null);
                        }
                    } catch (Exception e) {
                        // When setting up the animated copy fails, the failure is logged and the
                        // popup is shown without animation.
                        Logger.d("hiện icTmp " + e.getMessage());
                        showPopupAfterBlur(null);
                    }
                } else {
                    // Without the header menu, there is no copy and no blur, and the popup is
                    // shown at once.
                    showPopupAfterBlur(null);
                }
            }
        } catch (Exception e) {
            Logger.e("show popup window", e);
        }

        // The listener is also kept in onDismiss so dismissPopup can run it itself. It records the
        // dismiss time, clears popupWindow and re-enables desktop swipe. In header-menu mode it
        // fades out whichever copy is visible, shows the real anchor when the fade starts and
        // hides the blur when it ends.
        popupWindow.setOnDismissListener(onDismiss = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastDismissTime = System.currentTimeMillis();
                popupWindow = null;
                if (Home.instance != null) {
                    if (Home.instance.desktop != null) {
                        Home.instance.desktop.setSwipeEnable(true);
                    }
                    if (isShowHeaderMenu) {
                        // Only a copy that was made visible is faded out, and its scale returns to
                        // 1 so the next press starts from normal size.
                        if (Home.instance.appItemViewTiny.getVisibility() == View.VISIBLE) {
                            Home.instance.appItemViewTiny.animate().alpha(0).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    anchor.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Home.instance.appItemViewTiny.setVisibility(View.GONE);
                                    Home.instance.hideBlur();
                                }
                            }).start();
                        }
                        if (Home.instance.widgetIvTmp.getVisibility() == View.VISIBLE) {
                            Home.instance.widgetIvTmp.animate().alpha(0).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    anchor.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Home.instance.widgetIvTmp.setVisibility(View.GONE);
                                    Home.instance.hideBlur();
                                }
                            }).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callbacks for the hosting screen, with empty defaults so callers override only the ones they
     * need. Each one runs after the matching action has dismissed the popup: onOpen after edit,
     * onAppInfo after app info, onUninstall after remove and onShare after share.
     */
    public static abstract class PopupActionListener {
        public void onShare() {
        }

        public void onAppInfo() {
        }

        public void onUninstall() {
        }

        public void onOpen(Item item) {
        }
    }
}
