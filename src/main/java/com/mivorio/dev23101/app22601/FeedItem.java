/*
 * Row content for one feed item, put together through Builder and written into a recycled row by
 * bind. bind fills only the views the locator finds, starts Glide loads for the thumbnail and the
 * media image, and sets click listeners that hand the holder to the item's handlers. Because rows
 * are recycled, each bind must set every view's text, visibility and listener again, or values
 * from a previous item would remain on screen.
 */
package com.mivorio.dev23101.app22601;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * One feed item as a row shows it: title, summary, date, image and icon.
 */
public final class FeedItem extends AdapterItem {
    CharSequence title;
    String summary;
    Date date;
    String imageUrl;
    Key imageKey;
    int imagePlaceholder;
    String mediaUrl;
    Key mediaKey;
    int mediaPlaceholder;
    boolean showSummary;
    int type;
    int color;
    ItemClickHandler clickHandler;
    ItemLongClickHandler longClickHandler;

    /**
     * Views the row layout lacks are skipped. The icon shows the placeholder in the item's
     * colour while the row has no image.
     */
    @Override
    public final void bind(final ItemViewHolder holder, ItemBindingUtils locator) {
        ((TextView) locator.findTitleView(holder.binding)).setText(this.title);
        TextView summaryView = (TextView) locator.findSummaryView(holder.binding);
        if(summaryView != null) {
            summaryView.setText(this.summary);
            // Only null hides the summary; an empty string keeps the view visible but blank.
            summaryView.setVisibility(this.summary == null ? View.GONE : View.VISIBLE);
        }
        TextView dateView = (TextView) locator.findDateView(holder.binding);
        if(dateView != null) {
            // Worked out against the clock at bind time, so the text ages only when the row is
            // bound again.
            dateView.setText(this.date == null ? "" : DateUtils.timeAgo(this.date, new Date()));
        }
        ImageView iconView = (ImageView) locator.findIconView(holder.binding);
        if(iconView != null) {
            iconView.setImageResource(this.imagePlaceholder);
            iconView.setColorFilter(this.color);
            iconView.setVisibility(this.imageUrl == null ? View.VISIBLE : View.GONE);
        }
        loadImage(holder, (ImageView) locator.findThumbView(holder.binding), this.imageUrl, this.imageKey, this.imagePlaceholder);
        loadImage(holder, (ImageView) locator.findImageView(holder.binding), this.mediaUrl, this.mediaKey, this.mediaPlaceholder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaced on every bind, so a recycled row calls the handler of the item it now
                // shows.
                FeedItem.this.clickHandler.onItemClick(view, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long click, so no click follows it.
                return FeedItem.this.longClickHandler.onItemLongClick(holder);
            }
        });
    }

    /**
     * Shared by the thumbnail and the media image; an empty URL is treated like null.
     */
    private static void loadImage(ItemViewHolder holder, ImageView view, String url, Key key, int placeholder) {
        if(view == null) {
            return;
        }
        if(url == null || url.equals("")) {
            // Clearing cancels any load still pending for this recycled view, so an earlier item's
            // image cannot land in it later.
            Glide.clear(view);
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // The signature key becomes part of Glide's cache key, so a different key loads the
            // same URL again instead of reusing the cached image.
            holder.setTarget(Glide.with(view.getContext()).load(url).signature(key).placeholder(placeholder).into(view));
        }
    }

    public static final class Builder {
        /**
         * One instance per Builder: build returns it, and setters called after build still change
         * that same item.
         */
        private final FeedItem item = new FeedItem();

        public Builder setTitle(CharSequence title) {
            this.item.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            this.item.summary = summary;
            return this;
        }

        public Builder setDate(Date date) {
            this.item.date = date;
            return this;
        }

        public Builder setImage(String url, Key key, int placeholder) {
            this.item.imageUrl = url;
            this.item.imageKey = key;
            this.item.imagePlaceholder = placeholder;
            return this;
        }

        public Builder setMediaImage(String url, Key key, int placeholder) {
            this.item.mediaUrl = url;
            this.item.mediaKey = key;
            this.item.mediaPlaceholder = placeholder;
            return this;
        }

        public Builder setShowSummary(boolean showSummary) {
            this.item.showSummary = showSummary;
            return this;
        }

        public Builder setType(int type) {
            this.item.type = type;
            return this;
        }

        public Builder setColor(int color) {
            this.item.color = color;
            return this;
        }

        public Builder setClickHandler(ItemClickHandler clickHandler) {
            this.item.clickHandler = clickHandler;
            return this;
        }

        public Builder setLongClickHandler(ItemLongClickHandler longClickHandler) {
            this.item.longClickHandler = longClickHandler;
            return this;
        }

        public FeedItem build() {
            return this.item;
        }
    }
}
