/*
 * Drives the app's activities under Robolectric as a stack of controllers whose last entry is the
 * screen on show. launch writes the server's URL into the default preferences and builds the
 * launcher activity from the manifest. idle then drains the main looper, builds each activity the
 * app started and destroys finished ones, repeating until nothing changes. until polls idle
 * against a wall-clock deadline, and the view helpers act on the top activity and idle afterwards.
 * close tears the stack down top first, then stops the server.
 */
package com.bralenor.inventory

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.io.File

/**
 * Runs the app the way Android would, under Robolectric: the stand-in server, the environment
 * setting pointed at it, the manifest's launcher activity, and each activity the app starts.
 */
class AppHost(val server: StandInServer = StandInServer.start(0)) {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    val activity: Activity get() = stack.last().get()
    val app get() = RuntimeEnvironment.getApplication()

    /** Points the app at [url] (the server by default) and opens the launcher activity. */
    fun launch(url: String = server.url()): AppHost {
        // commit rather than apply, so the write is done before the launcher activity is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("prefs_universal_environment", url).commit()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return idle()
    }

    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // With CLEAR_TOP, the first activity of the target type and everything above it are
        // destroyed before a new one is built: for [A, B, C] and an intent for B the index is 1,
        // so C then B go, leaving [A]; with no match the index is -1 and nothing is removed.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val index = stack.indexOfFirst { type.isInstance(it.get()) }
            while (index >= 0 && stack.size > index) stack.removeAt(stack.size - 1).pause().stop().destroy()
        }
        // The covered activity is only paused and stopped; one already finishing is left for idle
        // to destroy.
        stack.lastOrNull()?.takeUnless { it.get().isFinishing }?.pause()?.stop()
        stack += Robolectric.buildActivity(type, intent).setup()
    }

    /** Runs what is due on the main thread, opens started activities and drops finished ones. */
    fun idle(): AppHost {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                start(next)
                continue
            }
            // Finishing activities below the top are dropped, and the top one too unless it is the
            // only entry, so a lone finishing activity stays readable through activity.
            val finished = stack.dropLast(1).filter { it.get().isFinishing } +
                stack.takeLast(1).filter { it.get().isFinishing && stack.size > 1 }
            if (finished.isEmpty()) return this
            finished.forEach { stack.remove(it); it.pause().stop().destroy() }
            // The newly exposed top is restarted and resumed, and the loop runs again since that
            // may post work or start activities.
            stack.last().restart().resume()
        }
    }

    /** Lets the app work (network replies included) until [done] holds. */
    fun until(what: String, timeoutMs: Long = 15_000, done: AppHost.() -> Boolean): AppHost {
        val end = System.currentTimeMillis() + timeoutMs
        // Wall-clock time bounds the wait; the 20 ms sleep gives other threads time to deliver
        // replies before the next idle.
        while (!idle().done()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what; screen shows ${texts()}" }
            Thread.sleep(20)
        }
        return this
    }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id) ?: error("No view ${app.resources.getResourceName(id)} on ${texts()}")

    fun click(id: Int): AppHost {
        view<View>(id).performClick()
        return idle()
    }

    fun type(id: Int, text: String): AppHost {
        view<EditText>(id).setText(text)
        return idle()
    }

    fun fragment(tag: String) = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(tag)

    /** The texts on the screen, top to bottom. */
    fun texts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // Hidden views and their children are skipped, so only what the user could read is
            // listed.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Draws the screen into a PNG file. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        // Takes the decor view's laid-out size; Bitmap.createBitmap throws if either dimension is
        // zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun close() {
        // Top first, matching the order Android tears down a task.
        stack.reversed().forEach { it.pause().stop().destroy() }
        server.stop()
    }
}
