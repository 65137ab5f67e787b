/*
 * RecyclerView adapter base that holds a Cursor and reports its row count as the item count.
 * changeCursor replaces the cursor, closes the one it replaced and refreshes the whole list.
 */
package app.ui;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorAdapter extends RecyclerView.Adapter {

    public Cursor cursor;

    public class CursorViewHolder extends RecyclerView.ViewHolder {

        public CursorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CursorAdapter(Cursor cursor){
        this.cursor = cursor;
    }

    /* Swap in the new cursor, close the old one if it was replaced, and refresh. */
    public void changeCursor(Cursor cursor){
        Cursor old = swapCursor(cursor);
        if (old != null){
            old.close();
        }
        notifyDataSetChanged();
    }

    public final Cursor swapCursor(Cursor newCursor){
        // Passing the current cursor returns null, so changeCursor neither closes nor loses it,
        // though it still calls notifyDataSetChanged.
        if(newCursor == cursor){
            return null;
        }

        // swapCursor neither closes nor notifies, so a caller using it directly must handle the
        // returned cursor and the refresh. Passing null returns the old cursor, which changeCursor
        // then closes, and the item count becomes zero.
        Cursor oldCursor = cursor;
        this.cursor = newCursor;
        return oldCursor;
    }

    @Override public int getItemCount(){
        // A null cursor gives zero items.
        return cursor != null ?
                cursor.getCount():
                0;
    }
}
