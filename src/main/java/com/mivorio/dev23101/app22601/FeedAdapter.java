/*
 * Turns each cursor row of a feed into a FeedItem for a recycler list and passes clicks and long
 * clicks on rows to the listeners given to the constructor, along with the row's cursor and
 * adapter position. createItem always reads the title, summary and pubdate columns, and reads
 * media_link and thumb only when images are shown. The adapter's own fields (type, showSummary,
 * preferMediaLink, icon and colour) shape every item it builds. Row layouts come from an
 * ItemLayoutProvider chosen by type, cursor changes are diffed through CursorDiffCallback, and
 * bindExtras hands the adapter title to every row binding.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.StringSignature;

import java.util.Date;

public final class FeedAdapter extends CursorRecyclerAdapter implements ItemLongClickHandler, ItemClickHandler {
    /**
     * One static drawable serves every adapter instance, so titles never start an image load.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
    // Replaces inline images in titles with a transparent drawable
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return FeedAdapter.placeholder;
        }
    };
    private OnItemClickListener clickListener;
    protected int gravity = Gravity.CENTER;
    private int iconRes;
    protected int leftPadding = 0;
    private OnItemLongClickListener longClickListener;
    protected int rightPadding = 0;
    protected boolean selected;
    protected boolean showImages;
    private boolean showSummary;
    private String title;
    protected int type;
    /**
     * Only read when showImages is true. A non-empty media_link then takes precedence over the
     * thumb column.
     */
    protected boolean preferMediaLink;

    public interface OnItemClickListener {
        void onItemClick(Cursor cursor, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(Cursor cursor, int position);
    }

    public FeedAdapter(Context context, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener, int type, boolean showImages, String title) {
        // The layout provider is fixed here from type. Changing the type field later affects new
        // items but not which layouts are used.
        super(new ItemLayoutProvider(type));
        this.clickListener = onItemClickListener;
        this.longClickListener = onItemLongClickListener;
        this.type = type;
        this.showImages = showImages;
        this.selected = false;
        this.showSummary = false;
        this.primaryColor = ThemeUtils.getAttrColor(context, R.attr.colorPrimary);
        this.iconRes = R.drawable.ic_rss_feed_black_48dp;
        this.title = title;
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        // Move detection is off (false), so reordered rows show up as removals and insertions.
        return android.support.v7.util.DiffUtil.calculateDiff(new CursorDiffCallback(oldCursor, newCursor, oldCount, newCount), false);
    }

    @Override
    public final AdapterItem createItem(Cursor cursor) {
        FeedItem item = null;
        // A null cursor yields a null item.
        if (cursor != null) {
            String imageUrl;
            String mediaLink;
            if (this.showImages) {
                mediaLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
                // Example: preferMediaLink true with media_link "" falls back to thumb. With
                // showImages false, both URLs are null and no image column is read.
                if (this.preferMediaLink && !(mediaLink == null || mediaLink.equals(""))) {
                    imageUrl = mediaLink;
                } else {
                    imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
                }
            } else {
                imageUrl = null;
                mediaLink = null;
            }
            // Both placeholders use the RSS feed icon.
            int mediaPlaceholder = this.iconRes;
            int imagePlaceholder = this.iconRes;
            // Parsing with imageGetter turns any img tag in the title into the transparent
            // placeholder.
            Spanned spannedTitle = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")), imageGetter, null);
            String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            // Drops the summary when it is empty or equals the plain-text title. For example,
            // title "<b>News</b>" with summary "News" shows no summary. Otherwise leading
            // whitespace is stripped, so "  Hi" becomes "Hi".
            if (summary != null && (summary.equals(spannedTitle.toString()) || summary.equals(""))) {
                summary = null;
            } else if (summary != null) {
                summary = summary.replaceAll("^\\s+", "");
            }
            String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            // A null or empty pubdate gives a null date without calling DateUtils.parse.
            Date date = (pubDate == null || pubDate.equals("")) ? null : DateUtils.parse(pubDate);
            // The image and media image share one pubdate cache key. The colour comes from
            // ThemeSettings.primaryColor when it is non-zero, else from the theme colour read in
            // the constructor.
            item = new FeedItem.Builder().setTitle(spannedTitle)
                    .setSummary(summary).setDate(date).setImage(imageUrl, createImageKey(pubDate), imagePlaceholder)
                    .setMediaImage(mediaLink, createImageKey(pubDate), mediaPlaceholder).setShowSummary(this.showSummary)
                    .setType(this.type).setLongClickHandler(this).setClickHandler(this)
                    .setColor(ThemeSettings.primaryColor != 0 ? ThemeSettings.primaryColor : this.primaryColor).build();
        }
        return item;
    }

    @Override
    protected final void bindExtras(android.databinding.ViewDataBinding binding) {
        // Sets binding variable 50 to the adapter title on each bound row.
        binding.setVariable(50, this.title);
    }

    // The publication date serves as the image cache key
    private static Key createImageKey(String pubDate) {
        // Null or empty dates use EmptySignature.obtain() instead of a date-based key.
        return (pubDate == null || pubDate.equals("")) ? EmptySignature.obtain() : new StringSignature(pubDate);
    }

    @Override
    public final boolean onItemLongClick(ItemViewHolder holder) {
        boolean handled;
        // The position and cursor are read when the event happens. Returning false when there is
        // no listener leaves the long click unconsumed.
        int adapterPosition = holder.getAdapterPosition();
        Cursor cursor = getCursor(adapterPosition);
        if (this.longClickListener != null) {
            this.longClickListener.onItemLongClick(cursor, adapterPosition);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void onItemClick(View view, ItemViewHolder holder) {
        // Without a click listener the click is dropped.
        int adapterPosition = holder.getAdapterPosition();
        Cursor cursor = getCursor(adapterPosition);
        if (this.clickListener != null) {
            this.clickListener.onItemClick(cursor, adapterPosition);
        }
    }
}
