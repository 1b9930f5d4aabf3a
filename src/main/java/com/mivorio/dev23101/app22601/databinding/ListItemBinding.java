package com.mivorio.dev23101.app22601.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev23101.app22601.ItemViewHolder;
import com.mivorio.dev23101.app22601.R;

/**
 * Binding of the list row layout list_title_desc_date_01.
 */
public class ListItemBinding extends ViewDataBinding {
    public final TextView title;
    public final TextView summary;
    public final ImageView icon;
    public final ImageView thumb;
    public ItemViewHolder holder;
    public String listTitle;

    public ListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.title = (TextView) root.findViewById(R.id.title);
        this.summary = (TextView) root.findViewById(R.id.summary);
        this.icon = (ImageView) root.findViewById(R.id.icon);
        this.thumb = (ImageView) root.findViewById(R.id.thumb);
    }

    /**
     * 23 is the row's view holder, 50 the title of the list.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if(variableId == 23) {
            this.holder = (ItemViewHolder) value;
        } else if(variableId == 50) {
            this.listTitle = (String) value;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
