/*
 * Displays a product's total quantity across its locations, plus a collapsible list of
 * per-location rows. bind rebuilds the header and the rows from the given inventory list.
 * toggleExpanded animates the row container through ExpandCollapseHelper and flips the expanded
 * flag, which bind reads to pick the arrow icon. The recycler position passed to bind is captured
 * in each row's click callback, so the listener learns which list item was tapped.
 */
package inventory.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.inventory.ExpandCollapseHelper
import app.inventory.units.InventoryQuantities
import app.ui.InflatingLinearLayout
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.protocol.model.Inventory

class ProductVarianceView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : InflatingLinearLayout(context, attrs, defStyle) {

    interface OnLocationClickListener {
        fun onLocationSelected(inventory: Inventory, varianceRecyclerPosition: Int)
    }

    /**
     * Only toggleExpanded changes this flag; bind reads it but never resets it.
     */
    var expanded = false
        private set

    private val dropdownArrow by lazy { findViewById<AppCompatImageView>(R.id.dropdownArrow) }
    private val productVarianceProductName by lazy { findViewById<TextView>(R.id.productVarianceProductName) }
    private val productVarianceProductQty by lazy { findViewById<TextView>(R.id.productVarianceProductQty) }
    private val productVarianceLocationContainer by lazy { findViewById<LinearLayout>(R.id.productVarianceLocationContainer) }

    override fun getLayoutId(): Int =
        R.layout.view_product_variance


    override fun onLayoutInflated() {

    }

    fun bind(locationsForProduct: List<Inventory>, listener: OnLocationClickListener?, varianceRecyclerPosition: Int) {

        if (!expanded) {
            dropdownArrow?.setImageDrawable(context.getDrawable(R.drawable.ic_expand_more))
        } else {
            dropdownArrow?.setImageDrawable(context.getDrawable(R.drawable.ic_expand_less))
        }
        // The name comes from the first entry, so an empty list leaves the name blank.
        productVarianceProductName?.text = locationsForProduct.firstOrNull()?.inventoryName

        val notCounted = context.getString(R.string.not_counted)
        productVarianceProductQty?.text = InventoryQuantities.sumAndFormat(locationsForProduct, notCounted)

        // Clearing first stops rows from an earlier bind from piling up when the view is bound
        // again.
        productVarianceLocationContainer?.removeAllViews()
        locationsForProduct.forEach { inventory ->
            val locationView = ProductLocationView(context).apply {
                bind(
                        inventory.countLocationDescription,
                        InventoryQuantities.formatOrDefault(inventory, notCounted)
                )

                // The lambda captures this entry and the position, so each row reports its own
                // inventory.
                setOnClickListener {
                    listener?.onLocationSelected(inventory, varianceRecyclerPosition)
                }

            }
            productVarianceLocationContainer?.addView(locationView)
        }

    }

    fun toggleExpanded() {
        if (expanded) {
            ExpandCollapseHelper.collapse(productVarianceLocationContainer)
            dropdownArrow?.setImageDrawable(context.getDrawable(R.drawable.ic_expand_more))
        } else {
            ExpandCollapseHelper.expand(productVarianceLocationContainer)
            dropdownArrow?.setImageDrawable(context.getDrawable(R.drawable.ic_expand_less))
        }
        // The flag is flipped after the branch above, so that branch acts on the old state.
        expanded = !expanded
    }
}
