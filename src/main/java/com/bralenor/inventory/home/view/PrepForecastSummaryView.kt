/*
 * Shows a forecast summary of daily sales and the 12-inch and 14-inch dough tray counts. It can
 * hide the 14-inch block when the cheesy-bread-on-pan-dough flag is set.
 */
package com.bralenor.inventory.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.ReportSummaryDto
import app.ui.InflatingLinearLayout

import java.text.NumberFormat

internal class PrepForecastSummaryView(context: Context, attributeSet: AttributeSet) : InflatingLinearLayout(
    context, attributeSet) {
    override fun onLayoutInflated() {
        //do nothing
    }

     /**
      * Looked up once on first access and then reused.
      */
     val ll14InHTDough by lazy {
         this.findViewById<LinearLayout>(R.id.ll_prep_forecast_tv_14_dough)
    }

    fun updateDoughVisibility(cheesyBreadOnPanDough: Boolean) {
        if(!cheesyBreadOnPanDough){
            ll14InHTDough.visibility = VISIBLE
        }else{
            ll14InHTDough.visibility = GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_prep_forecast_summary
    }

    @SuppressLint("SetTextI18n")
    fun setSummaryValues(reportSummaryDto : ReportSummaryDto){
        val sales = this.findViewById<TextView>(R.id.prep_forecast_tv_daily_saled)
        sales.text = NumberFormat.getCurrencyInstance().format(reportSummaryDto.dailySales)
        val twelve = this.findViewById<TextView>(R.id.prep_forecast_tv_12_dough)
        twelve.text = reportSummaryDto.panTrays.toString()
        val fourteen = this.findViewById<TextView>(R.id.prep_forecast_tv_14_dough)
        fourteen.text = reportSummaryDto.tray14Inch.toString()
    }
}
