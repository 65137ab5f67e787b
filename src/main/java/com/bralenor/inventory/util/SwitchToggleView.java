/*
 * A compound view that pairs a SwitchCompat with a message TextView, inflated from the layout
 * named by getLayoutId and wired up in bindViews. Each switch state change, whether from the user
 * or from setChecked, goes to the optional ToggleListener and shows the message only while the
 * switch is on. setLabels, setChecked and isChecked use the views assigned in bindViews, so that
 * must have run first.
 */
package com.bralenor.inventory.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.common.BaseCustomView;

public class SwitchToggleView extends BaseCustomView {

    /**
     * Optional; the change callback checks for null, so with no listener only the message
     * visibility follows the switch.
     */
    private ToggleListener listener;
    private SwitchCompat toggleButton;
    private TextView messageView;

    public interface ToggleListener{
        void onToggled(boolean isOn);
    }

    public SwitchToggleView(final Context context) {
        super(context);
    }

    public SwitchToggleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchToggleView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_switch_toggle;
    }

    @Override
    protected void bindViews() {
        toggleButton = (SwitchCompat) findView(R.id.switch_toggle_button);
        messageView = (TextView) findView(R.id.switch_toggle_message_view);
        // CompoundButton fires this only when the checked state actually changes, from a tap or
        // from setChecked.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (listener != null) {
                    listener.onToggled(isChecked);
                }
                setMessageVisible(isChecked);
            }
        });
    }

    public void setOnToggleChangeListener(ToggleListener l) {
        this.listener = l;
    }

    public void setLabels(@StringRes int labelOn, @StringRes int labelOff){
        toggleButton.setTextOn(getStringResource(labelOn));
        toggleButton.setTextOff(getStringResource(labelOff));
    }

    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
        // Visibility is also set here because the change callback does not run when checked
        // already equals the current state, for example setChecked(false) on an off switch.
        setMessageVisible(checked);
    }

    private void setMessageVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift when
        // the switch flips.
        messageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isChecked() {
        return toggleButton.isChecked();
    }
}
