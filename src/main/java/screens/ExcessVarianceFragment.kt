/*
 * Lists the items whose counts were flagged as excessive. One expandable ProductVarianceView row
 * is built per stored InventoryGroup when the view is created. Location taps reach the hosting
 * activity through ExcessVarianceListener, and the host must implement it for anything to happen.
 * A back-stack listener watches the keyboard fragment come and go and reports its closing to the
 * host. refreshItem rebinds one row by position from the local store.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.dough.KeyboardFragment
import app.list.InventoryGroup
import app.sync.AppLocator
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.common.BaseFragment
import com.bralenor.inventory.protocol.model.Inventory
import inventory.ui.ProductVarianceView
import storage.LocalStore

/**
 * The items whose counts the server found excessive, one expandable row per item with its
 * locations. Tapping a location opens the keyboard on it; once that keyboard is closed, counting
 * goes on.
 */
class ExcessVarianceFragment : BaseFragment() {

    interface ExcessVarianceListener : ProductVarianceView.OnLocationClickListener {
        fun onVarianceItemClick(inventory: Inventory, position: Int)
        fun onKeyboardClosed()

        /**
         * Forwards the row view's location callback to onVarianceItemClick, so an implementer only
         * writes the variance-specific method.
         */
        override fun onLocationSelected(inventory: Inventory, varianceRecyclerPosition: Int) =
            onVarianceItemClick(inventory, varianceRecyclerPosition)
    }

    private var listener: ExcessVarianceListener? = null
    private var groups: List<InventoryGroup> = emptyList()
    private var rows: LinearLayout? = null
    /**
     * Records whether the keyboard was present at the previous back-stack change. A close is
     * reported only on a change from present to absent.
     */
    private var keyboardShown = false

    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        // Looks the keyboard up by tag in the parent manager. The keyboard is detected only if it
        // was added there under KeyboardFragment.TAG.
        val keyboardOpen = parentFragmentManager.findFragmentByTag(KeyboardFragment.TAG) != null
        // Posted: the listener changes fragments, which it cannot do while this transaction runs.
        if (keyboardShown && !keyboardOpen) view?.post { listener?.onKeyboardClosed() }
        keyboardShown = keyboardOpen
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves it null, and the rows are then bound
        // without one.
        listener = context as? ExcessVarianceListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_excess_variance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rows = view.findViewById(R.id.excess_variance_rows)
        // Only InventoryGroup entries are kept, and a null result gives no rows. The list order
        // fixes each row's index in the container, which refreshItem relies on.
        groups = AppLocator.stateManager.getExcessVariances()?.filterIsInstance<InventoryGroup>() ?: emptyList()
        groups.forEachIndexed { position, group ->
            val row = ProductVarianceView(requireContext())
            row.bind(group.items, listener, position)
            row.setOnClickListener { row.toggleExpanded() }
            rows!!.addView(row)
        }
        // Added here and removed in onDestroyView, so the listener only runs while the view it
        // posts to exists.
        parentFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    /** Shows the row's item again as it is now stored. */
    fun refreshItem(position: Int) {
        // An out-of-range position does nothing. For example, item codes A, A, B are reduced to A
        // and B, so each code is queried once, and the view at the same index is rebound.
        val group = groups.getOrNull(position) ?: return
        val codes = group.items.mapNotNull { it.inventoryCode }.distinct()
        (rows?.getChildAt(position) as? ProductVarianceView)
            ?.bind(LocalStore.getInventoryStore().itemsFor(codes), listener, position)
    }

    override fun getScreenName() = "Excess Variance"

    companion object {
        @JvmStatic
        fun newInstance() = ExcessVarianceFragment()
    }
}
