/*
 * Adapter that feeds a RecyclerView from one cursor. swapCursor gets a diff between the old and
 * the new cursor from the subclass's calculateDiff. onBindViewHolder moves the shared cursor to a
 * row, asks createItem for that row's content, and binds it with the hosting activity's locator.
 */
package com.mivorio.dev23101.app22601;

import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over a cursor: each row is made from the layout that its
 * ItemLayoutProvider names and shows the AdapterItem that createItem builds from the row.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final ItemLayoutProvider layoutProvider;
    private Cursor cursor;
    protected int primaryColor;

    public CursorRecyclerAdapter(ItemLayoutProvider layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    protected abstract DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount);

    public abstract AdapterItem createItem(Cursor cursor);

    protected abstract void bindExtras(ViewDataBinding binding);

    /**
     * Shows the new cursor's rows, telling the list only which rows changed. The loader that
     * delivered the old cursor closes it.
     */
    public void swapCursor(Cursor newCursor) {
        if(newCursor == this.cursor) {
            return;
        }
        Cursor oldCursor = this.cursor;
        // The diff is taken while both cursors are readable and before this.cursor changes; the
        // updates are dispatched afterwards, so getItemCount already reports the new count when
        // the list reacts.
        DiffUtil.DiffResult diff = this.calculateDiff(oldCursor, newCursor, count(oldCursor), count(newCursor));
        this.cursor = newCursor;
        diff.dispatchUpdatesTo(this);
    }

    private static int count(Cursor cursor) {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * The cursor moved to the row at position.
     */
    public Cursor getCursor(int position) {
        if(this.cursor != null) {
            this.cursor.moveToPosition(position);
        }
        return this.cursor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        // Binds every row again so that createItem and bindExtras can read the new colour.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count(this.cursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the provider's single layout, whatever viewType says; attachToParent is
        // false because RecyclerView adds the row itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), this.layoutProvider.getLayoutResId(), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AdapterItem item = this.createItem(this.getCursor(position));
        // The row's context must be a MivorioActivity whose getItemBindingUtils returns a locator;
        // the base class returns null.
        item.bind(holder, ((MivorioActivity) holder.itemView.getContext()).getItemBindingUtils());
        this.bindExtras(holder.binding);
        // Applies the bindings now rather than on the next frame, so the row has its final content
        // when RecyclerView measures it.
        holder.binding.executePendingBindings();
    }
}
