/*
 * Each constant supplies the string resources of a dialog's title, buttons and description, null
 * where absent, and whether the dialog can be dismissed. Icons and the positive-button text are
 * always null. toBundle stores the constant itself under KEY_DIALOG_TYPE, so a reader gets it back
 * by that key.
 */
package app.inventory

import android.os.Bundle
import androidx.core.os.bundleOf
import com.bralenor.byod.inventory.R
import dialog.BaseDialogType

/**
 * The app's dialogs. A message set through setMessage stays on the constant for later shows.
 */
enum class DialogType(
    override val titleRes: Int?,
    override val positiveButtonRes: Int?,
    override val negativeButtonRes: Int? = null,
    override val descriptionRes: Int? = null,
    private val cancelable: Boolean = true
) : BaseDialogType {
    TYPE_CHANGE_WARNING(R.string.dialog_type_change_title, R.string.dialog_continue, R.string.dialog_cancel),
    EXCESS_VARIANCES(R.string.dialog_excess_variances_title, R.string.dialog_submit_anyway, R.string.dialog_review),
    /**
     * This is the only constant that is not cancelable, and it has no negative button.
     */
    FORCE_UPGRADE(R.string.dialog_force_upgrade_title, R.string.dialog_update, null,
        R.string.dialog_force_upgrade_description, false),
    RECOMMEND_UPGRADE(R.string.dialog_recommend_upgrade_title, R.string.dialog_update, R.string.dialog_later,
        R.string.dialog_recommend_upgrade_description),
    TROUBLE_SIGN_IN(R.string.trouble_logging_in_title, R.string.dialog_ok),
    EDIT_CONFIRMED(R.string.dialog_edit_confirmed_title, R.string.dialog_save, R.string.dialog_cancel),
    EDIT_CLOSE_CONFIRMED(R.string.dialog_edit_close_title, R.string.dialog_discard, R.string.dialog_keep_editing),
    EDIT_UPDATE_SUCCESS(R.string.dialog_edit_success_title, R.string.dialog_ok),
    EDIT_UPDATE_FAILED(R.string.dialog_edit_failed_title, R.string.dialog_ok, null,
        R.string.dialog_edit_failed_description);

    /**
     * Lives on the constant, so every use of that dialog type shares it; nothing in this enum
     * resets it.
     */
    private var messageText: String? = null

    override val iconRes: Int? get() = null
    override val iconTintRes: Int? get() = null
    override val positiveButtonText: String? get() = null
    override val message: String? get() = messageText

    fun setMessage(message: String) {
        messageText = message
    }

    fun isCancelable(): Boolean = cancelable

    /**
     * The enum travels by name, so the receiver gets the same instance, with whatever message it
     * holds at that point.
     */
    fun toBundle(): Bundle = bundleOf("KEY_DIALOG_TYPE" to this)
}
