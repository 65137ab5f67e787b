/*
 * Shows and hides views and closes the on-screen keyboard. setupRootView walks a view tree
 * recursively, so that touching any view except an EditText hides the keyboard.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object ViewUtils {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Closes the on-screen keyboard. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Touching anything but a text field under [view] closes the on-screen keyboard. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setupRootView(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { touched, _ ->
                hideKeyboard(touched)
                // Returning false leaves the touch unconsumed, so the view still handles its own
                // clicks and scrolling.
                false
            }
        }
        if (view is ViewGroup) {
            // Every child is visited, so nested layouts are covered, while text fields at any
            // depth get no listener.
            for (i in 0 until view.childCount) setupRootView(view.getChildAt(i))
        }
    }
}
