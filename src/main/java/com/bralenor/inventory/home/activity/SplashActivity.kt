/*
 * Runs the splash flow. If the device is offline, it shows an error fragment and stops; otherwise
 * it shows the welcome fragment, starts a config refresh and watches the status LiveData. A
 * SUCCESS status moves on to the next screen, a FAILED status shows the same error as being
 * offline, and closing the error dialog finishes the activity. Session checks are skipped on this
 * screen.
 */
package com.bralenor.inventory.home.activity

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.activity.viewModels

import app.analytics.EventFactory
import app.analytics.EventLogger
import base.BaseFragmentActivity
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.config.ConfigStatus
import app.screens.ErrorFragment
import app.login.WelcomeFragment
import app.attrs.ServiceLocator
import app.inventory3.ConfigViewModel

/**
 * A splash screen that shows the welcome screen while the config is refreshed.
 */
internal class SplashActivity : BaseFragmentActivity() {
    override fun shouldCheckSession(): Boolean {
        return false
    }

    override fun getScreenName(): String {
        return "Splash"
    }

    override fun onSessionTimeout() {
        // Not implemented
    }

    /**
     * Every dialog result closes the splash, whatever its request code, so dismissing the error
     * leaves the app.
     */
    override fun onDialogResult(requestCode: Int) {
        finish()
    }

    val viewModel: ConfigViewModel by viewModels()

    /**
     * Replaces the container's fragment with an error dialog under request code 1001. It also logs
     * a Connectivity error event whose detail is the screen name and the title joined by a comma,
     * for example Splash,<title>.
     */
    @SuppressLint("StringFormatInvalid")
    fun showNoNetworkError() {
        val errorTitle: String = getString(R.string.no_network_title)
        replaceFragmentFromTop(
            R.id.splash_fragment_container,
            ErrorFragment.newInstance(
                1001,
                errorTitle,
                getString(R.string.no_network_message),
                getString(R.string.ok_label),
                true
            ),
            ErrorFragment.TAG
        )
        EventLogger.publish(
            EventFactory.errorEvent(
                "Connectivity", 0, String.format(
                    "%s,%s",
                    getScreenName(), errorTitle
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Returning here means that while offline no welcome fragment is shown and no config
        // refresh starts.
        if (!ServiceLocator.getDeviceStatus().isConnected()) {
            showNoNetworkError()
            return
        }
        replaceFragmentFromTop(
            R.id.splash_fragment_container,
            WelcomeFragment.newInstance(),
            WelcomeFragment.TAG
        )

        // Force a config refresh.
        // The refresh starts before observing, and results arrive through the status LiveData tied
        // to this activity's lifecycle.
        viewModel.refreshConfig()
        viewModel.configStatus.observe(this, { status ->
            handleConfigStatus(
                this,
                status
            )
        })
    }

    companion object {
        private val TAG: String = SplashActivity::class.java.getSimpleName()

        private val MAX_DELAY = 8
        /**
         * A null status, or any status other than SUCCESS or FAILED, is ignored, so the welcome
         * fragment stays up until one of those two arrives.
         */
        private fun handleConfigStatus(activity: SplashActivity, status: ConfigStatus?) {
            if (status == null) {
                return
            }
            when (status) {
                ConfigStatus.SUCCESS -> activity.launchNextScreen(false)
                ConfigStatus.FAILED -> activity.showNoNetworkError()
                else -> {}
            }
        }
    }
}
