/*
 * Shows one row per entry of EffectTypes.TYPES, with a check box marking the desktop effect saved
 * in LauncherSettings. The row whose index equals the stored value is checked and the rest are
 * not. Tapping a row or its box reports that entry's type to the listener; for a new choice it
 * also stores the index and redraws all rows. The adapter position doubles as the effect index, so
 * the row order must match the TYPES order.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import listener.TransformerSelectListener;

import app.popup.EffectTypes;
import app.popup.LauncherSettings;

public class AdapterSettingsTransformer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private TransformerSelectListener listener;

    public AdapterSettingsTransformer(Context context, TransformerSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_transformer_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_transformer_item_cb)
        AppCompatCheckBox cb;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener hears the type even when the row is already checked; the early
                    // return then skips saving, so reselecting the current effect reports it but
                    // changes nothing stored.
                    if (getAdapterPosition() >= 0 && EffectTypes.TYPES.length > getAdapterPosition()) {
                        if (listener != null) {
                            listener.onTransformerSelected(EffectTypes.TYPES[getAdapterPosition()].getType());
                        }
                        if (cb.isChecked()) {
                            return;
                        }
                        // This line is reached only when the box is unchecked, so it always checks
                        // it. For example, tapping row 3 while row 1 is stored saves 3, and the
                        // redraw unchecks row 1.
                        cb.setChecked(!cb.isChecked());
                        LauncherSettings.getInstance().setEffectDesktop(getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });
            ButterKnife.bind(this, view);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0 && EffectTypes.TYPES.length > getAdapterPosition()) {
                        // By the time this handler runs the check box has already toggled itself,
                        // so isChecked reports the new state: true means the user just checked a
                        // new row.
                        if (cb.isChecked()) {
                            LauncherSettings.getInstance().setEffectDesktop(getAdapterPosition());
                            if (listener != null) {
                                listener.onTransformerSelected(EffectTypes.TYPES[getAdapterPosition()].getType());
                            }
                            notifyDataSetChanged();
                        } else {
                            // the selected effect cannot be unchecked
                            cb.setChecked(true);
                            if (listener != null) {
                                listener.onTransformerSelected(EffectTypes.TYPES[getAdapterPosition()].getType());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.tvName.setText(EffectTypes.TYPES[position].getTitle());
        // Every bind sets the box explicitly, so a recycled holder never keeps a stale check.
        if (LauncherSettings.getInstance().getEffectDesktop() == position) {
            vh.cb.setChecked(true);
        } else {
            vh.cb.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_transformer_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return EffectTypes.TYPES.length;
    }
}
