/*
 * Base activity for the app's screens. It lazily builds the Hilt component, sends a user to the
 * splash screen when no session is active at creation, and handles session timeouts on each
 * resume. It publishes analytics events for page loads, back presses, navigation and errors. It
 * manages progress and error fragments through the fragment manager, with progress fragments found
 * by the "PROGRESS_FRAGMENT" tag. Subclasses supply getScreenName and onSessionTimeout.
 */
package com.bralenor.inventory.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.analytics.EventFactory;
import app.analytics.EventLogger;
import app.inventory.InventoryDialogsKt;
import logging.Logger;
import app.login.ProgressFragment;
import app.screens.ErrorFragment;
import app.sync.AppLocator;
import app.util.StringUtils;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.home.activity.HelpActivity;
import com.bralenor.inventory.home.activity.HomeActivity;
import com.bralenor.inventory.home.activity.SettingActivity;
import com.bralenor.inventory.home.activity.SplashActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class BaseActivity extends AppCompatActivity implements ErrorFragment.ErrorListener, BaseFragment.HelpListener, GeneratedComponentManagerHolder {


public static final String TAG = "a";
/**
 * Holds the last toast shown, so that showToast can cancel it before showing the next one. It is
 * only read and written inside runOnUiThread.
 */
public Toast toast;

/**
 * The activity's component, through which the Hilt fragments it hosts (the keyboard) get theirs.
 */
private volatile ActivityComponentManager componentManager;

@Override
public final ActivityComponentManager componentManager() {
   // Double-checked locking: the volatile field makes the instance built inside the lock visible
   // to other threads, so each activity creates only one manager.
   if(componentManager == null) {
      synchronized(this) {
         if(componentManager == null) {
            componentManager = new ActivityComponentManager(this);
         }
      }
   }
   return componentManager;
}

@Override
public final Object generatedComponent() {
   return componentManager().generatedComponent();
}

@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);

   // Subclasses can skip this check through shouldCheckSession. openSplash finishes the activity,
   // but a subclass's onCreate still continues after super.onCreate returns.
   if(shouldCheckSession() && !AppLocator.getSessionManager().isSessionActive()) {
      clearBackStack();
      openSplash();
   }
}


@Override
public void onStart() {
   final String name = getScreenName();
   // A blank screen name means no page-load event is sent; the event goes out before
   // super.onStart.
   if(!StringUtils.isBlank(name)) {
      EventLogger.publish(EventFactory.pageLoadEvent(name));
   }

   super.onStart();
}


@Override
public void onStop() {
   // Every outstanding network request is cancelled whenever the screen stops being visible.
   AppLocator.getNetworkManager().cancelAll();
   super.onStop();
}


@Override
public void onPostResume() {
   super.onPostResume();
   // The timeout is checked on every resume. The logout event is logged first, then the session is
   // reset, and only then does the subclass react. Without a timeout, any progress fragment is
   // dismissed instead.
   if(AppLocator.getSessionManager().isTimedOut()) {
      EventLogger.publish(EventFactory.logoutEvent("Time out"));
      AppLocator.getSessionManager().resetSession();
      onSessionTimeout();
   } else {
      dismissProgressFragment();
   }
}


@Override
public void onBackPressed() {
   if(getProgressFragment() != null) {
      return; // back is not handled if progress fragment is on top
   }

   // Reached only when no progress fragment is present, so presses that are swallowed are never
   // logged.
   EventLogger.publish(EventFactory.backEvent());
   super.onBackPressed();
}


@Override
public void onRetryClick(int errorCode) {
   // A retry on the error screen is routed to onDialogResult, carrying the error code the screen
   // was built with.
   onDialogResult(errorCode);
}


/**
 * The error screen's button was pressed; requestCode is the error code it showed.
 */
public void onDialogResult(int requestCode) {
}


@Override
public void onHelpRequested() {
   startActivity(new Intent(this, HelpActivity.class));
}

public abstract String getScreenName();


public abstract void onSessionTimeout();


/**
 * Return false to skip the session check in onCreate.
 */
public boolean shouldCheckSession() {
   return true;
}


public void dismissProgressFragment() {
   Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT");

   if(progressFragment == null) {
      Logger.d(TAG, "Could'nt find the fragment by tag :PROGRESS_FRAGMENT");
      return;
   }
   // This pops the topmost back-stack entry. That entry is the progress fragment when
   // replaceWithProgress or addProgressFragment made the last addition.
   getSupportFragmentManager().popBackStack();
}

public Fragment findFragment(String tag) {
   return getSupportFragmentManager().findFragmentByTag(tag);
}

public ProgressFragment getProgressFragment() {
   // Returns null when no fragment carries the tag. A fragment of another type under this tag
   // throws ClassCastException.
   return (ProgressFragment) getSupportFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT");
}

public boolean hasFragment(String tag) {
   return getSupportFragmentManager().findFragmentByTag(tag) != null;
}

public void trackScreen(String name) {
   final String screenName = getScreenName();
   if(StringUtils.isBlank(screenName)) {
      return;
   }
   // The event records a move from name to the current screen, and it is skipped when the current
   // screen name is blank.
   EventLogger.publish(EventFactory.navigationEvent(name, screenName));
}


public void openHome(boolean sessionTimedOut) {
   Intent homeIntent = new HomeActivity.HomeIntentBuilder(this)
         .setSessionTimedOut(sessionTimedOut)
         .getIntent();
   // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and closes the activities
   // above it; this activity is then finished.
   homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   startActivity(homeIntent);
   finish();
}

public final void openSplash() {
   Intent splashIntent = new Intent(this, SplashActivity.class);
   splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   startActivity(splashIntent);
   finish();
}

public final void clearBackStack() {
   // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is queued
   // per entry. executePendingTransactions then runs all of them, so the stack is empty on return.
   for(int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
      getSupportFragmentManager().popBackStack();
   }
   getSupportFragmentManager().executePendingTransactions();
}


public void replaceFragment(@IdRes int containerId, Fragment fragment, String tag) {
   getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
}


public void showErrorDialog(String requestPath, final int errorCode, @IdRes int id, int statusCode) {
   String title, errorMessage, buttonLabel;
   // Codes 1000 to 1006 pick specific strings. 1004 to 1006 get an OK button and the rest get
   // Retry. Any other code falls back to the generic server-failure text. For example, 1005 reuses
   // the wrong-credential title with the forbidden message.
   switch(errorCode) {
      case 1000:
         title = getString(R.string.wrong_credential_title);
         errorMessage = getString(R.string.wrong_credential_message);
         buttonLabel = getString(R.string.error_retry);
         break;
      case 1001:
         title = getString(R.string.server_failure_title);
         errorMessage = getString(R.string.communication_error);
         buttonLabel = getString(R.string.error_retry);
         break;
      case 1002:
         title = getString(R.string.no_network_title);
         errorMessage = getString(R.string.no_network_message);
         buttonLabel = getString(R.string.error_retry);
         break;
      case 1003:
         title = getString(R.string.update_failed_title);
         errorMessage = getString(R.string.update_failed_message);
         buttonLabel = getString(R.string.error_retry);
         break;
      case 1004:
         title = getString(R.string.re_login_title);
         errorMessage = getString(R.string.re_login_message);
         buttonLabel = getString(R.string.ok_label);
         break;
      case 1005:
         title = getString(R.string.wrong_credential_title);
         errorMessage = getString(R.string.forbidden_message);
         buttonLabel = getString(R.string.ok_label);
         break;
      case 1006:
         title = getString(R.string.inventory_disabled_title);
         errorMessage = getString(R.string.inventory_disabled_message);
         buttonLabel = getString(R.string.ok_label);
         break;
      default:
         title = getString(R.string.server_failure_title);
         errorMessage = getString(R.string.server_failure_message);
         buttonLabel = getString(R.string.error_retry);
         break;
   }
   // The event detail is the screen name and the chosen title, joined by a comma.
   EventLogger.publish(EventFactory.errorEvent(requestPath, statusCode, String.format("%s,%s", getScreenName(), title)));
   ErrorFragment fragment = ErrorFragment.newInstance(errorCode, title, errorMessage, buttonLabel, canShowDialog());

   // Adding to the back stack under ErrorFragment.TAG means back removes the error screen and
   // brings back the previous content.
   getSupportFragmentManager().beginTransaction().replace(id, fragment, ErrorFragment.TAG).addToBackStack(ErrorFragment.TAG).commit();
}

/**
 * Its result is passed to ErrorFragment.newInstance; override it to change that flag.
 */
public boolean canShowDialog() {
   return true;
}


public void replaceWithProgress(@IdRes int containerId, String message) {
   // Replace swaps out the container content, while addProgressFragment overlays it. The two pass
   // false and true to newInstance. Both go on the back stack under the progress tag, so
   // onBackPressed ignores back while either is showing.
   getSupportFragmentManager().beginTransaction().replace(containerId, ProgressFragment.newInstance(message, false), "PROGRESS_FRAGMENT").addToBackStack("PROGRESS_FRAGMENT").commit();
}


public void addProgressFragment(@IdRes int containerId, String message) {
   getSupportFragmentManager().beginTransaction().add(containerId, ProgressFragment.newInstance(message, true), "PROGRESS_FRAGMENT").addToBackStack("PROGRESS_FRAGMENT").commit();
}


public void showShortToast(String s) {
   showToast(s, Toast.LENGTH_SHORT);
}


@Override
public void onSettings() {
   startActivity(new Intent(this, SettingActivity.class));
}


@Override
public void onHelp() {
   // Unlike onHelpRequested, this path also records a navigation event to the help screen.
   trackScreen(getString(R.string.help_title));
   startActivity(new Intent(this, HelpActivity.class));
}


public final void showToast(final String msg, final int duration) {
   // Posting to the UI thread lets this be called from any thread. Cancelling the previous toast
   // keeps messages from queueing up behind each other.
   runOnUiThread(new Runnable() {
      @Override
      public void run() {
         if(toast != null) {
            toast.cancel();
         }
         toast = Toast.makeText(BaseActivity.this, msg, duration);
         toast.show();
      }
   });
}


public void showTroubleSignIn() {
   InventoryDialogsKt.showTroubleSignIn(getSupportFragmentManager(), this);
}

}
