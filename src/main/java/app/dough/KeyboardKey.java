/*
 * Describes one keypad key by its label and type code, with an optional icon resource.
 */
package app.dough;

public class KeyboardKey {

    /**
     * Stays 0 until setIconRes is called; KeyboardAdapter shows an icon only when this is above 0.
     */
    public int iconRes;
    public String label;
    public int type;

    public KeyboardKey(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
