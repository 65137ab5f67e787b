/*
 * Shows a dialog built from a BaseDialogType passed in the arguments under "KEY_DIALOG_TYPE",
 * which supplies the icon, texts, button labels and an optional custom layout. onAttach picks the
 * listener, and each button click calls that listener with the dialog type and then dismisses the
 * dialog. Views are looked up through findCachedView, which stores them by id until onDestroyView
 * clears the cache, so lookups are only meaningful while a view exists. onStart sizes the window
 * to full width and wraps its background in insets.
 */
package dialog

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import app.ixvevel.R
import app.util.ArgumentUtils
import app.views.DialogTypeUtils
import app.views.ResourceUtils
import app.views.TextViewUtils
import app.views.hide
import app.views.setClickListener
import app.views.show
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

open class BaseDialogFragment : DialogFragment() {

    /**
     * onSecondaryClick has an empty default, so an implementer only has to handle the primary
     * button.
     */
    interface BaseDialogListener {
        fun onPrimaryClick(dialogType: BaseDialogType)
        fun onSecondaryClick(dialogType: BaseDialogType) {}
    }

    /**
     * Holds views found under the current fragment view. It is emptied in onDestroyView so that a
     * later view never gets stale entries.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * This stays null when neither the parent fragment nor the context implements the interface.
     * In that case button clicks only dismiss the dialog.
     */
    var listener: BaseDialogListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the host as listener
        listener = parentFragment as? BaseDialogListener ?: context as? BaseDialogListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without a parent, so the container passed in is not used.
        return View.inflate(context, R.layout.base_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ArgumentUtils.checkKey(arguments, "KEY_DIALOG_TYPE")
        // The unchecked cast throws if the value is missing or is not a BaseDialogType.
        val dialogType = arguments?.get("KEY_DIALOG_TYPE") as BaseDialogType
        val dialogIconImageView = findCachedView<ImageView>(R.id.dialogIconImageView)!!
        // The icon view is shown only when a resource is given. Otherwise it keeps the visibility
        // set in the layout.
        dialogType.iconRes?.let {
            dialogIconImageView.show()
            dialogIconImageView.setImageResource(it)
        }
        dialogType.iconTintRes?.let {
            val colorStateList = ResourceUtils.colorStateList(dialogIconImageView.resources, it)
            dialogIconImageView.setImageTintList(colorStateList)
        }
        val dialogMessageTextView = findCachedView<TextView>(R.id.dialogMessageTextView)!!
        dialogType.message?.let {
            dialogMessageTextView.show()
            dialogMessageTextView.text = it
        }
        dialogType.iconTintRes?.let {
            val colorStateList = ResourceUtils.colorStateList(dialogMessageTextView.resources, it)
            dialogMessageTextView.setTextColor(colorStateList)
        }
        val dialogTitleTextView = findCachedView<MaterialTextView>(R.id.dialogTitleTextView)!!
        // A title resource takes precedence over the plain title string. When both are null,
        // setOptionalText receives null.
        val titleText = dialogType.titleRes?.let { getString(it) } ?: dialogType.title
        TextViewUtils.setOptionalText(dialogTitleTextView, titleText)
        val dialogDescriptionTextView = findCachedView<MaterialTextView>(R.id.dialogDescriptionTextView)!!
        val descriptionText = dialogType.descriptionRes?.let { getString(it) } ?: dialogType.description
        TextViewUtils.setOptionalText(dialogDescriptionTextView, descriptionText)
        val primaryButton = findCachedView<MaterialButton>(R.id.primaryButton)!!
        // The primary button is hidden when no label can be resolved. Its click listener is still
        // attached below.
        DialogTypeUtils.primaryButtonText(dialogType, primaryButton.context)?.let {
            primaryButton.text = it
        } ?: run {
            primaryButton.hide()
        }
        // The listener runs before the dismiss call. dismissAllowingStateLoss lets the dismissal
        // go ahead even after the host has saved its state.
        primaryButton.setClickListener {
            listener?.onPrimaryClick(dialogType)
            dismissAllowingStateLoss()
        }
        val secondaryButton = findCachedView<MaterialButton>(R.id.secondaryButton)!!
        DialogTypeUtils.setupSecondaryButton(secondaryButton, dialogType) {
            listener?.onSecondaryClick(dialogType)
            dismissAllowingStateLoss()
        }
        dialogType.customViewRes?.let {
            // This lookup goes straight to the view tree rather than through findCachedView. The
            // layout is inflated against the container to get layout params, but it is attached
            // only by addView.
            val customViewContainer = requireView().findViewById<FrameLayout>(R.id.customViewContainer)
            customViewContainer.show()
            customViewContainer.addView(layoutInflater.inflate(it, customViewContainer, false))
        }
        // The alignment values are read from the same arguments bundle that holds the dialog type.
        TextViewUtils.applyAlignment(dialogTitleTextView, arguments!!, "KEY_DIALOG_TITLE_ALIGNMENT")
        TextViewUtils.applyAlignment(dialogDescriptionTextView, arguments!!, "KEY_DIALOG_DESCRIPTION_ALIGNMENT")
        val checkBox = findCachedView<MaterialCheckBox>(R.id.dialogCheckBox)!!
        TextViewUtils.applyCheckBoxAlignment(checkBox, arguments!!, "KEY_DIALOG_CHECKBOX_ALIGNMENT") {
            DialogTypeUtils.dismiss(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here means the next onViewCreated resolves views from the new view
        // tree.
        clearViews()
    }

    override fun onDetach() {
        // The listener is dropped before detaching so the dialog keeps no reference to the old
        // host.
        listener = null
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // The window is null-checked because there is no dialog window when the fragment is not
        // shown as a dialog.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.dialog_background, null)
            val insetHorizontal = resources.getDimensionPixelOffset(R.dimen.dialog_inset_horizontal)
            val insetVertical = resources.getDimensionPixelOffset(R.dimen.dialog_inset_vertical)
            // The left and right insets both come from the horizontal dimension, and the top and
            // bottom insets from the vertical one. Each is passed through scaledPixels.
            val insetLeft = ResourceUtils.scaledPixels(resources, insetHorizontal)
            val insetTop = ResourceUtils.scaledPixels(resources, insetVertical)
            val insetRight = ResourceUtils.scaledPixels(resources, insetHorizontal)
            val insetBottom = ResourceUtils.scaledPixels(resources, insetVertical)
            window.setBackgroundDrawable(InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom))
        }
    }

    open fun clearViews() {
        viewCache.clear()
    }

    // Looks a view up once and caches it by id
    open fun <T : View?> findCachedView(id: Int): T? {
        // A failed lookup is not stored, so a missing id is searched again on every call. Because
        // T is erased, the as? cast checks only for View, and a wrong T shows up as a
        // ClassCastException where the result is used.
        val cached = if (viewCache.containsKey(id)) viewCache[id] else {
            view?.findViewById<View?>(id)?.also { viewCache[id] = it }
        }
        return cached as? T
    }
}
