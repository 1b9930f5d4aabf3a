package com.mivorio.dev23101.app22601;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.f.b_2;

import java.util.Set;

/**
 * View holder wrapping one data binding; it also carries a single image-load target.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder implements TargetHolder {
    public final android.databinding.k binding;
    /**
     * A Set, so registering the same listener twice keeps one entry.
     */
    public Set<ViewHolderListener> listeners = new android.support.v4.f.b<>();
    private b_2 target;

    public ItemViewHolder(android.databinding.k binding) {
        super(binding.b);
        this.binding = binding;
        binding.a(23, this);
    }

    /**
     * Null until setTarget is first called.
     */
    @Override
    public final b_2 getTarget() {
        return this.target;
    }

    @Override
    public final void setTarget(b_2 target) {
        this.target = target;
    }
}
