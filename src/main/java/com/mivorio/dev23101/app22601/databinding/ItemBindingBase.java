/*
 * Base of the hand-written row bindings. It stores the two variables that setVariable receives and
 * otherwise switches the data-binding cycle off: nothing is observed, nothing ever pending, and
 * executeBindings has nothing to run.
 */
package com.mivorio.dev23101.app22601.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.mivorio.dev23101.app22601.ItemViewHolder;

/**
 * What the row bindings share: the variables that the adapter sets, and no bindings to run.
 */
public abstract class ItemBindingBase extends ViewDataBinding {
    public ItemViewHolder holder;
    public String listTitle;

    protected ItemBindingBase(DataBindingComponent bindingComponent, View root) {
        // 0 local fields means there are no observables to watch, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0);
    }

    /**
     * 23 is the row's view holder, 50 the title of the list.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        // An unknown id returns false so the caller knows this binding ignored it; a value of the
        // wrong type throws ClassCastException at the cast.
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
        // Always false, so a call to executePendingBindings finds nothing to do.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
