/*
 * LinearLayout base that inflates a layout chosen by the subclass into itself, then lets the
 * subclass bind views in onLayoutInflated. Each constructor calls onFinishInflate directly. The
 * inflated flag stops a second inflation when onFinishInflate runs again, for example after XML
 * inflation.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

public abstract class InflatingLinearLayout extends LinearLayout {

    public boolean inflated = false;

    /**
     * getLayoutId and onLayoutInflated run inside this constructor, before the subclass's field
     * initializers and constructor body have run.
     */
    public InflatingLinearLayout(Context context){
        super(context);

        onFinishInflate();
    }

    public InflatingLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);

        onFinishInflate();
    }

    public InflatingLinearLayout(Context context, AttributeSet attrs, int style){
        super(context, attrs, style);

        onFinishInflate();
    }

    public @LayoutRes
    abstract int getLayoutId();

    public abstract void onLayoutInflated();

    public String getString(int id){
        return getContext().getString(id);
    }

    /**
     * Formats the string resource, passing formatter as its single format argument.
     */
    public String getFormattedString(int id, String formatter){
        return getContext().getString(id, formatter);
    }

    public View findChildView(int id){
        return findViewById(id);
    }

    @Override public void onFinishInflate() {
        // The flag is set before inflating, so any call to onFinishInflate that comes back during
        // inflation does not inflate again.
        if(!inflated) {
            inflated = true;
            // Using this as root attaches the inflated views as children of this layout.
            inflate(getContext(), getLayoutId(), this);
            onLayoutInflated();
        }

        // The super call runs on every call, including those made from the constructors.
        super.onFinishInflate();
    }
}
