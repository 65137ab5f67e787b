/*
 * Builds the 20-key keypad list, creating a fresh list on every call; the keys come in four groups
 * of five, each group ending with an operator key and then a fraction key.
 */
package app.dough;

import com.bralenor.byod.inventory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * implements a layout for the custom keypad
 */
public abstract class KeyboardLayout {

    // creates keys layout
    // key types: 0 number, 1 fraction, 2 function, 3 delete
    public static List createKeys(){
        // create a list to hold the keys
        List keys = new ArrayList();

        // populate list
        keys.add(new KeyboardKey("1", 0));
        keys.add(new KeyboardKey("2", 0));
        keys.add(new KeyboardKey("3", 0));
        // With iconRes above 0, KeyboardAdapter clears the label text and shows this icon instead.
        KeyboardKey divideKey = new KeyboardKey("/", 2);
        divideKey.setIconRes(R.drawable.ic_key_division);
        keys.add(divideKey);
        // Type 1 makes KeyboardAdapter give fraction keys their own fraction text size.
        keys.add(new KeyboardKey(KeyboardInput.FRACTION_KEYS[0], 1));
        keys.add(new KeyboardKey("4", 0));
        keys.add(new KeyboardKey("5", 0));
        keys.add(new KeyboardKey("6", 0));
        KeyboardKey multiplyKey = new KeyboardKey("x", 2);
        multiplyKey.setIconRes(R.drawable.ic_key_multiply);
        keys.add(multiplyKey);
        keys.add(new KeyboardKey(KeyboardInput.FRACTION_KEYS[1], 1));
        keys.add(new KeyboardKey("7", 0));
        keys.add(new KeyboardKey("8", 0));
        keys.add(new KeyboardKey("9", 0));
        KeyboardKey minusKey = new KeyboardKey("-", 2);
        minusKey.setIconRes(R.drawable.ic_key_minus);
        keys.add(minusKey);
        keys.add(new KeyboardKey(KeyboardInput.FRACTION_KEYS[2], 1));
        // The decimal point is type 2, so it gets the normal key text size and no long press.
        keys.add(new KeyboardKey(".", 2));
        keys.add(new KeyboardKey("0", 0));
        // Type 3 lets KeyboardAdapter handle long press and count repeated presses; "DEL" equals
        // KeyboardInput.OPERATOR_KEYS[0].
        KeyboardKey backspaceKey = new KeyboardKey("DEL", 3);
        backspaceKey.setIconRes(R.drawable.ic_key_backspace);
        keys.add(backspaceKey);
        KeyboardKey plusKey = new KeyboardKey("+", 2);
        plusKey.setIconRes(R.drawable.ic_key_addition);
        keys.add(plusKey);
        // FRACTION_KEYS[4] never gets a key.
        keys.add(new KeyboardKey(KeyboardInput.FRACTION_KEYS[3], 1));

        return keys;
    }
}
