package com.bralenor.inventory

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README: "Start the app"): the stand-in server, then the launcher activity as
 * Android opens it, until the sign-in screen shows. Prints the screen's texts and saves a
 * screenshot to target/screenshot.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val host = AppHost().launch()
        println("Stand-in server at ${host.server.url()}")
        host.until("the first screen after the splash", 30_000) { activity !is com.bralenor.inventory.home.activity.SplashActivity }
        println("Screen: ${host.activity.javaClass.simpleName}")
        host.texts().forEach { println("  $it") }
        host.screenshot(File("target/screenshot.png"))
        println("Screenshot: target/screenshot.png")
        host.close()
    }
}
