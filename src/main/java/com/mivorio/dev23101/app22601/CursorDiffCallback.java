/*
 * DiffUtil callback over two item cursors. DiffUtil calls areItemsTheSame to pair old and new
 * rows, then areContentsTheSame on each pair to decide whether that row must be bound again. Both
 * methods move the cursors, so the cursor positions after a diff can be anywhere.
 */
package com.mivorio.dev23101.app22601;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;

/**
 * Compares the rows of two item cursors: the same _id is the same item, and the shown columns
 * tell whether its content changed.
 */
final class CursorDiffCallback extends DiffUtil.Callback {
    private static final String[] SHOWN = {"title", "summary", "pubdate", "thumb", "media_link"};
    private final Cursor oldCursor;
    private final Cursor newCursor;
    /**
     * The counts come from the caller so that a null cursor can be passed with a count of 0;
     * DiffUtil then never asks about its rows.
     */
    private final int oldCount;
    private final int newCount;

    CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldCount = oldCount;
        this.newCount = newCount;
    }

    @Override
    public int getOldListSize() {
        return this.oldCount;
    }

    @Override
    public int getNewListSize() {
        return this.newCount;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        this.oldCursor.moveToPosition(oldPosition);
        this.newCursor.moveToPosition(newPosition);
        // Both cursors need an _id column, or getColumnIndexOrThrow throws
        // IllegalArgumentException.
        return this.oldCursor.getLong(this.oldCursor.getColumnIndexOrThrow("_id")) == this.newCursor.getLong(this.newCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        this.oldCursor.moveToPosition(oldPosition);
        this.newCursor.moveToPosition(newPosition);
        for (String column : SHOWN) {
            String oldValue = this.oldCursor.getString(this.oldCursor.getColumnIndexOrThrow(column));
            String newValue = this.newCursor.getString(this.newCursor.getColumnIndexOrThrow(column));
            // Two nulls count as equal; a changed thumb alone, for example, makes the row differ
            // and get bound again.
            if(oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                return false;
            }
        }
        return true;
    }
}
