package com.bralenor.inventory

import app.login.HomeFragment
import app.login.LoginFragment
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.home.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in and the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    private fun signIn(store: String, user: String, password: String): AppHost =
        host.launch().until("sign-in") { activity is HomeActivity && fragment(LoginFragment.logTag) != null }
            .type(R.id.marketAutoCompleteTextView, host.app.getString(R.string.market_ireland))
            .type(R.id.storeTextInput, store).type(R.id.loginUserIdView, user).type(R.id.loginUserPasswardView, password)
            .click(R.id.loginSignInButton)

    @Test
    fun signInLoadsTheStoreAndShowsHome() {
        signIn("1234", "manager", "Count1234!").until("home") { fragment(HomeFragment.TAG)?.isResumed == true }
        println(host.texts())
        println(host.server.requestLog)
    }
}
