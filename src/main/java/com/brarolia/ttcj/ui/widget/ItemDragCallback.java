/*
 * Attached to a RecyclerView through ItemTouchHelper, it does nothing until setAdapter has given
 * it a listener. Each step of a long-press drag calls onItemMove with adapter positions, and
 * onDragStart and onDragEnd bracket the drag. Swiping is off.
 */
package com.brarolia.ttcj.ui.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag reordering for an ItemTouchHelper: each move goes to the adapter's
 * DragListener, which reorders its list and notifies the move (or refuses it).
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private DragListener listener;

    /** What the dragged adapter does. */
    public interface DragListener {
        void onItemMove(int fromPosition, int toPosition);

        default void onDragStart(int position) {
        }

        default void onDragEnd(int position) {
        }
    }

    public void setAdapter(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Lists drag up and down only; a GridLayoutManager also drags sideways, since neighbours
        // there sit left and right.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Swipe flags are 0, so onSwiped is never called and its empty body is enough.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a listener the move is refused and the row stays where it was.
        if (listener == null) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper the move took place, so the listener has to move its data and
        // notify the adapter or the rows and the data disagree.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On the drop this is called with ACTION_STATE_IDLE and a null holder, so only the start
        // of a drag is passed on.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && listener != null) {
            listener.onDragStart(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the touch ends and the row settles, after super has restored the row's resting
        // look.
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onDragEnd(viewHolder.getAdapterPosition());
        }
    }
}
