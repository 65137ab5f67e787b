/*
 * Runs the inventory count screen: a location list, a product list, a keyboard overlay for
 * entering units, an excess-variance review, sign-in and a confirmation page. Navigation is driven
 * by the view model's inventory state, observed from onCreate: IN_PRODUCT_LIST opens the selected
 * location's products, UPDATED passes the stored upload status to handlePulseResult, and
 * FEEDBACK_UPDATED returns home. The fragment callbacks record selections in the shared state
 * manager and save counts through the InventoryManager singleton. Submission starts in
 * onFinishInventory. Its outcome comes back either through the IxveVel callbacks or through the
 * UPDATED state.
 */
package com.bralenor.inventory.count.activity;

import app.analytics.EventFactory;
import app.analytics.EventLogger;
import com.bralenor.inventory.common.BaseActivity;
import app.inventory.DialogType;
import app.inventory.InventoryDialogsKt;
import common.UnitUtils;
import app.attrs.ServiceLocator;
import dialog.BaseDialogFragment;
import dialog.BaseDialogType;
import app.ixvevel.IxveVelCache;
import app.ixvevel.IxveVelRepository;
import app.dough.KeyboardFragment;
import app.inventory.list.LocationListFragment;
import app.inventory.list.ProductListFragment;
import logging.Logger;
import app.login.LoginFragment;
import app.model.InventoryStatus;
import app.model.ModelDefaults;
import app.forecast.report.ForecastReport;
import kotlin.Unit;
import app.screens.ConfirmationFragment;
import screens.ExcessVarianceFragment;
import storage.InventoryManager;
import app.sync.AnalyticsUploader;
import app.sync.AppLocator;
import inventory.ui.ProductVarianceView;
import app.inventory.units.InventoryQuantities;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.viewmodel.LocationListViewModel;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bralenor.byod.inventory.R;
import com.bralenor.ecommerce.inventory.dto.InventoryItemDto;
import com.bralenor.inventory.home.activity.HomeActivity;
import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.InventoryLocation;
import com.bralenor.inventory.protocol.model.InventoryState;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InventoryActivity extends BaseActivity
    implements LocationListFragment.LocationListListener,
               ProductListFragment.ProductSelectionListener,
               ConfirmationFragment.ConfirmationListener,
               LoginFragment.LoginListener,
               KeyboardFragment.UnitListener,
               ProductVarianceView.OnLocationClickListener,
               ExcessVarianceFragment.ExcessVarianceListener,
               BaseDialogFragment.BaseDialogListener
{
    public static final String            TAG = InventoryActivity.class.getSimpleName();
    /**
     * Obtained in onCreate; only its inventory state is used, and that state chooses which screen
     * is shown.
     */
    public               LocationListViewModel viewModel;
    /**
     * Set from the state manager's excess variances in handlePulseResult; only its size is read
     * here.
     */
    public               List                  inventoryItems;
    /**
     * Row of the variance review being edited; set by onVarianceItemClick and read by onSaveUnit
     * to refresh that row after a save.
     */
    public int pendingPosition = 0;

    @Override
    public void onPreviousUnit(final String units, final Inventory inventory)
    {
        if(StringUtils.isBlank(units))
        {
            InventoryQuantities.resetQuantities(inventory);
        }

        final ProductListFragment listFragment = (ProductListFragment) findFragment(ProductListFragment.TAG);
        // Moves the list selection back, so getSelectedPosition below already reports the previous
        // item's position.
        final Inventory previousItem = listFragment.selectPrevious();

        if(previousItem != null)
        {
            EventLogger.publish(EventFactory.previousEvent(inventory.getCountLocationCode(),
                                                           inventory.getInventoryCode(),
                                                           previousItem.getInventoryCode(),
                                                           previousItem.getInventoryName()));
            // The unit string is split against this item's own unit types before being applied to
            // it.
            InventoryQuantities.applyQuantities(inventory,
                                                UnitUtils.buildUnitList(units, InventoryQuantities.getUnitTypes(inventory)),
                                                true);
            InventoryManager.getInstance().saveInventory(inventory);

            final KeyboardFragment keyboardFragment = (KeyboardFragment) findFragment(KeyboardFragment.TAG);
            keyboardFragment.bindInventory(previousItem, listFragment.getItemCount(), listFragment.getSelectedPosition());
        }
    }

    @Override
    public void onProductSelected(final String locationName,
                                  final Inventory inventory,
                                  final int position)
    {
        AppLocator.getStateManager().selectInventory(inventory, position);
        if (inventory != null)
        {
            EventLogger.publish(EventFactory.productClickEvent(inventory));
            final ProductListFragment fragment = (ProductListFragment) findFragment(ProductListFragment.TAG);
            showKeyboard(inventory, fragment.getItemCount(), position, false);
        }
    }

    @Override
    public String getScreenName()
    {
        if(getSupportFragmentManager().findFragmentById(R.id.inventory_fragment_container) instanceof LocationListFragment)
        {
            return "Location";
        }
        return "Product";
    }

    @Override
    public void onDone()
    {
        AppLocator.getStateManager().reset();
        closeActivity(true);
    }

    @Override
    public void onPrimaryClick(final BaseDialogType type)
    {
        if(type == DialogType.EXCESS_VARIANCES)
        {
            replaceFragment(R.id.inventory_fragment_container, ConfirmationFragment.newInstance(), ConfirmationFragment.TAG);
            InventoryManager.getInstance().commitCounts();
        }
    }

    @Override
    public void onDialogResult(final int requestCode)
    {
        getSupportFragmentManager().popBackStack();

        if(requestCode == 1004)
        {
            showLoginFragment();
        }
    }

    @Override
    public void onFinishInventory(final boolean isEmpty)
    {
        trackScreen(getString(R.string.finish_inventory));
        // Read once up front, so the same answer picks both the empty check and the IxveVel
        // upload.
        final boolean hasCounted = IxveVelCache.INSTANCE.hasCountedItems();
        final Map<String, String> counts = ForecastReport.buildCounts();
        EventLogger.publish(EventFactory.inventorySubmitEvent(ForecastReport.toRowList(counts)));

        if(!ServiceLocator.getDeviceStatus().isConnected())
        {
            showError("Connectivity", 1002, 0);
        }
        else if(AppLocator.getSessionManager().isTimedOut())
        {
            EventLogger.publish(EventFactory.logoutEvent("Time out"));
            AppLocator.getSessionManager().endSession();
            showLoginFragment();
        }
        else if(isEmpty && !hasCounted)
        {
            showShortToast(getString(R.string.submit_empty_inventory));
        }
        else
        {
            addProgressFragment(R.id.inventory_fragment_container, getString(R.string.updating_pulse));

            if(hasCounted)
            {
                // The callbacks are Kotlin function types, which is why onPulseFailed and
                // onSubmitEmpty return Unit.
                IxveVelRepository.INSTANCE.sendDoughCounts(this::onPulseFailed, () -> onSubmitEmpty(isEmpty));
            }

            if(!isEmpty)
            {
                // When the list is not empty, the confirmation is not shown here; the result
                // arrives later as the UPDATED state.
                submitInventory(counts);
            }
        }
    }

    @Override
    public void onLocationSelected(final InventoryLocation location, final int position)
    {
        EventLogger.publish(EventFactory.locationEvent(location));
        AppLocator.getStateManager().selectLocation(location, position);
    }

    public void showLocationFragment()
    {
        final LocationListFragment listFragment = new LocationListFragment();
        AppLocator.getStateManager().reset();
        getSupportFragmentManager().beginTransaction().add(R.id.inventory_fragment_container,
                                                           listFragment,
                                                           LocationListFragment.class.getSimpleName())
                                   .commit();

        // Runs the commit now, so lookups such as getScreenName find the list at once.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onSendFeedback()
    {
        replaceWithProgress(R.id.inventory_fragment_container, getString(R.string.sending_feedback));
        AnalyticsUploader.uploadActiveMq(new ModelDefaults(){
            @Override
            public void onResult(final InventoryStatus inventoryStatus) {
                if(inventoryStatus.code == 0)
                {
                    AnalyticsUploader.uploadNifi(null);
                }
                else
                {
                    // A failed first upload ends the feedback too, at home.
                    AppLocator.getStateManager().clearUploadState();
                }
            }
        });
    }

    /**
     * Maps the upload status to a screen. Codes 1, 3 and any code no label names (for example 8)
     * share the retry error 1001. The default label sits among the cases but still matches only
     * unlisted codes.
     */
    public final void handlePulseResult(final InventoryStatus status)
    {
        switch (status.code)
        {
            case 0:
                Logger.d(TAG, "Updated successfully on pulse.");
                replaceFragment(R.id.inventory_fragment_container, ConfirmationFragment.newInstance(), ConfirmationFragment.TAG);
                // After the confirmation, the codes of all counted items are collected and marked
                // as sent.
                List<String> sentItems = InventoryManager.getInstance()
                                                         .getCountedItems()
                                                         .stream()
                                                         .map(InventoryItemDto::getInventoryCode)
                                                         .collect(Collectors.toList());
                InventoryManager.getInstance().markSent(sentItems);
                break;
            case 1:
            case 3:
            default:
                Logger.d(TAG, "Failed to update on pulse. Try again");
                showError("Inventory-Service", 1001, status.getErrorCode());
                break;
            case 2:
                Logger.d(TAG, "Update Failed.");
                showError("Inventory-Service", 1003, status.getErrorCode());
                break;
            case 4:
                Logger.d(TAG, "Unauthorized , required to login");
                showError("Inventory-Service", 1004, status.getErrorCode());
                break;
            case 5:
                Logger.d(TAG, "Forbidden , required credentials");
                showError("Inventory-Service", 1005, status.getErrorCode());
                break;
            case 7:
                // items with excess variance: ask the user to review them
                inventoryItems = AppLocator.getStateManager().getExcessVariances();

                // When the state manager has no variance list, nothing is shown and the progress
                // page is already gone.
                if(inventoryItems != null)
                {
                    final int size = inventoryItems.size();
                    EventLogger.publish(EventFactory.excessiveVarianceEvent(size));
                    InventoryDialogsKt.showExcessVariances(getSupportFragmentManager(), this, size);
                }
                break;
            case 6:
                Logger.d(TAG, "Inventory disabled");
                showError("Inventory-Disabled", 1006, status.getErrorCode());
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        if(hasFragment(KeyboardFragment.TAG))
        {
            super.onBackPressed();
        }
        else if(isProductFragmentVisible())
        {
            AppLocator.getStateManager().reset();
            super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        viewModel = ViewModelProviders.of(this).get(LocationListViewModel.class);
        // The observer is attached before the first fragment is added, so a state emitted during
        // setup is not missed.
        viewModel.getInventoryState().observe(this, this::onInventoryStateChanged);
        showLocationFragment();
        ViewUtils.setupRootView(findViewById(R.id.container_root).getRootView());
    }

    @Override
    public void onTroubleLoggingIn()
    {
        showTroubleSignIn();
    }

    public final boolean isProductFragmentVisible()
    {
        return getSupportFragmentManager().findFragmentByTag(ProductListFragment.class.getSimpleName()) != null;
    }

    @Override
    public void onSignIn(final String storeNumber, final String userId, final String password)
    {
        replaceWithProgress(R.id.inventory_fragment_container, "Signing In..");
        AppLocator.getNetworkManager().loginWithCallback(storeNumber, userId, password, new app.sync.InventoryManager.LoginCallback()
        {
            @Override
            public void onNetworkError()
            {
                dismissProgressFragment();
                reportError(InventoryActivity.this, "Inventory-Service", 1001, 0);
            }

            @Override
            public void onLoginError(final int code)
            {
                dismissProgressFragment();
                reportError(InventoryActivity.this, "Inventory-Service", 1000, code);
            }

            @Override
            public void onLoginComplete()
            {
                dismissProgressFragment();
                AppLocator.getSessionManager().getUser().setUserId(userId);
                EventLogger.publish(EventFactory.loginEvent());
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Static forwarder so the anonymous login callback can raise the dialog on this activity.
     */
    public static void reportError(final InventoryActivity inventoryActivity, final String title, final int code, final int activityCode)
    {
        inventoryActivity.showError(title, code, activityCode);
    }

    public final void onInventoryStateChanged(InventoryState inventoryState)
    {
        // Read for every state but used only when the product list opens.
        final InventoryLocation location = AppLocator.getStateManager().getSelection().getLocation();

        if(inventoryState == InventoryState.IN_PRODUCT_LIST)
        {
            showProductList(location);
        }

        if(inventoryState == InventoryState.FEEDBACK_UPDATED)
        {
            navigateHome();
        }

        if(inventoryState == InventoryState.UPDATED)
        {
            handleInventoryUpdated();
        }
    }

    public final Unit onPulseFailed()
    {
        dismissProgressFragment();
        showError("Inventory-Service", 1002, 0);
        return null;
    }

    @Override
    public void onSaveUnit(final String units, final Inventory inventory, final boolean hasQuantity)
    {
        if(StringUtils.isBlank(units))
        {
            InventoryQuantities.resetQuantities(inventory);
        }
        else
        {
            InventoryQuantities.applyQuantities(inventory,
                                                UnitUtils.buildUnitList(units, InventoryQuantities.getUnitTypes(inventory)),
                                                true);
        }

        // A quantity entered from the variance review: the edited row at pendingPosition is
        // refreshed.
        if(hasQuantity)
        {
            final ExcessVarianceFragment fragment = (ExcessVarianceFragment) findFragment(ExcessVarianceFragment.class.getSimpleName());
            if(fragment != null)
                fragment.refreshItem(pendingPosition);
        }

        InventoryManager.getInstance().saveInventory(inventory);
        final ProductListFragment listFragment = (ProductListFragment) findFragment(ProductListFragment.TAG);
        if(listFragment != null)
        {
            final Inventory nextItem = listFragment.selectNext();

            if(nextItem != null)
            {
                EventLogger.publish(EventFactory.nextEvent(inventory.getCountLocationCode(),
                                                           inventory.getInventoryCode(),
                                                           nextItem.getInventoryCode(),
                                                           nextItem.getInventoryName()));

                final KeyboardFragment fragment = (KeyboardFragment) findFragment(KeyboardFragment.TAG);
                fragment.bindInventory(nextItem, listFragment.getItemCount(), listFragment.getSelectedPosition());
                return;
            }
        }

        getSupportFragmentManager().popBackStack();
    }

    /**
     * Adds the keyboard once, on the overlay container. The back-stack entry lets Back or a pop
     * remove it with the slide-down animation.
     */
    public void showKeyboard(final Inventory inventory,
                             final int itemCount,
                             final int listPosition,
                             final boolean varianceMode)
    {
        if(findFragment(KeyboardFragment.TAG) != null)
        {
            Logger.warn("Keyboard fragment is already visible");
        }
        else
        {
            Fragment fragment = KeyboardFragment.Companion.newInstance(inventory, itemCount, listPosition, varianceMode);
            getSupportFragmentManager().beginTransaction()
                                       .setCustomAnimations(R.animator.slide_in_up,
                                                            R.animator.slide_out_down,
                                                            R.animator.slide_in_up,
                                                            R.animator.slide_out_down)
                                       .add(R.id.inventory_overlay_fragment_container,
                                            fragment,
                                            KeyboardFragment.TAG)
                                       .addToBackStack(KeyboardFragment.TAG)
                                       .commit();
        }
    }

    @Override
    public void onQuantityMissing()
    {
        showShortToast(getString(R.string.quantity_missing));
    }

    /**
     * Success callback of the IxveVel upload. It finishes the submission only for an empty list;
     * otherwise the inventory upload's result does.
     */
    public final Unit onSubmitEmpty(final boolean submitEmpty)
    {
        if(submitEmpty)
        {
            dismissProgressFragment();
            replaceFragment(R.id.inventory_fragment_container, ConfirmationFragment.newInstance(), ConfirmationFragment.TAG);
        }

        return null;
    }

    public final void showProductList(InventoryLocation location)
    {
        // The location description is passed twice, once as each of two arguments.
        final ProductListFragment productListFragment = ProductListFragment.newInstance(location.getDescription(),
                                                                                        location.getCode(),
                                                                                        location.getDescription());

        // The pop is queued like the commit below, so the old list is removed before the new one
        // is added and only one product list stays on the back stack.
        if(getSupportFragmentManager().findFragmentByTag(ProductListFragment.class.getSimpleName()) != null)
        {
            getSupportFragmentManager().popBackStack();
        }

        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.inventory_fragment_container,
                                        productListFragment,
                                        ProductListFragment.class.getSimpleName())
                                   .addToBackStack(ProductListFragment.class.getSimpleName())
                                   .commit();
    }

    /**
     * A timed-out session asks for the sign-in again, on top of the count.
     */
    @Override
    public void onSessionTimeout()
    {
        showLoginFragment();
    }

    @Override
    public void onClose()
    {
        onDone();
    }

    /**
     * Ends the count: with sendFeedback the feedback is uploaded first, and the upload's end
     * brings the user home; otherwise home comes at once.
     */
    public final void closeActivity(final boolean sendFeedback)
    {
        if(sendFeedback)
        {
            onSendFeedback();
        }
        else
        {
            navigateHome();
        }
    }

    /**
     * Clears the state and starts home with CLEAR_TOP, which removes activities above an existing
     * home screen; finish then ends this one.
     */
    public final void navigateHome()
    {
        dismissProgressFragment();
        AppLocator.getStateManager().reset();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void handleInventoryUpdated()
    {
        dismissProgressFragment();
        handlePulseResult(AppLocator.getStateManager().getUpdateStatus());
    }

    @Override
    public void onVarianceItemClick(Inventory inventory, int position)
    {
        pendingPosition = position;
        showKeyboard(inventory, -1, -1, true);
    }

    public final void submitInventory(Map<String, String> counts)
    {
        AppLocator.getInventoryManager().uploadInventory(counts);
    }

    @Override
    public void onKeyboardClosed()
    {
        Fragment fragment = findFragment(ExcessVarianceFragment.class.getSimpleName());
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        showLocationFragment();
        AppLocator.getStateManager().resumeCount();
    }

    public final void showError(final String title, final int errorCode, final int activityCode)
    {
        this.showErrorDialog(title, errorCode, R.id.inventory_fragment_container, activityCode);
    }

    @Override
    public void onSecondaryClick(BaseDialogType type)
    {
        if(type == DialogType.EXCESS_VARIANCES)
        {
            replaceFragment(R.id.inventory_fragment_container,
                            ExcessVarianceFragment.newInstance(),
                            ExcessVarianceFragment.class.getSimpleName());
        }
    }

    public final void showLoginFragment()
    {
        replaceFragment(R.id.inventory_fragment_container,
                        LoginFragment.Companion.newInstance(true, false),
                        LoginFragment.Companion.getLogTag());
    }
}
