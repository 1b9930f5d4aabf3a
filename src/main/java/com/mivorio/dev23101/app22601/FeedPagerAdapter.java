/*
 * Pager adapter that makes one fragment for each row of an item cursor. swapCursor replaces the
 * cursor without closing the old one and refreshes the pager.
 */
package com.mivorio.dev23101.app22601;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter with one page for each row of an item cursor.
 */
public abstract class FeedPagerAdapter extends FragmentStatePagerAdapter {
    private Cursor cursor;

    public FeedPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * Makes the page for the row that the cursor stands on.
     */
    public abstract Fragment createFragment(Cursor cursor);

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        this.notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    @Override
    public int getCount() {
        return this.cursor == null ? 0 : this.cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for positions below getCount, which is zero while no cursor is set.
        // createFragment must copy what it needs at once, because the cursor moves for the next
        // page.
        this.cursor.moveToPosition(position);
        return this.createFragment(this.cursor);
    }

    /**
     * Pages are made again from a new cursor.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
