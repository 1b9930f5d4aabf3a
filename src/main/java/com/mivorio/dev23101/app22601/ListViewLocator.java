/*
 * Points callers at the title, summary, icon and thumbnail views of a list item binding. Image and
 * date views are not provided, so those two methods return null. The other methods cast to
 * ListItemBinding and throw ClassCastException for any other binding type.
 */
package com.mivorio.dev23101.app22601;

import android.view.View;

import com.mivorio.dev23101.app22601.databinding.ListItemBinding;

public final class ListViewLocator implements ItemViewLocator {
    @Override
    public final View findImageView(android.databinding.ViewDataBinding binding) {
        return null;
    }

    @Override
    public final View findTitleView(android.databinding.ViewDataBinding binding) {
        return ((ListItemBinding) binding).title;
    }

    @Override
    public final View findSummaryView(android.databinding.ViewDataBinding binding) {
        return ((ListItemBinding) binding).summary;
    }

    @Override
    public final View findIconView(android.databinding.ViewDataBinding binding) {
        return ((ListItemBinding) binding).icon;
    }

    @Override
    public final View findDateView(android.databinding.ViewDataBinding binding) {
        return null;
    }

    @Override
    public final View findThumbView(android.databinding.ViewDataBinding binding) {
        return ((ListItemBinding) binding).thumb;
    }
}
