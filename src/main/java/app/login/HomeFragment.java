/*
 * Runs the home menu screen, whose menu clicks go to a HomeListener that the host activity
 * supplies in onAttach and onDetach clears; the four menu click handlers do nothing while none is
 * set. onViewCreated must run first, since it finds every view the later callbacks use and hides
 * tiles whose feature flag is off. onActivityCreated then sets the expiry reminder, starts its
 * flash animation and fills the inventory selector. Picking an option writes the all-items flag
 * into the session's inventory state, and the type-change warning dialog answers through
 * onPrimaryClick and onSecondaryClick.
 */
package app.login;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import app.analytics.EventFactory;
import app.analytics.EventLogger;
import app.attrs.ServiceLocator;
import app.inventory.DialogType;
import app.inventory.InventoryDialogsKt;
import app.inventory.InventoryExpiry;
import app.inventory3.Feature;
import storage.InventoryManager;
import session.SessionState;
import app.viewmodel.LocationListViewModel;
import app.sync.AppLocator;
import app.util.StringUtils;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.common.BaseFragment;
import com.bralenor.inventory.common.ExpandableContentView;

import dialog.BaseDialogFragment;
import dialog.BaseDialogType;

import java.util.List;

/**
 * The landing screen of the application. It displays the main menu tiles from which users may
 * start or resume an order, open the prep forecast or SCC tracker, or sign out. It also displays
 * a flashing reminder for expired coke flavors.
 */
public class HomeFragment extends BaseFragment
    implements BaseDialogFragment.BaseDialogListener {

    public static final String TAG = "g";
    /**
     * Loaded and started in onActivityCreated and cancelled in onStop, which therefore expects
     * onActivityCreated to have run.
     */
    public ObjectAnimator flashAnimator;

    /**
     * Implemented by the host activity; onAttach keeps it only when the activity implements this
     * interface.
     */
    public interface HomeListener {

        void onSignOut();

        void onResumeOrder();

        void onPrepForecast();

        void onStartOrder();

        void onSccTracker();

        void onInventoryChanged();
    }

    public TextView reminderView;
    /**
     * Label of the collapsed selector, taken from the separately inflated contracted layout rather
     * than the fragment's view; bindInventoryOption compares option texts against it.
     */
    public TextView inventoryTypeView;
    public TextView fullView;
    public TextView defaultView;
    public ExpandableContentView expandableView;
    public HomeListener listener;
    public Button startButton;

    public LocationListViewModel viewModel;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The button label doubles as state: onResume sets the resume string when InventoryManager
     * reports a positive count, so a label equal to it calls onResumeOrder and any other label,
     * such as the start string, calls onStartOrder.
     */
    public final void onStartClick(View view) {
        if (listener != null) {
            String resumeText = startButton.getText().toString();
            if (StringUtils.equalsNullSafe(getString(R.string.home_menu_resume), resumeText)) {
                listener.onResumeOrder();
            } else {
                listener.onStartOrder();
            }

        }
    }

    public final void onPrepForecastClick(View view) {
        if (listener != null) {
            listener.onPrepForecast();
        }
    }

    public final void onSccTrackerClick(View view) {
        if (listener != null) {
            listener.onSccTracker();
        }
    }

    public final void onSignOutClick(View view) {
        if (listener != null) {
            listener.onSignOut();
        }
    }

    public final void onExpandableClick(View view) {
        expandableView.toggleExpanded();
    }

    /**
     * The label takes the tapped text and the selector toggles back before the session flag is
     * written and the host is told through onInventoryChanged; the other option is greyed, and the
     * chosen one is set black last.
     */
    public final void onInventoryTypeSelected(TextView textField, boolean allItems, View view) {
        inventoryTypeView.setText(textField.getText());
        expandableView.toggleExpanded();
        AppLocator.getSessionManager().getInventoryState().setAllItems(allItems);
        if (allItems) {
            defaultView.setTextColor(getActivity().getResources().getColor(android.R.color.darker_gray));
            // Shown unless the user earlier checked the dialog's box, which onPrimaryClick stores
            // in this preference.
            if (!ServiceLocator.getPreferences().isFullInventoryNotShowAgain()) {
                InventoryDialogsKt.showTypeChangeWarning(getChildFragmentManager(), getContext());
            }

        } else {
            fullView.setTextColor(getActivity().getResources().getColor(android.R.color.darker_gray));
        }
        listener.onInventoryChanged();
        textField.setTextColor(getActivity().getResources().getColor(android.R.color.black));
    }

    /**
     * With no selected items (null or empty) the label shows the full-inventory string and the
     * selector cannot expand. For selected items A and B with the all-items flag off, defaultView
     * and the label both read "A , B", so bindInventoryOption paints defaultView black; with the
     * flag on the label shows the all-items string instead.
     */
    public final void refreshInventoryLabel() {
        List<String> selected = AppLocator.getSessionManager().getInventoryState().getSelectedItems();
        if (selected == null || selected.isEmpty()) {
            inventoryTypeView.setText(R.string.inventory_full);
            expandableView.setExpandable(false);
        } else {
            SessionState inventoryState = AppLocator.getSessionManager().getInventoryState();
            String cachedOption = StringUtils.joinWithString(inventoryState.getSelectedItems(), " , ");
            defaultView.setText(cachedOption);
            String currentOption = inventoryState.isAllItems()
                    ? getString(R.string.inventory_all_items) : cachedOption;
            inventoryTypeView.setText(currentOption);

            bindInventoryOption(defaultView, false);
            bindInventoryOption(fullView, true);
        }
    }

    /**
     * Paints an option black only when its text equals the current label and never greys it here;
     * the click listener captures allItems so each option sets its own flag.
     */
    public final void bindInventoryOption(TextView textField, boolean allItems) {
        if (textField.getText().equals(inventoryTypeView.getText())) {
            textField.setTextColor(getActivity().getResources().getColor(android.R.color.black));
        }
        textField.setOnClickListener(view -> onInventoryTypeSelected(textField, allItems, view));
    }

    public final void showReminder() {
        reminderView.setVisibility(View.VISIBLE);
        reminderView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (InventoryExpiry.isExpired(
                AppLocator.getSessionManager().getInventoryState().getExpiryDate())) {
            reminderView.setText(getString(R.string.expired_reminder_message,
                    getString(R.string.coke_expired_reminder_message)));
        } else {
            reminderView.setText(getString(R.string.expired_reminder_message, ""));
        }
        flashAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flash_color);
        flashAnimator.setTarget(reminderView);
        flashAnimator.start();
        refreshInventoryLabel();
        flashAnimator.addListener(animatorListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeListener) {
            listener = (HomeListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDetach() {
        // Dropping the reference before detaching keeps later clicks from reaching an activity the
        // fragment has left.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        int count = InventoryManager.getInstance().getCount();
        // A count of 3 shows the resume label and 0 the start label, which onStartClick later
        // reads back.
        startButton.setText(count > 0 ? R.string.home_menu_resume : R.string.home_menu_start);
    }

    @Override
    public void onStart() {
        AppLocator.getStateManager().refresh();
        super.onStart();
    }

    /**
     * Both end and cancel lead to showReminder, so the reminder stays visible in black whether the
     * flash finishes or onStop cuts it short.
     */
    public AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showReminder();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            showReminder();
        }
    };

    @Override
    public void onStop() {
        // Cancelling before removal lets the still-attached listener call showReminder.
        flashAnimator.cancel();
        flashAnimator.removeListener(animatorListener);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The two selector layouts are inflated with no parent and handed to expandableView at the
        // end of this method, so their child views are looked up on them, not on view.
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(LocationListViewModel.class);
        View contractedView = getLayoutInflater().inflate(R.layout.view_inventory_type_contracted, null);
        View expandedView = getLayoutInflater().inflate(R.layout.view_inventory_type_expanded, null);

        startButton = view.findViewById(R.id.home_start_button);
        reminderView = view.findViewById(R.id.expired_reminder_view);
        expandableView = view.findViewById(R.id.expandableView);
        inventoryTypeView = contractedView.findViewById(R.id.home_inventory_types);
        fullView = expandedView.findViewById(R.id.home_inventory_full);
        defaultView = expandedView.findViewById(R.id.home_inventory_default);
        startButton.setOnClickListener(this::onStartClick);
        // A disabled prep forecast tile is hidden; the SCC tile is also made visible explicitly
        // when its flag is on.
        if (ServiceLocator.getFeatureFlags().isFeatureEnabled(Feature.prepForecast())) {
            view.findViewById(R.id.home_menu_ll_prep_forecast).setOnClickListener(this::onPrepForecastClick);
        } else {
            view.findViewById(R.id.home_menu_ll_prep_forecast).setVisibility(View.GONE);
        }
        View sccView = view.findViewById(R.id.home_scc_tracker);
        if (ServiceLocator.getFeatureFlags().isFeatureEnabled(Feature.sccTracker())) {
            sccView.setVisibility(View.VISIBLE);
            sccView.setOnClickListener(this::onSccTrackerClick);
        } else {
            sccView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.home_menu_sign_out).setOnClickListener(this::onSignOutClick);
        bindStoreInfo(R.id.home_store_info, view);
        expandableView.addContentViews(contractedView, expandedView);
        expandableView.setOnClickListener(this::onExpandableClick);

    }

    @Override
    public String getScreenName() {
        return "Home screen";
    }

    @Override
    public void onPrimaryClick(BaseDialogType dialogType) {
        DialogType warningType = DialogType.TYPE_CHANGE_WARNING;
        if (dialogType == warningType) {
            // The preference stores whether the warning dialog's check box is checked at the
            // moment of the click, and the same value is logged.
            boolean notShowAgain = InventoryDialogsKt.isDialogCheckBoxChecked(getChildFragmentManager(),
                    warningType);
            ServiceLocator.getPreferences().setFullInventoryNotShowAgain(notShowAgain);
            EventLogger.publish(EventFactory.inventoryTypeChangeAll(notShowAgain));
        }
    }

    @Override
    public void onSecondaryClick(BaseDialogType dialogType) {
        if (dialogType == DialogType.TYPE_CHANGE_WARNING) {
            AppLocator.getSessionManager().getInventoryState().setAllItems(false);
            getActivity().recreate();
        }
    }
}
