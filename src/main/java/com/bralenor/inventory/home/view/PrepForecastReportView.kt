/*
 * Fills a table with one forecast row per item, followed by a totals row. It also adjusts the
 * bites, twists and 14-inch dough columns from the store settings and a flag. The table reference
 * is bound once the layout is inflated, and the column views are looked up lazily and then cached.
 */
package com.bralenor.inventory.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TextView

import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.ForeCastedItemDto
import com.bralenor.ecommerce.inventory.dto.QuantitySumsDto
import app.forecast.ui.PrepForecastRow
import app.sync.AppLocator
import app.ui.InflatingLinearLayout

internal class PrepForecastReportView(context: Context, attributeSet: AttributeSet) : InflatingLinearLayout(
    context, attributeSet) {
    /**
     * Set in onLayoutInflated; reading it before that runs throws.
     */
    lateinit var prepForecastReportTableLayout: TableLayout
    override fun onLayoutInflated() {
        prepForecastReportTableLayout = findViewById(R.id.prep_forecast_report_tl_table)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_prep_forecast_report
    }

    /**
     * Rows are appended in list order without clearing the table, so a second call adds another
     * full set. An empty list still produces the totals row.
     */
    fun populateReport(foreCastedItems: List<ForeCastedItemDto>, quantitySums: QuantitySumsDto) {
        for (item in foreCastedItems) {
            val row = PrepForecastRow(getContext())
            row.setData(item)
            prepForecastReportTableLayout.addView(row)
        }
        val sumRow = PrepForecastRow(getContext())
        sumRow.setSumData(quantitySums)
        prepForecastReportTableLayout.addView(sumRow)
        val sessionManager = AppLocator.sessionManager
        // With bites enabled, the bites header gets its bites label and the twists column is
        // hidden; otherwise the twists column is visible.
        if(sessionManager.getStoreSettings().isBitesEnabled()){
            val bitesValue : TextView = findViewById(R.id.txt_bites)
            bitesValue.text = getContext().getString(R.string.prep_forecast_bites)
            txtTwists.visibility = GONE
        }else{
            txtTwists.visibility = VISIBLE
        }
    }

   private val txtTwists by lazy {
       this.findViewById<TextView>(R.id.txt_twists)
    }

    private val txt14In by lazy {
      this.findViewById<TextView>(R.id.text_14_dough)
    }
    var alreadyCreated: Boolean = false

     /**
      * The 14-inch dough column shows only when cheesyBreadOnPanDough is false.
      */
     fun updateDoughColumn(cheesyBreadOnPanDough: Boolean){
        if(!cheesyBreadOnPanDough){
            txt14In.visibility = VISIBLE
        }else{
            txt14In.visibility = GONE
        }
    }
}
