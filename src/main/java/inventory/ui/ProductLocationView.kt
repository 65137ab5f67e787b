/*
 * Shows one location name and its quantity as a row. ProductVarianceView creates one row per
 * inventory entry, binds it once and attaches its location-click callback.
 */
package inventory.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.ui.InflatingLinearLayout
import com.bralenor.byod.inventory.R

class ProductLocationView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : InflatingLinearLayout(context, attrs, defStyle) {
    private val productLocationLocationName by lazy { findViewById<TextView>(R.id.productLocationLocationName) }
    private val productLocationQty by lazy { findViewById<TextView>(R.id.productLocationQty) }

    override fun getLayoutId(): Int =
        R.layout.view_variance_product_location

    override fun onLayoutInflated() {
    }

    /**
     * A null location leaves the name view empty. The count arrives already formatted, so no
     * number formatting happens here.
     */
    fun bind(location: String?, count: String) {
        productLocationLocationName?.text = location
        productLocationQty?.text = count
    }

    // Clicks are taken by the quantity view only
    override fun setOnClickListener(listener: OnClickListener?) {
        productLocationQty?.setOnClickListener(listener)
    }
}
