/*
 * Swaps login, home, prep forecast, progress and error fragments in one container and reacts to
 * the listener callbacks from those screens. On a fresh create it shows home if the session
 * manager reports an active session and login otherwise, and onPostResume falls back to login if
 * the session lapses while home is showing. Sign-in checks connectivity, shows progress and hands
 * an InventoryLoadCallback to the network manager. That callback either stores the due items and
 * resets to home, or dismisses progress and shows an error. Sign-out, back press and session
 * timeout all act on the session manager reached through AppLocator.
 */
package com.bralenor.inventory.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralenor.byod.inventory.R;
import com.bralenor.ecommerce.inventory.dto.InventoryDataDto;
import com.bralenor.inventory.common.BaseActivity;
import com.bralenor.inventory.count.activity.InventoryActivity;

import app.analytics.EventFactory;
import app.analytics.EventLogger;
import app.analytics.SessionCleaner;
import content.ContentSyncTask;
import storage.InventoryManager;
import logging.Logger;
import app.login.HomeFragment;
import app.login.LoginFragment;
import app.login.PrepForecastFragment;
import app.login.ProgressFragment;
import app.attrs.ServiceLocator;
import app.screens.ErrorFragment;
import session.SessionState;
import app.sync.AppLocator;
import task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the login, home and prep forecast screens.
 */
public class HomeActivity extends BaseActivity implements HomeFragment.HomeListener, LoginFragment.LoginListener,
    PrepForecastFragment.PrepForecastListener
{

    public static final String TAG = HomeActivity.class.getSimpleName();


    /**
     * This screen opts out of the base session check and instead chooses between login and home
     * itself in onCreate and onPostResume.
     */
    @Override
    public boolean shouldCheckSession() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * Only records the timeout in the launch intent. showLoginFragment later reads this extra, so
     * the next login screen is created with its timeout flag set.
     */
    @Override
    public void onSessionTimeout() {
        getIntent().putExtra(HomeIntentBuilder.TIMED_OUT,true);
    }

    @Override
    public void onSettings() {
        startActivity(new Intent(this,SettingActivity.class));
    }

    /**
     * Inventory and session data are cleared before the logout event and the login screen, so
     * login starts from an empty session.
     */
    @Override
    public void onSignOut() {
        InventoryManager.getInstance().clear();
        AppLocator.getSessionManager().clear();
        EventLogger.publish(EventFactory.logoutEvent("User"));
        showLoginFragment();
    }

    @Override
    public void onEditSaved() {
        // Finds the prep forecast screen by the tag onPrepForecast gave it; the result is null if
        // that screen is not in the fragment manager.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PrepForecastFragment.class.getSimpleName());
        AppLocator.getInventoryManager().sendEnhancedItems(fragment);
    }

    @Override
    public void onSccTracker() {
        String helpUrl = AppLocator.getSessionManager().getHelpUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
        startActivity(intent);
    }

    /**
     * The error fragment sits on the back stack, so popping it reveals the screen beneath.
     * errorCode is not used.
     */
    @Override
    public void onRetryClick(int errorCode) {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds the intent that launches this activity. TIMED_OUT is the same extra that
     * onSessionTimeout writes and showLoginFragment reads, which defaults to false when absent.
     */
    public static class HomeIntentBuilder {

        public static final String TIMED_OUT = "home.extra.session.timed.out";

        public Intent intent;

        public HomeIntentBuilder(Context context) {
            intent = new Intent(context, HomeActivity.class);
        }

        public HomeIntentBuilder setSessionTimedOut(boolean timedOut)
        {
            intent.putExtra(TIMED_OUT,timedOut);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The first screen is chosen only on a fresh start. After recreation the fragment manager
        // restores the previous fragment, and adding another would stack a duplicate. Feature
        // flags are still reinitialized on every create.
        if(savedInstanceState==null)
        {
            if(AppLocator.getSessionManager().isActive())
            {
                showHomeFragment();
            } else
            {
                openLogin();
            }

        }
        ServiceLocator.getFeatureFlags().reinitialize();
    }

    public final void openLogin() {
        showLoginFragment();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Only the home screen is swapped for login when the session is no longer active; any
        // other screen is left in place.
        if(!AppLocator.getSessionManager().isActive() && hasFragment(HomeFragment.TAG)) {
            openLogin();
        }
    }

    /**
     * Both success paths of InventoryLoadCallback end here, running the session cleaner before
     * home is shown.
     */
    public final void resetAndShowHome() {
        new SessionCleaner().clean();
        showHomeFragment();
    }

    private void showLoginFragment() {
        final boolean hideMenu = false;
        // False unless onSessionTimeout or HomeIntentBuilder.setSessionTimedOut put the extra on
        // the intent that started this activity.
        final boolean sessionTimeout = getIntent().getBooleanExtra(HomeIntentBuilder.TIMED_OUT,false);
        super.replaceFragment(R.id.home_fragment_container, LoginFragment.Companion.newInstance(hideMenu, sessionTimeout), LoginFragment.Companion.getLogTag());
    }

    public final void openInventory() {
        startActivity(new Intent(this, InventoryActivity.class));
    }

    public final void showFragment(Fragment fragment, String tag) {
        super.replaceFragment(R.id.home_fragment_container, fragment, tag);
    }

    public final void showHomeFragment() {
        showFragment(HomeFragment.newInstance(),HomeFragment.TAG);
    }

    /**
     * Starts a new count before opening the inventory screen, whereas onResumeOrder restores the
     * saved session instead.
     */
    public final void startInventoryCounting() {
        InventoryManager.getInstance().start();
        openInventory();
    }

    @Override
    public void onStartOrder() {
        trackScreen(getString(R.string.home_menu_start));
        startInventoryCounting();
    }

    @Override
    public void onResumeOrder() {
        trackScreen(getString(R.string.home_menu_resume));
        // Restores the session from the session id kept in preferences, so the inventory screen
        // continues the earlier order.
        AppLocator.getSessionManager().restore(ServiceLocator.getPreferences().getSessionId());
        openInventory();
    }

    @Override
    public void onPrepForecast() {
        trackScreen(getString(R.string.home_menu_prep_forecast));
        // Tagged with the class simple name, which is the tag onEditSaved looks up.
        super.replaceFragment(R.id.home_fragment_container,PrepForecastFragment.Companion.create(),PrepForecastFragment.class.getSimpleName());
    }

    @Override
    public void onInventory() {
        showFragment(HomeFragment.newInstance(),HomeFragment.TAG);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        if (fragment instanceof PrepForecastFragment) {
            PrepForecastFragment prepForecastFragment = (PrepForecastFragment)fragment;
            // while editing the forecast, back asks to close the editor instead of leaving
            if (prepForecastFragment.isEditing()) {
                prepForecastFragment.showCloseConfirmDialog();
                return;
            }
        }
        // Any back press not taken by the forecast editor closes the screen, and the logout event
        // and session clear happen before the default handling.
        EventLogger.publish(EventFactory.logoutEvent("App Closed"));
        AppLocator.getSessionManager().clear();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        // The state manager is started before the base onStart runs.
        AppLocator.getStateManager().start();
        super.onStart();
    }

    public final void showProgressMessage(String message) {
        super.replaceWithProgress(R.id.home_fragment_container, message);
    }

    private void showErrorFragment(String requestPath,int errorCode,int statusCode) {
        super.showErrorDialog(requestPath,errorCode,R.id.home_fragment_container,statusCode);
    }

    @Override
    public void onEditFailed() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ErrorFragment fragment = ErrorFragment.newInstance(1002, getString(R.string.no_network_title),getString(R.string.no_network_message),getString(R.string.error_retry), canShowDialog());
        String tag = ErrorFragment.TAG;
        // Adds the error fragment on top of the current screen and puts it on the back stack, so
        // the popBackStack in onRetryClick removes only this error.
        transaction.add(R.id.home_fragment_container,fragment,tag).addToBackStack(tag).commit();

    }

    public final void storeInventoryItems(List<String> items) {

        // In all-items mode the sync task gets an empty list instead of the items, but the given
        // list is still saved in session state. For example, items [a, b] in all-items mode sync
        // [] and store [a, b].
        if(AppLocator.getSessionManager().getState().isAllItems())
        {
            InventoryManager.sync(new ContentSyncTask(getContentResolver(),new ArrayList<String>()));
        } else
        {
            InventoryManager.sync(new ContentSyncTask(getContentResolver(),items));
        }

        AppLocator.getSessionManager().getState().setItems(items);
    }


    @Override
    public void onSignIn(String store,String username, String pwd) {
        // The user id is recorded before the connectivity check, so it is set even when the
        // offline error is shown.
        AppLocator.getSessionManager().getState().setUserId(username);
        if(ServiceLocator.getDeviceStatus().isConnected())
        {
            showProgressMessage(getString(R.string.sign_in_progress_message));
            // The store id comes from preferences; the store argument goes only to the login call.
            AppLocator.getSessionManager().getState().setStoreId(ServiceLocator.getPreferences().getStoreId());
            AppLocator.getNetworkManager().loginWithInventoryCallback(store, username, pwd, new InventoryLoadCallback(username));
        } else
        {
            showErrorFragment("Connectivity",1002,0);
        }

    }

    @Override
    public void onTroubleLoggingIn() {
        showTroubleSignIn();
    }

    /**
     * Receives the outcomes of the login and inventory load started in onSignIn. Each failure
     * callback dismisses progress, logs, and shows an error built from a service name, a code and
     * the status code. Both success callbacks store the due items and end in resetAndShowHome.
     */
    public class InventoryLoadCallback implements app.sync.InventoryManager.InventoryCallback {

        public String username;

        public InventoryLoadCallback(String username) {
            this.username = username;
        }

        @Override
        public void onLoadStarted() {
            showLoadingMessage("Loading Inventory...");
        }

        /**
         * This success path stores items and shows home directly, with no background save of
         * inventory data.
         */
        @Override
        public void onCountFrequencyDue(List<String> items) {
            storeInventoryItems(items);
            dismissProgressFragment();
            // The user id is set again from the name captured when onSignIn created this callback.
            AppLocator.getSessionManager().getState().setUserId(username);
            EventLogger.publish(EventFactory.loginEvent());
            resetAndShowHome();
        }

        @Override
        public void onInventoryLoadFailed() {
            dismissProgressFragment();
            Logger.error(TAG,"Request failed to load inventory");
            showErrorFragment("Inventory-Service",1001,0);
        }

        @Override
        public void onUnauthorized(int statusCode) {
            dismissProgressFragment();
            Logger.error(TAG,String.format("UnAuthorized to access Inventory service with status code :%s",statusCode));
            showErrorFragment("Inventory-Service",1000,statusCode);
        }

        @Override
        public void onInventoryDisabled(int statusCode) {
            dismissProgressFragment();
            Logger.error(TAG,"Request failed inventory disabled");
            showErrorFragment("Inventory-Disabled",1006,statusCode);
        }

        @Override
        public void onNetworkError() {
            dismissProgressFragment();
            Logger.error(TAG,"Request failed to load inventory");
            showErrorFragment("OAuth-Service",1001,0);
        }

        @Override
        public void onLoginError(int statusCode) {
            dismissProgressFragment();
            Logger.error(TAG,String.format("Login Failed with status code : %s",statusCode));
            showErrorFragment("OAuth-Service",1000,statusCode);
        }

        @Override
        public void onLoadError(int statusCode) {
            dismissProgressFragment();
            Logger.error(TAG,String.format("Failed to login with response status code : %s",statusCode));
            showErrorFragment("OAuth-Service",1001,statusCode);
        }

        @Override
        public void onInventoryReady(final InventoryDataDto inventoryDataDto) {
            storeInventoryItems(inventoryDataDto.getCountFrequencyDueToday());

            // Saving the inventory data and publishing the login event go in doInBackground.
            // Dismissing progress and showing home go in onResult.
            new BackgroundTask<Void>().run(HomeActivity.this, new BackgroundTask.BackgroundTaskCallback<Void>() {
                @Override
                public void onResult(Void result) {
                    dismissProgressFragment();
                    resetAndShowHome();
                }

                @Override
                public Void doInBackground() {
                    AppLocator.getInventoryManager().saveInventoryData(inventoryDataDto, username);
                    EventLogger.publish(EventFactory.loginEvent());
                    return null;
                }
            });
        }

        /**
         * Only updates the text of a progress fragment that is already showing; when there is
         * none, nothing happens.
         */
        public final void showLoadingMessage(String message) {
            ProgressFragment progressFragment = getProgressFragment();
            if(progressFragment!=null)
            {
                progressFragment.setMessage(message);
            }
        }
    }

    /**
     * Writes the all-items mode to preferences and re-syncs from the item list already in session
     * state.
     */
    @Override
    public void onInventoryChanged() {
        SessionState inventoryState = AppLocator.getSessionManager().getState();

        ServiceLocator.getPreferences().setFullInventoryMode(inventoryState.isAllItems());

        storeInventoryItems(inventoryState.getItems());

        // The event names either the all-items label or the items joined by commas, so [a, b]
        // gives "a,b".
        EventLogger.publish(EventFactory.inventoryTypeChangeEvent(inventoryState.isAllItems() ? getString(R.string.inventory_all_items) : TextUtils.join(",",inventoryState.getItems())));

    }


}
