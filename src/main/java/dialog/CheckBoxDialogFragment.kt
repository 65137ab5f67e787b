/*
 * Extends the base dialog with a visible checkbox, labelled from the
 * "KEY_DIALOG_PRE_POPULATED_TEXT" argument, and exposes whether it is checked. Because the base
 * class calls the overridden findCachedView and clearViews, every lookup, including those in the
 * base onViewCreated, goes through this class's own cache.
 */
package dialog

import android.os.Bundle
import android.view.View
import app.ixvevel.R
import app.views.show
import com.google.android.material.checkbox.MaterialCheckBox

open class CheckBoxDialogFragment : BaseDialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView<MaterialCheckBox>(R.id.dialogCheckBox)!!.let {
            it.show()
            it.text = arguments!!.get("KEY_DIALOG_PRE_POPULATED_TEXT") as String?
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun <T : View?> findCachedView(id: Int): T? {
        val cached = if (viewCache.containsKey(id)) viewCache[id] else {
            view?.findViewById<View?>(id)?.also { viewCache[id] = it }
        }
        return cached as? T
    }

    fun isCheckBoxChecked(): Boolean {
        // This throws if it is called while no view exists, because the lookup then returns null.
        return findCachedView<MaterialCheckBox>(R.id.dialogCheckBox)!!.isChecked
    }
}
