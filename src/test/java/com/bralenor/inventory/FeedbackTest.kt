/*
 * Drives the app through an AppHost under Robolectric to check what follows a submitted count: the
 * confirmation screen and its feedback form, the events that reach the server's two analytics
 * channels, the local event log, Firebase event logging and Crashlytics recording. submitACount
 * walks sign-in, one counted item and finishing the count, and two tests start from the
 * confirmation screen it leaves. events flattens an analytics upload body into strings that
 * assertions can look up. Store "1234" is used both to sign in and to look up what the server
 * received.
 */
package com.bralenor.inventory

import android.preference.PreferenceManager
import android.view.View
import android.widget.RadioButton
import analytics.AnalyticsPayload
import analytics.LocalEventListener
import app.analytics.EventFactory
import app.analytics.EventLogger
import app.inventory.ConfirmationText
import app.model.InventoryStatus
import app.model.ModelDefaults
import app.screens.ConfirmationFragment
import app.screens.ErrorFragment
import app.login.LoginFragment
import app.sync.AnalyticsUploader
import app.sync.AppLocator
import auth.OAuthToken
import com.android.volley.toolbox.Volley
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.home.activity.HomeActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.request.AnalyticsUploadService
import storage.LocalStore

/** Confirmation, feedback upload, the event log and crash reporting, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own
     * AppHost.
     */
    private val host = AppHost()
    /**
     * A getter rather than a stored value, so each use asks FirebaseAnalytics for the instance
     * bound to host.app at that moment.
     */
    private val firebase get() = FirebaseAnalytics.getInstance(host.app)

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun close() = host.end()

    /**
     * Picks Freezer, then Chicken Wings, enters 2 Lb and goes next, then presses back and idles
     * before finishCount; the chain returns only once the ConfirmationFragment is resumed, so
     * callers start on the confirmation screen.
     */
    private fun submitACount(): AppHost = host.signIn().startCount()
        .tapRow(R.id.location_list_view, "Freezer").tapRow(R.id.product_list_view, "Chicken Wings")
        .keys("2", "Lb").click(R.id.keyboard_next_button)
        .apply { activity.onBackPressed() }
        .idle().finishCount().until("confirmation") { fragment(ConfirmationFragment.TAG)?.isResumed == true }

    /** The events of an analytics body, as "action:values:verbatim". */
    private fun events(body: String): List<String> = JSONObject(body).getJSONArray("events").let { events ->
        (0 until events.length()).map { events.getJSONObject(it).getJSONObject("event") }
            .map { "${it.getString("action")}:${it.optJSONArray("values")}:${if (it.isNull("verbatim")) "" else it.getString("verbatim")}" }
    }

    @Test
    fun feedbackOnTheConfirmationIsSentAndStoredByTheServer() {
        submitACount()
        // The expected wording comes from ConfirmationText.format of the session's
        // orderConfirmation, so no time is written into the test; it must begin with "at " and end
        // a shown text as "submitted <text>.".
        val submitted = ConfirmationText.format(AppLocator.sessionManager.getInventoryState().orderConfirmation)
        assertTrue(submitted.startsWith("at ") && host.texts().any { it.endsWith("submitted $submitted.") })
        assertEquals(View.VISIBLE, host.view<View>(R.id.confirmation_feedback_layout).visibility)
        host.click(R.id.feedbackRating).click(R.id.feedbackSuggestion)
        // Radio button 4 gives the rating "4" that opens the Feedback event's values below.
        host.view<RadioButton>(R.id.radioButton4).performClick()
        // Traced to the events: explanation "Quick", comparison "Faster" and contact "me" become
        // Feedback with values ["4","Quick","me"] and verbatim Faster; suggestion "More units" and
        // contact "555" become Bug report with values ["","More units","555"] and no verbatim.
        host.type(R.id.textExplanation, "Quick").type(R.id.textComparision, "Faster").type(R.id.scoreContactEditText, "me")
            .type(R.id.suggestionTextBox, "More units").type(R.id.bugReportContactTextBox, "555")
        // The server is only read after closing the confirmation and waiting for HomeActivity.
        host.click(R.id.confirmation_close_button).until("home") { activity is HomeActivity }

        // Both channels must carry the same two events; the channel name is the assertion message,
        // so a failure says which one.
        for (channel in listOf("activemq", "nifi")) {
            // Each body becomes "action:values:verbatim" strings; a null verbatim turns into an
            // empty string, which is why the Bug report string ends in a bare colon.
            val sent = host.server.getAnalyticsBodies("1234", channel).flatMap { events(it) }
            assertTrue(channel, "Feedback:[\"4\",\"Quick\",\"me\"]:Faster" in sent)
            assertTrue(channel, "Bug report:[\"\",\"More units\",\"555\"]:" in sent)
        }
        // After a successful upload, no line of the stored activeMq payload holds a Feedback
        // event; orEmpty makes a null payload count as having none.
        assertTrue(LocalStore.getInstance().activeMqPayload.orEmpty().lines().none { "\"Feedback\"" in it })
    }

    @Test
    fun aFailedUploadIsLoggedAndTheCountStillEndsAtHome() {
        submitACount()
        // Clears earlier events so that single below sees only what this close logs.
        firebase.clearLoggedEvents()
        // Points the environment preference at an address whose requests fail, so the upload fails
        // as the assertions expect; commit writes synchronously, before the close is clicked.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
            .putString("prefs_universal_environment", "http://127.0.0.1:1/").commit()
        host.click(R.id.confirmation_close_button).until("home") { activity is HomeActivity }
        // single also fails the test if the failure is logged twice or not at all.
        val failure = firebase.loggedEvents.single { it.name == "analytics_upload_failed" }.params
        assertEquals(listOf("Request failed", "1234"), listOf(failure.getString("errorDescription"), failure.getString("storeId")))
        // The failed upload leaves the Feedback event in the stored payload.
        assertTrue("\"Feedback\"" in LocalStore.getInstance().activeMqPayload.orEmpty())
    }

    @Test
    fun aPublishedEventReachesTheLocalLogTheUploadStoreAndFirebase() {
        host.signIn()
        // One logout event with the value "Log check" is published after sign-in and then looked
        // for in three places in turn.
        val event = EventFactory.logoutEvent("Log check")
        EventLogger.publish(event)
        // The newest line of the local log must contain every field below as text, including the
        // device id and store "1234"; the line itself is the assertion message.
        val line = LocalEventListener.logFile().readLines().last()
        val stamps = listOf(event.timeStampLocal, event.timeStampUTC, AppLocator.sessionManager.deviceId, "1234",
            event.businessDate, event.sessionId, event.eventId.toString(), event.networkType, "Log check")
        assertTrue(line, stamps.all { "$it" in line })
        // The last line of the stored payload is one JSON event whose eventId and storeId must
        // match the published event.
        val stored = JSONObject(LocalStore.getInstance().activeMqPayload.lines().last()).getJSONObject("event")
        assertEquals(listOf(event.eventId, "1234"), listOf(stored.getInt("eventId"), stored.getString("storeId")))
        // The latest Firebase event carries the same id under inv_event_id.
        assertEquals(event.eventId, firebase.loggedEvents.last().params.getInt("inv_event_id"))
    }

    @Test
    fun warningsAndErrorsReachCrashReporting() {
        val crashes = FirebaseCrashlytics.getInstance()
        // Clears earlier recordings so the list holds only what this test causes.
        crashes.clearRecordedExceptions()
        // Signing in with the wrong password must record the 401 failure.
        host.launch().signInWrong()
        Logger.warn("Keyboard fragment is already visible")
        Logger.d("Tag", "Only a debug line")
        // distinct absorbs a message recorded more than once; the expected list has only the login
        // failure and the warning, in that order, so the debug line must not be recorded.
        val messages = crashes.recordedExceptions.map { it.message }.distinct()
        assertEquals(listOf("Login Failed with status code : 401", "Keyboard fragment is already visible"), messages)
    }

    /**
     * Waits for the login fragment, enters market, store "1234", user "manager" and password
     * "wrong", then waits for the ErrorFragment.
     */
    private fun AppHost.signInWrong(): AppHost = until("sign-in") { fragment(LoginFragment.logTag) != null }
        .type(R.id.marketAutoCompleteTextView, app.getString(R.string.market_ireland))
        .type(R.id.storeTextInput, "1234").type(R.id.loginUserIdView, "manager").type(R.id.loginUserPasswardView, "wrong")
        .click(R.id.loginSignInButton).until("the error") { fragment(ErrorFragment.TAG) != null }

    @Test
    fun uploadsAreBuiltFromTheStoredEventsAndTheirFailuresNamed() {
        // A blank stored payload builds no body.
        assertNull(AnalyticsPayload.build("4.1.0-B112", " "))
        // Stored events are one JSON object per line; the empty line between the two is skipped,
        // and the rest are wrapped in an events array next to appVersion.
        val body = AnalyticsPayload.build("4.1.0-B112", "{\"event\":{\"eventId\":1}}\n\n{\"event\":{\"eventId\":2}}")!!
        assertEquals("{\"appVersion\":\"4.1.0-B112\",\"events\":[{\"event\":{\"eventId\":1}},{\"event\":{\"eventId\":2}}]}", body)

        // Calls the upload service directly on a Volley queue against the host's server, so each
        // answer can be checked without going through the app's uploader.
        val service = AnalyticsUploadService(Volley.newRequestQueue(host.app), host.server.url())
        val results = mutableListOf<InventoryStatus?>()
        val callback = object : ModelDefaults() {
            override fun onResult(response: InventoryStatus?) { results += response }
        }
        // Every call uses store "1234"; only the token type and the payload change between the
        // four sends.
        fun send(type: String, payload: String?) = service.sendNifi("1234", OAuthToken(type, 3600, null, "t"), "d", callback, "ua", "v", payload)
        send("Bearer", body)
        send("Bearer", null)
        send("Bearer", "not json")
        send("Basic", body)
        // Answers come back asynchronously, so the test waits until all four callbacks have run.
        host.until("the answers") { results.size == 4 }
        // Sorting by code fixes the order whatever order the queue answered in, giving the pairs
        // 0/0, 1/400, 3/401 and 4/0.
        results.sortBy { it!!.code }
        assertEquals(listOf(0 to 0, 1 to 400, 3 to 401, 4 to 0), results.map { it!!.code to it.errorCode })
        // The server stored exactly one nifi body, the valid one.
        assertEquals(listOf(body), host.server.getAnalyticsBodies("1234", "nifi"))

        firebase.clearLoggedEvents()
        // Traced through onUploadResult: code 1 logs "Failed response", 3 "Unauthorized", 4
        // "Analytics file empty", and code 2 and a null result both log "Request failed"; code 0
        // logs nothing, so six inputs give five events.
        val helper = AnalyticsUploader.UploadHelper()
        (results + InventoryStatus(2) + null).forEach { helper.onUploadResult(it) }
        assertEquals(listOf("Failed response", "Unauthorized", "Analytics file empty", "Request failed", "Request failed"),
            firebase.loggedEvents.map { it.params.getString("errorDescription") })
    }
}
