/*
 * Compound view that shows the store id title and the begin business date from the current
 * session, plus a menu button. Its superclass inflates getLayoutId, and onLayoutInflated then
 * fills the texts and hooks up the button. The constructor reads the showTitle attribute from the
 * XML attributes.
 */
package com.bralenor.inventory.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.attrs.StyleableAttrs;
import app.inventory.BusinessDates;
import session.SessionState;
import app.sync.AppLocator;
import app.ui.InflatingLinearLayout;

import com.bralenor.byod.inventory.R;

/**
 * A view containing StoreId and Begin Date.
 * Use this in situations where the info should be displayed.
 */
public class StoreInfoView extends InflatingLinearLayout {
    public boolean showTitle = true;
    public MenuListener menuListener;

    public StoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_store_info;
    }

    @Override
    public void onLayoutInflated() {
        final TextView storeNumberView = findViewById(R.id.store_number_view);
        final TextView businessDateView = findViewById(R.id.store_business_date);

        // Both texts are set here from the session state as it stands when the layout is inflated.
        final SessionState inventoryState = AppLocator.getSessionManager().getInventoryState();

        if(inventoryState.isDemo()) {
            storeNumberView.setText(getString(R.string.store_id_title_demo));
        } else {
            storeNumberView.setText(getString(R.string.store_id_title));
        }

        // Demo sessions show a fixed demo date from BusinessDates; other sessions show their
        // formatted business date.
        final String date = inventoryState.isDemo()
                ? BusinessDates.demoDate()
                : BusinessDates.format(inventoryState.getBusinessDate());
        // The label resource is filled with the date and parsed as HTML, so any markup in the
        // string renders as styling.
        businessDateView.setText(Html.fromHtml(getFormattedString(R.string.begin_date_label, date)));

        findChildView(R.id.store_menu_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setMenuListener has been called do nothing.
                if (null != menuListener) {
                    menuListener.showMenu(v);
                }
            }
        });
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.STORE_INFO_VIEW, 0, 0);
        try {
            // Index 0 of the STORE_INFO_VIEW attribute set defaults to true when the attribute is
            // absent. recycle runs in finally, so the TypedArray is released even if reading
            // throws.
            showTitle = typedArray.getBoolean(0, true);
        } finally {
            typedArray.recycle();
        }
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public interface MenuListener {
        void showMenu(View view);
    }
}
