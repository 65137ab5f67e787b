/*
 * Shows the prep forecast report table and summary, reading and writing the shared forecast data
 * held by AppLocator.sessionManager rather than fragment arguments. The table's first three
 * children are header rows and its last child is a sum row; each row in between at index i maps to
 * foreCastedItems[i - 3]. Edit mode enables the row inputs. Confirm and close go through child
 * dialogs, whose primary button calls back into onPrimaryClick. A confirmed edit gathers changed
 * values into enhancedItems and notifies the host, which later calls onUpdateSuccess or
 * onUpdateFailed to recompute totals or reopen editing.
 */
package app.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.inventory.DialogType
import app.inventory.showChildDialog
import app.attrs.ServiceLocator
import app.sync.AppLocator
import app.store.StoreFlags
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.EnhancedItemDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedItemDto
import com.bralenor.inventory.common.BaseFragment
import app.forecast.ui.PrepForecastRow
import com.bralenor.inventory.home.view.PrepForecastReportView
import com.bralenor.inventory.home.view.PrepForecastSummaryView
import dialog.BaseDialogFragment
import dialog.BaseDialogType
import kotlin.math.ceil

class PrepForecastFragment : BaseFragment(), BaseDialogFragment.BaseDialogListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach only when the host context implements PrepForecastListener, and cleared in
     * onDetach; while null, every listener callback is silently skipped.
     */
    private var listener: PrepForecastListener? = null
    /**
     * Read by the inventory and sign-out clicks so that leaving the screen mid-edit goes through
     * the close-confirm dialog; changed only by setEditMode.
     */
    var isEditing: Boolean = false
        private set
    /**
     * These lookups call requireView() on each access, so they reach the current view; use them
     * only while the fragment has a view.
     */
    private val editButton get() = requireView().findViewById<ImageView>(R.id.prep_forecast_iv_edit)
    private val confirmButton get() = requireView().findViewById<ImageView>(R.id.prep_forecast_iv_confirm)
    private val closeButton get() = requireView().findViewById<ImageView>(R.id.prep_forecast_iv_close)
    private val reportView get() = requireView().findViewById<PrepForecastReportView>(R.id.prep_forecast_cv_report)
    private val reportTable get() = requireView().findViewById<TableLayout>(R.id.prep_forecast_report_tl_table)
    private val summaryView get() = requireView().findViewById<PrepForecastSummaryView>(R.id.prep_forecast_cv_summary)
    private val wifiTipView get() = requireView().findViewById<TextView>(R.id.prep_forecast_tv_wifi_tip)
    private val refreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.prep_forecast_srv)
    /**
     * Kept as a field so the same instance added in onViewCreated can be removed in onDestroyView.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener { onBackStackChanged() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_prep_forecast, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? PrepForecastListener
    }

    override fun onDestroyView() {
        // Removing before the view goes away keeps an old listener from calling updateWifiTip,
        // whose requireView throws once the fragment has no view.
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onRefresh() {
        updateWifiTip()
        // The refresh only rechecks connectivity synchronously, so the spinner is stopped at once.
        refreshLayout.isRefreshing = false
    }

    override fun onResume() {
        super.onResume()
        val forecastData = AppLocator.sessionManager.forecastData
        // The report is populated only when both the item list and the sums are present; otherwise
        // the table is left as inflated.
        if (forecastData.foreCastedItems != null && forecastData.quantitySums != null) {
            // The alreadyCreated flag on the report view keeps each resume from adding the rows
            // again.
            if (!reportView.alreadyCreated) {
                reportView.populateReport(forecastData.foreCastedItems, forecastData.quantitySums)
                reportView.alreadyCreated = true
            }
        }
    }

    override fun getScreenName(): String {
        return "PrepForecast screen"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val forecastData = AppLocator.sessionManager.forecastData
        requireView().findViewById<LinearLayout>(R.id.prep_forecast_menu_ll_inventory)
            .setOnClickListener { onInventoryClick(it) }
        requireView().findViewById<LinearLayout>(R.id.prep_forecast_menu_ll_sign_out)
            .setOnClickListener { onSignOutClick(it) }
        closeButton.setOnClickListener { onCloseClick(it) }
        confirmButton.setOnClickListener { onConfirmClick(it) }
        editButton.setOnClickListener { onEditClick(it) }
        // The same dough feature flag drives both the summary's dough field and the report's dough
        // column.
        summaryView.updateDoughVisibility(ServiceLocator.featureFlags.isFeatureEnabled(StoreFlags.doughFeature()))
        reportView.updateDoughColumn(ServiceLocator.featureFlags.isFeatureEnabled(StoreFlags.doughFeature()))
        val reportSummary = forecastData.reportSummary
        if (reportSummary != null) {
            summaryView.setSummaryValues(reportSummary)
        }
        // Sets the offline tip once for the new view; later changes arrive through refresh and
        // back stack changes.
        updateWifiTip()
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener)
        refreshLayout.setOnRefreshListener(this)
        bindStoreInfo(R.id.prep_forecast_store_info, view)
    }

    private fun onEditClick(view: View) {
        setEditMode(true)
    }

    private fun onConfirmClick(view: View) {
        showChildDialog(DialogType.EDIT_CONFIRMED)
    }

    private fun onCloseClick(view: View) {
        showChildDialog(DialogType.EDIT_CLOSE_CONFIRMED)
    }

    private fun onBackStackChanged() {
        updateWifiTip()
    }

    private fun onInventoryClick(view: View) {
        if (isEditing) {
            showChildDialog(DialogType.EDIT_CLOSE_CONFIRMED)
        } else {
            listener?.onInventory()
        }
    }

    private fun onSignOutClick(view: View) {
        if (isEditing) {
            showChildDialog(DialogType.EDIT_CLOSE_CONFIRMED)
        } else {
            listener?.onSignOut()
        }
    }

    /**
     * Toggles row inputs and swaps the edit button for confirm and close. Example: with 8 item
     * rows the table has 12 children, so the loop covers indices 3 to 10. With only the header
     * rows, the range is empty.
     */
    fun setEditMode(onEditMode: Boolean) {
        // Skip the three header rows and the trailing sum row
        for (i in 3 until reportTable.childCount - 1) {
            if (onEditMode) {
                val prepRow = reportTable.getChildAt(i) as PrepForecastRow
                prepRow.setColumnsEnabled(true)
            } else {
                val prepRow = reportTable.getChildAt(i) as PrepForecastRow
                prepRow.setColumnsEnabled(false)
            }
        }
        when {
            onEditMode -> {
                editButton.visibility = View.GONE
                confirmButton.visibility = View.VISIBLE
                closeButton.visibility = View.VISIBLE
            }

            !onEditMode -> {
                editButton.visibility = View.VISIBLE
                confirmButton.visibility = View.GONE
                closeButton.visibility = View.GONE
            }
        }
        // Updated only after the views change, so isEditing matches what the user sees.
        isEditing = onEditMode
    }

    /**
     * Confirming while offline leaves edit mode on and reports failure to the host. Confirming
     * while connected leaves edit mode and collects the edits into enhancedItems before the host
     * is told to save them.
     */
    override fun onPrimaryClick(dialogType: BaseDialogType) {
        when (dialogType) {
            DialogType.EDIT_CONFIRMED -> if (ServiceLocator.deviceStatus.isConnected()) {
                setEditMode(false)
                applyEdits(true)
                listener?.onEditSaved()
            } else {
                listener?.onEditFailed()
            }

            DialogType.EDIT_CLOSE_CONFIRMED -> {
                // Discarding rebinds every row from the stored foreCastedItems, overwriting
                // whatever was typed.
                applyEdits(false)
                setEditMode(false)
            }

            else -> {}
        }
    }

    fun showCloseConfirmDialog() {
        showChildDialog(DialogType.EDIT_CLOSE_CONFIRMED)
    }

    /**
     * The tip is shown only while the device reports no connection.
     */
    fun updateWifiTip() {
        if (ServiceLocator.deviceStatus.isConnected()) {
            wifiTipView.visibility = View.GONE
        } else {
            wifiTipView.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the host after a successful save. updateTotals(true) copies the row inputs into
     * foreCastedItems before the success dialog opens.
     */
    fun onUpdateSuccess() {
        updateTotals(true)
        showChildDialog(DialogType.EDIT_UPDATE_SUCCESS)
    }

    /**
     * Always replaces enhancedItems with a new empty list, even when discarding. When confirming,
     * each row's inputs are built on top of its stored item. Only the fields flagged isEnhanced
     * are copied, so unchanged products stay at EnhancedItemDto's defaults.
     */
    fun applyEdits(confirmChanges: Boolean) {
        val forecastData = AppLocator.sessionManager.forecastData
        forecastData.enhancedItems = ArrayList<EnhancedItemDto>()
        for (i in 3 until reportTable.childCount - 1) {
            val prepRow = reportTable.getChildAt(i) as PrepForecastRow
            if (confirmChanges) {
                val item: ForeCastedItemDto =
                    prepRow.buildItemFromInputs(forecastData.foreCastedItems[i -3])
                val enhancedItemDto = EnhancedItemDto()
                enhancedItemDto.forecastHour = item.forecastHour
                if (item.parmBites16pc?.isEnhanced == true) {
                    enhancedItemDto.parmBites16pc = item.parmBites16pc?.quantity
                }
                if (item.bites16Pc?.isEnhanced == true) {
                    enhancedItemDto.bites16Pc = item.bites16Pc?.quantity
                }
                if (item.pan?.isEnhanced == true) {
                    enhancedItemDto.pan = item.pan?.quantity
                }
                if (item.twists?.isEnhanced == true) {
                    enhancedItemDto.twists = item.twists?.quantity
                }
                if (item.stuffedCheesyBread?.isEnhanced == true) {
                    enhancedItemDto.stuffedCheesyBread = item.stuffedCheesyBread?.quantity
                }
                // The list starts empty and rows are visited in order, so index i - 3 always
                // equals the current size and each add appends.
                forecastData.enhancedItems.add(i - 3, enhancedItemDto)
            } else {
                prepRow.bindItem(forecastData.foreCastedItems[i - 3])
            }
        }
    }

    /**
     * Reopens editing after a failed save so the user can retry with the inputs still in place.
     */
    fun onUpdateFailed() {
        setEditMode(true)
        showChildDialog(DialogType.EDIT_UPDATE_FAILED)
    }

    /**
     * With updateSuccess, stores each row's inputs back into foreCastedItems, sums the quantities
     * per product and refreshes the sums, the summary and the sum row. Without it, the rows are
     * only rebound from the stored items.
     */
    fun updateTotals(updateSuccess: Boolean) {
        val forecastData = AppLocator.sessionManager.forecastData
        var bites16PcSum = 0
        var twistsSum = 0
        var panSum = 0
        var stuffedCheesyBreadSum = 0
        for (i in 3 until reportTable.childCount - 1) {
            val prepRow = reportTable.getChildAt(i) as PrepForecastRow
            if (updateSuccess) {
                val item: ForeCastedItemDto = prepRow.buildItemFromInputs(forecastData.foreCastedItems[i - 3])
                forecastData.foreCastedItems[i - 3] = item
                val forecastedItem = forecastData.foreCastedItems[i - 3]
                // Bites16 stores count the bites16Pc column and other stores count parmBites16pc,
                // both into the same running sum.
                val bitesVal =
                    if (forecastData.isBites16PcStore()) (forecastedItem.bites16Pc?.quantity.toString()
                        .toInt()) else (forecastedItem.parmBites16pc?.quantity.toString()
                        .toInt());
                bites16PcSum += bitesVal;
                // Twists are summed only for stores without bites16, so twistsSum stays 0 for
                // them.
                if (!forecastData.isBites16PcStore()) {
                    twistsSum += forecastedItem.twists?.quantity.toString().toInt()
                }
                panSum += forecastedItem.pan?.quantity.toString().toInt()
                stuffedCheesyBreadSum += forecastedItem.stuffedCheesyBread?.quantity.toString()
                    .toInt()
            } else {
                prepRow.bindItem(forecastData.foreCastedItems[i - 3])
            }
        }
        if (updateSuccess) {
            val quantitySums = forecastData.quantitySums
            if (quantitySums != null) {
                // The bites sum lands in whichever field matches the store type; the other field
                // is left as it was.
                if (forecastData.isBites16PcStore()) {
                    quantitySums.bites16PcSum = bites16PcSum
                } else {
                    quantitySums.parmBites16PcSum = bites16PcSum
                }
                quantitySums.twistsSum = twistsSum
                quantitySums.panSum = panSum
                quantitySums.stuffedCheesyBreadSum = stuffedCheesyBreadSum
            }
            val reportSummary = forecastData.reportSummary
            if (reportSummary != null) {
                if (forecastData.isBites16PcStore()) {
                    if (ServiceLocator.featureFlags.isFeatureEnabled(StoreFlags.doughFeature())) {
                        // Two bites or two cheesy bread make one pan unit and 8 units fill a tray.
                        // Example: bites 10, pan 20 and cheesy 6 give (5 + 20 + 3) / 8 = 3.5,
                        // rounded up to 4.
                        reportSummary.panTrays = ceil((bites16PcSum / 2.0f + panSum + stuffedCheesyBreadSum / 2.0f) / 8F).toInt()
                    } else {
                        // Example: bites 10 and pan 20 give (5 + 20) / 8 = 3.125, rounded up to 4
                        // trays.
                        reportSummary.panTrays = ceil((bites16PcSum / 2.0f + panSum) / 8F).toInt()
                    }
                } else {
                    // Example: twists 4, bites 10 and pan 20 give (2 + 5 + 20) / 8 = 3.375,
                    // rounded up to 4 trays.
                    reportSummary.panTrays = ceil((twistsSum / 2.0f + bites16PcSum / 2.0f + panSum) / 8.0f).toInt()
                }
                // Example: 25 stuffed cheesy bread gives 25 / 12 ≈ 2.08, rounded up to 3
                // fourteen-inch trays.
                reportSummary.tray14Inch = ceil((stuffedCheesyBreadSum / 12.0f).toDouble())
                    .toInt()
                summaryView.setSummaryValues(reportSummary)
            }
            // A table of exactly three children holds only headers and has no sum row to update.
            if (reportTable.childCount != 3) {
                val sumRow = reportTable.getChildAt(reportTable.childCount - 1) as PrepForecastRow
                sumRow.setSumData(forecastData.quantitySums)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; all displayed data comes from the session manager.
         */
        fun create(): PrepForecastFragment {
            return PrepForecastFragment()
        }
    }

    /**
     * Must be implemented by the host activity for navigation and save results to reach it.
     * onEditFailed is sent only when a confirm happens while offline.
     */
    interface PrepForecastListener {
        fun onSignOut()

        fun onEditSaved()

        fun onInventory()

        fun onEditFailed()
    }
}
