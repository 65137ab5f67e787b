package app.dough;

import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralenor.byod.inventory.R;
import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * Implements an adapter to bind data to the keypad view
 */
public class KeyboardAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Counts consecutive delete clicks; any other key click resets it to 0.
     */
    public int pressCount = 0;
    public List keys;
    public AdapterListener listener;

    public KeyboardAdapter(List keys, AdapterListener listener){
        this.keys = keys;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int i) {
        return keys.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids repeat, because they are key types rather than positions.
        return ((KeyboardKey) keys.get(i)).getType();
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        // get the current key data
        KeyboardKey keyItem = (KeyboardKey) keys.get(i);
        // reuse the recycled view
        MaterialButton key = (MaterialButton) v;

        // check if there is no view
        if(key == null){
            // create a new button
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            key = (MaterialButton) li.inflate(R.layout.view_keyboard_item, parent, false);
        }

        // fraction keys use their own text size
        if(keyItem.getType() == 1){
            // Pixel unit because getDimension already returns the size converted to pixels.
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    parent.getResources().getDimension(R.dimen.keyboard_fraction_text_size));
        }
        else{
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    parent.getResources().getDimension(R.dimen.keyboard_key_text_size));
        }

        // check the key data
        if(keyItem.getIconRes() > 0){
            // add the icon
            key.setIcon(parent.getResources().getDrawable(keyItem.getIconRes()));
            key.setText(null);
        }
        else{
            // add the text
            key.setText(keyItem.getLabel());
            key.setIcon(null);
        }
        // attach position as tag
        key.setTag(i);

        // add a click listener
        key.setOnClickListener(this);

        // if the button is a backspace button, handle long click
        if(keyItem.getType() == 3){
            // Only delete keys get long-press handling from this adapter.
            key.setLongClickable(true);
            key.setOnLongClickListener(this);
        }
        else{
            key.setOnLongClickListener(null);
            key.setLongClickable(false);
        }

        // return the view
        return key;
    }

    /**
     * Handles click events
     * @param v the button pressed
     */
    @Override
    public void onClick(View v) {
        // get the position of the clicked value
        int position = (int) v.getTag();

        // handle haptic feedback
        v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

        // get the key
        KeyboardKey key = (KeyboardKey) keys.get(position);

        // check whether this is a delete key, or other
        if(key.getType() == 3){
            // handle the delete key press
            listener.onDeleteSelected(key);

            // increase press count
            pressCount++;

            // three delete presses in a row clear everything
            if(pressCount == 3){
                // Fires only when the count is exactly 3, after onDeleteSelected for that press;
                // further deletes keep counting without repeating it.
                listener.onClearAll();
            }
        }
        else {
            // handle the key press
            listener.onKeySelected(key);

            // reset the press count
            pressCount = 0;
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered for it.
     */
    @Override
    public boolean onLongClick(View v) {

        // handle haptic feedback
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        // get position of long clicked
        int position = (int) v.getTag();

        // get the key corresponding to position
        KeyboardKey key = (KeyboardKey) keys.get(position);

        // send to listener
        listener.onKeyLongPressed(key);

        return true;
    }

    /**
     * Callbacks run on the UI thread from the click handlers.
     */
    public interface AdapterListener {

        void onKeySelected(KeyboardKey key);

        void onDeleteSelected(KeyboardKey key);

        void onClearAll();

        void onKeyLongPressed(KeyboardKey key);
    }
}
