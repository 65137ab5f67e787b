/*
 * Builds and shows inventory dialog fragments from DialogType values, usually with the type's name
 * as the fragment tag. Helpers that need text first store a message on the shared DialogType
 * constant and then put the type into the dialog's arguments, so the message must be set before
 * the bundle is built. The private showDialog path shows nothing when a fragment with the tag
 * already exists. The upgrade helpers use fixed string tags and always show a new dialog.
 */
package app.inventory

import android.content.Context
import android.text.Html
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralenor.byod.inventory.R
import dialog.BaseDialogFragment
import dialog.CheckBoxDialogFragment

/**
 * Returns the check box state of the check box dialog shown under the tag of the given type,
 * or false when no such dialog is found.
 */
fun FragmentManager.isDialogCheckBoxChecked(
    inventoryDialogType: DialogType
): Boolean {
    val fragment =
        findFragmentByTag(inventoryDialogType.name) as? CheckBoxDialogFragment
    return fragment?.isCheckBoxChecked() ?: false
}

fun FragmentManager.showTypeChangeWarning(
    context: Context
) {
    DialogType.TYPE_CHANGE_WARNING.run {
        setMessage(context.getString(R.string.full_inventory_warning))
        // The don't-show-again text goes in as pre-populated text, and isDialogCheckBoxChecked
        // later finds this dialog by the same tag to read its check box.
        showDialog(this@showTypeChangeWarning, this, CheckBoxDialogFragment(),
            context.getString(R.string.dont_show_again)
        )
    }
}

fun Fragment.showChildDialog(
    dialogType: DialogType
) {
    showDialog(childFragmentManager, dialogType, BaseDialogFragment())
}

/**
 * The dialog is set up and shown only when no fragment with the type's tag exists yet.
 */
private fun showDialog(
    manager: FragmentManager,
    dialogType: DialogType,
    dialog: BaseDialogFragment,
    prePopulatedText: String? = null
) {
    (manager.findFragmentByTag(dialogType.name)?.let { return } ?: run {
        // Runs only when no fragment has this tag. Otherwise the dialog already shown stays, and
        // no second one is shown.
        dialog.isCancelable = dialogType.isCancelable()
        val bundle = bundleOf(
            "KEY_DIALOG_TYPE" to dialogType,
            "KEY_DIALOG_PRE_POPULATED_TEXT" to prePopulatedText
        )
        // Arguments already on the dialog are kept and merged, so their keys survive unless this
        // bundle uses the same key.
        if (dialog.arguments == null || dialog.arguments!!.isEmpty) {
            dialog.arguments = bundle
        } else {
            dialog.arguments?.putAll(bundle)
        }
    }).run {
        // Reached only when the early return above did not fire; the tag links this dialog to
        // later findFragmentByTag checks.
        dialog.show(manager, dialogType.name)
    }
}

fun FragmentManager.showExcessVariances(
    context: Context,
    count: Int
) {
    // fromHtml followed by toString turns the formatted string into plain text without markup
    // before it is stored as the type's message.
    DialogType.EXCESS_VARIANCES.let { dialogType ->
        dialogType.setMessage(
            Html.fromHtml(context.getString(R.string.variances_text, count.toString()))
                .toString()
        )
        BaseDialogFragment().run {
            arguments = dialogType.toBundle()
            show(
                this@showExcessVariances,
                dialogType.name
            )
        }
    }
}

fun FragmentManager.showForceUpgrade(
    context: Context
) {
    BaseDialogFragment().run {
        arguments = DialogType.FORCE_UPGRADE.toBundle()
        // There is no tag check here, so each call adds another dialog, and with cancelling turned
        // off the user cannot dismiss it with back or an outside tap.
        isCancelable = false
        show(
            this@showForceUpgrade,
            "FORCE_UPGRADE"
        )
    }
}

fun FragmentManager.showRecommendUpgrade(
    context: Context
) {
    BaseDialogFragment().run {
        arguments = DialogType.RECOMMEND_UPGRADE.toBundle()
        show(
            this@showRecommendUpgrade,
            "RECOMMEND_UPGRADE"
        )
    }
}

fun FragmentManager.showTroubleSignIn(
    context: Context
) {
    DialogType.TROUBLE_SIGN_IN.let { dialogType ->
        dialogType.setMessage(
            Html.fromHtml(context.getString(R.string.trouble_logging_in_message))
                .toString()
        )
        BaseDialogFragment().run {
            arguments = dialogType.toBundle()
            show(
                this@showTroubleSignIn,
                dialogType.name
            )
        }
    }
}
