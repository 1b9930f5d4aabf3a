/*
 * Points callers at the title, summary, icon, date and thumbnail views of a card item binding.
 * findImageView returns null because the card has no such view. The other methods cast to
 * CardItemBinding, so any other binding type throws ClassCastException.
 */
package com.mivorio.dev23101.app22601;

import android.view.View;

import com.mivorio.dev23101.app22601.databinding.CardItemBinding;

public final class CardViewLocator implements ItemViewLocator {
    @Override
    public final View findImageView(android.databinding.ViewDataBinding binding) {
        return null;
    }

    @Override
    public final View findTitleView(android.databinding.ViewDataBinding binding) {
        return ((CardItemBinding) binding).title;
    }

    @Override
    public final View findSummaryView(android.databinding.ViewDataBinding binding) {
        return ((CardItemBinding) binding).summary;
    }

    @Override
    public final View findIconView(android.databinding.ViewDataBinding binding) {
        return ((CardItemBinding) binding).icon;
    }

    @Override
    public final View findDateView(android.databinding.ViewDataBinding binding) {
        return ((CardItemBinding) binding).date;
    }

    @Override
    public final View findThumbView(android.databinding.ViewDataBinding binding) {
        return ((CardItemBinding) binding).thumb;
    }
}
