/*
 * Looks up the list row's four views once, at construction, and keeps them as final fields. There
 * is no date field, so this row shows no date.
 */
package com.mivorio.dev23101.app22601.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev23101.app22601.R;

/**
 * Binding of the list row layout list_title_desc_date_01.
 */
public class ListItemBinding extends ItemBindingBase {
    public final TextView title;
    public final TextView summary;
    public final ImageView icon;
    public final ImageView thumb;

    public ListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // A view missing from the inflated layout leaves its field null.
        this.title = (TextView) root.findViewById(R.id.title);
        this.summary = (TextView) root.findViewById(R.id.summary);
        this.icon = (ImageView) root.findViewById(R.id.icon);
        this.thumb = (ImageView) root.findViewById(R.id.thumb);
    }
}
