/*
 * Describes a dialog's icon, texts, custom layout and button labels for the dialog fragments.
 * Members with a getter default to null, and the others must be given by each implementation.
 */
package dialog

interface BaseDialogType {
    val iconRes: Int?

    val iconTintRes: Int?

    val title: String?
        get() = null

    val titleRes: Int?

    val message: String?
        get() = null

    val description: String?
        get() = null

    val descriptionRes: Int?
        get() = null

    val customViewRes: Int?
        get() = null

    val positiveButtonRes: Int?

    val positiveButtonText: String?

    val negativeButtonRes: Int?

    val negativeButtonText: String?
        get() = null
}
