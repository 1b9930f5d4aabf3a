/*
 * Looks up row views by role, so FeedItem.bind can fill rows of any layout.
 */
package com.mivorio.dev23101.app22601;

import android.view.View;

/**
 * Finds the views of a row in its binding. A row layout without such a view gives null.
 */
public interface ItemBindingUtils {
    View findImageView(android.databinding.ViewDataBinding binding);

    /**
     * FeedItem.bind uses this result without a null check, so each row layout needs a title view.
     */
    View findTitleView(android.databinding.ViewDataBinding binding);

    View findSummaryView(android.databinding.ViewDataBinding binding);

    View findIconView(android.databinding.ViewDataBinding binding);

    View findDateView(android.databinding.ViewDataBinding binding);

    View findThumbView(android.databinding.ViewDataBinding binding);
}
