/*
 * Grid container that takes its cell height from the app-wide Application value and sizes its own
 * height to fit every row plus fixed extra space. Its left and right padding equal the configured
 * column spacing.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.launcher.launcher2022.R;

import app.popup.LauncherSettings;

import utils.DimensionHelper;

public class CellContainerScroll extends CellContainer {

    public CellContainerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(LauncherSettings.getInstance().computeColumnSpacing(),0,LauncherSettings.getInstance().computeColumnSpacing(),0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's height is replaced only when both values are positive; 4 rows of 200 px, a
        // 30 px offset and a 24 px dimension give 854 px.
        if (getCellHeight()>0 && rowCount>0){
            setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rowCount*this.getCellHeight()+ DimensionHelper.getInstance().getHeightOffset()+this.getResources().getDimensionPixelSize(R.dimen._12sdp));
        }
    }

    @Override
    public int getCellHeight() {
        return Application.getInstance().cellHeight;
    }
}
