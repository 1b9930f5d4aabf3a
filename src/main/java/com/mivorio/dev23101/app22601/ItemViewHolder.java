/*
 * Recycler view holder that keeps a row's data binding, a set of listeners, and the image load
 * target attached to the row. The constructor sets the holder into its own binding as variable 23,
 * so layout expressions can reach it.
 */
package com.mivorio.dev23101.app22601;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;

import java.util.Set;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements TargetHolder {
    public final android.databinding.ViewDataBinding binding;
    public Set<ViewHolderListener> listeners = new android.support.v4.util.ArraySet<>();
    private Target target;

    public ItemViewHolder(android.databinding.ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        binding.setVariable(23, this);
    }

    @Override
    public final Target getTarget() {
        return this.target;
    }

    @Override
    public final void setTarget(Target target) {
        this.target = target;
    }
}
