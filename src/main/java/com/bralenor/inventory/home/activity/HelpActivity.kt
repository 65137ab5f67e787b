/*
 * Shows the help layout without any session check and hands the window's root view to
 * setupRootView.
 */
package com.bralenor.inventory.home.activity

import android.os.Bundle
import android.view.View

import app.util.ViewUtils.setupRootView

import com.bralenor.byod.inventory.R
import com.bralenor.inventory.common.BaseActivity

/**
 * A simple activity to handle all the help related information.
 */
internal class HelpActivity : BaseActivity() {
    override fun shouldCheckSession(): Boolean {
        return false
    }

    override fun getScreenName(): String {
        return "Help"
    }

    override fun onSessionTimeout() {
        // Not implemented
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // Calling getRootView on the content frame climbs to the window's top-level view, so
        // setupRootView gets the whole view tree, not just the inflated layout.
        val rootView: View = findViewById<View>(android.R.id.content).getRootView()
        setupRootView(rootView)
    }
}
