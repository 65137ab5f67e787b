package app.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import dialog.BaseDialogType
import kotlin.math.roundToInt

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setClickListener(action: () -> Unit) {
    setOnClickListener { action() }
}

object ResourceUtils {
    fun colorStateList(resources: Resources, colorRes: Int): ColorStateList? =
        ResourcesCompat.getColorStateList(resources, colorRes, null)

    /** Pixels grown with the user's font scale. */
    fun scaledPixels(resources: Resources, pixels: Int): Int =
        (pixels * resources.configuration.fontScale).roundToInt()
}

object TextViewUtils {
    /** Shows the text, or hides the view when there is none. */
    fun setOptionalText(textView: TextView, text: String?) {
        if (text == null) {
            textView.hide()
        } else {
            textView.text = text
            textView.show()
        }
    }

    /** Applies the gravity stored under [key], when there is one. */
    fun applyAlignment(textView: TextView, arguments: Bundle, key: String) {
        if (arguments.containsKey(key)) textView.gravity = arguments.getInt(key)
    }

    /** Applies the gravity stored under [key]; an aligned check box closes the dialog when ticked. */
    fun applyCheckBoxAlignment(checkBox: MaterialCheckBox, arguments: Bundle, key: String, onChecked: () -> Unit) {
        if (!arguments.containsKey(key)) return
        checkBox.gravity = arguments.getInt(key)
        checkBox.setOnCheckedChangeListener { _, checked -> if (checked) onChecked() }
    }
}

object DialogTypeUtils {
    fun primaryButtonText(dialogType: BaseDialogType, context: Context): CharSequence? =
        dialogType.positiveButtonRes?.let { context.getString(it) } ?: dialogType.positiveButtonText

    /** Shows the button with the type's negative text and action, or hides it when there is no text. */
    fun setupSecondaryButton(button: MaterialButton, dialogType: BaseDialogType, onClick: () -> Unit) {
        val text = dialogType.negativeButtonRes?.let { button.context.getString(it) } ?: dialogType.negativeButtonText
        if (text == null) {
            button.hide()
        } else {
            button.text = text
            button.show()
            button.setClickListener(onClick)
        }
    }

    fun dismiss(dialog: DialogFragment) {
        dialog.dismissAllowingStateLoss()
    }
}
