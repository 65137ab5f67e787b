/*
 * Runs a calculator-style quantity keyboard for one inventory item at a time and hands the entered
 * quantity to the attached activity through UnitListener. onViewCreated looks up the views.
 * onActivityCreated then installs the key grid, reads the item, count, position and variance flag
 * from the arguments, and calls bindInventory, which clears the display, rebuilds the unit buttons
 * and creates a fresh KeyboardInput. Grid keys and unit buttons feed KeyboardInput, which answers
 * through the InputListener callbacks that update the expression and result views. Items whose
 * code IxveVelCache lists switch to a Compose view driven by IxveVelViewModel, and Previous or
 * Next submit either that view model's summary or the KeyboardInput expression.
 */
package app.dough

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.protocol.model.Inventory
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import app.analytics.EventFactory
import app.analytics.EventLogger
import app.ixvevel.IxveVelCache
import app.inventory.units.UnitFormatter
import app.inventory.units.InventoryQuantities
import logging.Logger
import app.attrs.ServiceLocator
import app.views.hide
import app.views.show
import app.util.StringUtils

/**
 * Listens both to KeyboardInput and to the key grid adapter, so every key event and its parsed
 * outcome comes back to this class.
 */
class KeyboardFragment : ComponentFragment(), KeyboardInput.InputListener, KeyboardAdapter.AdapterListener {

    /**
     * Picked up in onAttach only when the host context implements it; each submit path returns
     * early or uses a safe call while it is absent.
     */
    interface UnitListener {
        fun onPreviousUnit(name: String, item: Inventory?)
        /**
         * hasQuantity is true for a dough summary or a non-empty expression. It is false when the
         * input was empty.
         */
        fun onSaveUnit(name: String, item: Inventory?, hasQuantity: Boolean)
        /**
         * Forwarded from KeyboardInput.onQuantityMissing; the unit name given there is dropped.
         */
        fun onQuantityMissing()
    }

    private var unitTypesContainer: LinearLayout? = null
    private var resultView: TextView? = null

    private var calculatorInputView: TextView? = null
    private var productNameView: TextView? = null
    private var unitListener: UnitListener? = null
    private var inputScrollView: ScrollView? = null
    private var menuButton: ImageView? = null
    private var gridView: GridView? = null
    private var tipContainer: LinearLayout? = null
    private var threeFourthButton: Button? = null
    private var previousButton: Button? = null
    private var nextButton: Button? = null
    private var productPositionView: TextView? = null
    /**
     * The item most recently bound; isDoughProduct and dispatchKey both read it, so it must be set
     * before either runs.
     */
    private var inventory: Inventory? = null
    /**
     * Replaced on every bindInventory, which discards any expression typed for the previous item.
     */
    private var keyPresenter: KeyboardInput? = null
    /**
     * Read from the arguments before bindInventory runs, since bindInventory and showMenu branch
     * on it.
     */
    private var varianceMode: Boolean = false
    private var ixveVelView: ComposeView? = null

    /**
     * Scoped to this fragment through viewModels(), so the same instance is reloaded with each
     * newly bound item rather than recreated.
     */
    private val ixveVelViewModel: IxveVelViewModel by viewModels()
    /**
     * Inflates one MaterialButton per unit name and appends them in list order, each with the unit
     * margin on start, top and bottom but none at the end; a click pushes the button's label into
     * KeyboardInput as if it were a key.
     */
    private fun addUnitButtons(units: List<String>) {
        for (unit in units) {
            val b = LayoutInflater.from(activity).inflate(R.layout.view_keyboard_unit_item, null) as MaterialButton
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val margin = resources.getDimension(R.dimen.keyboard_unit_margin).toInt()
            lp.setMargins(margin, margin, 0, margin)
            b.layoutParams = lp
            b.text = unit
            b.setOnClickListener { onUnitButtonClick(it) }
            unitTypesContainer!!.addView(b)
        }
    }

    /**
     * Clears both text views first so nothing from the previous item stays visible. The position
     * is shown one-based: focusedPosition 0 with productCount 5 shows "1/5" and Next reads
     * keyboard_next, while focusedPosition 4 equals productCount - 1, so Next reads keyboard_done.
     * In variance mode the previous button and position are hidden and Next always reads
     * save_changes.
     */
    fun bindInventory(inventory: Inventory, productCount: Int, focusedPosition: Int) {
        resultView!!.text = ""
        calculatorInputView!!.text = ""
        if (!varianceMode) {
            productPositionView!!.text = String.format(
                "%s/%s",
                focusedPosition + 1,
                productCount
            )
        } else {
            previousButton!!.visibility = View.GONE
            productPositionView!!.visibility = View.GONE
        }
        if (varianceMode) {
            nextButton!!.setText(R.string.save_changes)
        } else {
            if (focusedPosition < productCount - 1) {
                nextButton!!.text = getString(R.string.keyboard_next)
            } else {
                nextButton!!.text = getString(R.string.keyboard_done)
            }
        }
        // Previous is disabled on the first item, also in variance mode where it is already
        // hidden.
        previousButton!!.isEnabled = focusedPosition > 0

        // Assigned before isDoughProduct is called below, because that check reads this field.
        this.inventory = inventory

        ixveVelViewModel.loadInventory(inventory)
        productNameView?.text = inventory.inventoryName
        var units: List<String>? = InventoryQuantities.getCapitalizedUnits(inventory)
        unitTypesContainer?.removeAllViews()

        // Dough products don't show unit buttons - they are handled by the dough view
        if (isDoughProduct()) {
            // Dough items hand KeyboardInput an empty unit list, so no unit label can be pushed
            // for them.
            units = emptyList()
            unitTypesContainer?.removeAllViews()
        } else {
            addUnitButtons(units!!)
        }

        keyPresenter = KeyboardInput(units, this)
        // Existing quantities are formatted back into expression text, so an item that already has
        // quantities opens with them in the input.
        if (InventoryQuantities.hasQuantities(inventory)) {
            keyPresenter?.setExpressionFromText(UnitFormatter.formatInventory(inventory))
        }

        keyPresenter?.setExpressionMode(isDoughProduct())

        // Must follow the assignment of inventory above, since it checks isDoughProduct again to
        // choose between the two views.
        setupKeyboardMode()
    }

    /**
     * Matches by the button's displayed text, so unitName must equal the capitalized label; only
     * the first match changes, and a name with no match leaves every button as it was.
     */
    private fun setUnitEnabled(unitName: String, enabled: Boolean) {
        for (i in 0 until unitTypesContainer!!.childCount) {
            val b = unitTypesContainer!!.getChildAt(i) as Button
            val buttonUnit = b.text.toString()
            if (StringUtils.equalsNullSafe(unitName, buttonUnit)) {
                b.isEnabled = enabled
                break
            }
        }
    }

    /**
     * Disposes the previous composition first so a rebind does not keep an old IxveVelTabs tree.
     * Dough items hide both text containers, compose IxveVelTabs over the view model state and
     * return early; other items hide the Compose view and show the text containers.
     */
    private fun setupKeyboardMode() {
        val keyboardRlEditTextContainer =
            view?.findViewById<RelativeLayout>(R.id.keyboard_rl_edit_text_container)
        val editTextContainer = view?.findViewById<LinearLayout>(R.id.linear_container_calculator_input)


        ixveVelView?.disposeComposition()
        if (isDoughProduct()) {
            keyboardRlEditTextContainer?.hide()
            editTextContainer?.hide()
            Logger.log("Creating new dough count view for item: %s", inventory?.inventoryCode)
            ixveVelView?.show()

            ixveVelView?.let { view -> composeView(view) {
                // collectAsStateWithLifecycle only collects while the lifecycle is at least
                // STARTED, so the tabs stop receiving state in the background.
                val state by ixveVelViewModel.state.collectAsStateWithLifecycle()
                IxveVelTabs(
                    state = state,
                    intent = ixveVelViewModel::handleIntent
                )
            } }
            return
        }
        // Standard keyboard mode - show edit text container and hide dough view
        ixveVelView?.hide()

        // Always show standard edit text fields in normal mode
        keyboardRlEditTextContainer?.show()
        editTextContainer?.show()

        Logger.log("Standard keyboard view for item: %s", inventory?.inventoryCode)

    }

    /**
     * Relies on keyPresenter, which exists only after bindInventory has run.
     */
    private fun pushInput(value: String) {
        keyPresenter!!.onKeyPressed(value)
    }

    /**
     * Does nothing without a UnitListener. isNext picks onSaveUnit for Next and onPreviousUnit for
     * Previous on every path.
     */
    private fun submitQuantity(isNext: Boolean) {
        if (unitListener == null) return

        // Dough products submit the dough count summary
        if (isDoughProduct()) {
            // Dough products report through onSaveUnit with hasQuantity true on Next, and through
            // onPreviousUnit on Previous.
            ixveVelViewModel.saveStateNow() // Ensure latest state is saved before reading it
            val quantity = ixveVelViewModel.buildSummary()
            if (isNext) {
                unitListener!!.onSaveUnit(quantity, inventory, true)
            } else {
                unitListener!!.onPreviousUnit(quantity, inventory)
            }
            return
        }

        // Standard keyboard input for non-dough products
        keyPresenter!!.reportState(object : KeyboardInput.ResultCallback {
            override fun onEmpty() {
                if (isNext) {
                    // An empty expression is still reported, with an empty string and hasQuantity
                    // false.
                    unitListener!!.onSaveUnit("", inventory, false)
                } else {
                    unitListener!!.onPreviousUnit("", inventory)
                }
            }

            override fun onEndsWithNumber() {
                showMessage(R.string.unit_missing)
            }

            override fun onEndsWithFunction() {
                showMessage(R.string.quantity_missing)
            }

            override fun onExpression(input: String) {
                if (isNext) {
                    // Commas are stripped before reporting, so an input containing "1,250" is
                    // passed on as "1250".
                    unitListener!!.onSaveUnit(input.replace(",", ""), inventory, true)
                } else {
                    unitListener!!.onPreviousUnit(input.replace(",", ""), inventory)
                }
            }
        })
    }

    /**
     * Slides the tip down by its own height while fading it out over 500 ms, and sets it GONE only
     * once the animation ends.
     */
    private fun hideTip() {
        tipContainer!!.animate()
            .translationY(tipContainer!!.height.toFloat())
            .alpha(0.0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    tipContainer!!.visibility = View.GONE
                }
            })
    }

    override fun getScreenName(): String {
        return ""
    }

    /**
     * Re-enables the unit button whose label matches unitName when KeyboardInput reports that unit
     * removed.
     */
    override fun onFunctionRemoved(unitName: String) {
        setUnitEnabled(unitName, true)
    }

    private fun isDoughProduct(): Boolean {
        // A null item is checked under an empty code. IxveVelCache alone decides dough mode.
        return IxveVelCache.isCodeInSnapshot(inventory?.inventoryCode ?: "")
    }

    override fun onQuantityMissing(unitName: String) {
        unitListener?.onQuantityMissing()
    }

    /**
     * The event is logged before the key is applied, so it carries the result and expression as
     * they stood before the press.
     */
    override fun onKeySelected(keyItem: KeyboardKey) {
        dispatchKey(keyItem, false)
        pushInput(keyItem.label)
    }

    override fun onInputReset() {
        calculatorInputView!!.text = ""
    }

    /**
     * Scrolls to the bottom so the newest end of a long expression stays in view.
     */
    override fun onExpressionChanged(input: String) {
        inputScrollView!!.scrollTo(0, inputScrollView!!.bottom)
        calculatorInputView!!.text = input
    }

    private fun performHaptic(v: View) {
        v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    override fun onOperatorReplaced() {
        showMessage(R.string.error_ending_in_operator)
    }

    private fun enableUnitButtons() {
        for (i in 0 until unitTypesContainer!!.childCount) {
            val b = unitTypesContainer!!.getChildAt(i) as Button
            b.isEnabled = true
        }
    }

    /**
     * Logged before deleting, like a normal key press, so the event records the expression before
     * the deletion.
     */
    override fun onDeleteSelected(keyItem: KeyboardKey) {
        dispatchKey(keyItem, false)
        keyPresenter!!.deleteLast()
    }

    /**
     * Undoes the translation and fade applied by hideTip. Clearing the listener matters because
     * ViewPropertyAnimator keeps the listener hideTip set, which would otherwise set the tip GONE
     * when this show animation ends. hideTipDelayed is scheduled 5000 ms later.
     */
    private fun showTip() {
        tipContainer!!.visibility = View.VISIBLE
        tipContainer!!.animate().translationY(0f).alpha(1f).setDuration(500).setListener(null)
        val handler = Handler()
        handler.postDelayed(Runnable { this.hideTipDelayed() }, 5000)
    }

    /**
     * Outside variance mode the ComponentFragment menu is used. In variance mode popup_menu is
     * shown, only menu_help is acted on by forwarding it to listener, and the click handler always
     * returns false.
     */
    override fun showMenu(v: View) {
        if (!varianceMode) {
            super.showMenu(v)
        } else {
            val popup = PopupMenu(activity, v)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.popup_menu, popup.menu)
            popup.setOnMenuItemClickListener { menuItem: MenuItem ->
                if (listener == null) {
                    return@setOnMenuItemClickListener false
                }
                when (menuItem.itemId) {
                    R.id.menu_help -> listener!!.onHelpRequested()
                }
                false
            }
            popup.show()
        }
    }

    /**
     * Mirrors each result into the result view. For dough items a non-blank result is also sent to
     * the view model as an UpdateDoughQuantityForSelectedDate intent.
     */
    override fun onHistoryChanged(result: String) {
        resultView!!.text = result

        // For dough products, dispatch quantity update to the dough count view model
        if (isDoughProduct() && result.isNotBlank()) {
            ixveVelViewModel.handleIntent(
                IxveVelViewModel.IxveVelIntent.UpdateDoughQuantityForSelectedDate(
                    result
                )
            )
        }
    }

    /**
     * Builds an analytics event from the key, the bound item and the text currently shown in the
     * result and expression views; isLongPress tells long presses apart from normal ones.
     */
    private fun dispatchKey(key: KeyboardKey, isLongPress: Boolean) {
        val item = inventory
        val result = resultView!!.text.toString()
        val expression = calculatorInputView!!.text.toString()
        val event = EventFactory.keyEvent(key, item, result, expression, isLongPress)
        EventLogger.publish(event)
    }

    override fun onNegativeResult() {
        showMessage(R.string.quantity_negative_value)
    }

    /**
     * Runs after onViewCreated, so the view fields used here are already set. The arguments come
     * from newInstance, and the item is dereferenced with !!, so it must be present.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gridView!!.setAdapter(KeyboardAdapter(KeyboardLayout.createKeys(), this))
        val bundle = requireArguments()
        val item = bundle.getSerializable("key_inventory_item") as Inventory?
        val inventoryCount = bundle.getInt("key_inventory_item_count")
        val inventoryPosition = bundle.getInt("key_inventory_item_position")
        // Read before bindInventory because bindInventory branches on it.
        varianceMode = bundle.getBoolean("key_inventory_variance")
        bindInventory(item!!, inventoryCount, inventoryPosition)
        previousButton!!.setOnClickListener { onPreviousClick(it) }
        nextButton!!.setOnClickListener { onNextClick(it) }
        threeFourthButton!!.setOnClickListener { onThreeFourthClick(it) }
        menuButton!!.setOnClickListener { onMenuClick(it) }

        // Observe view effects to reset the keyboard input
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ixveVelViewModel.effects.collect { effect ->
                    when (effect) {
                        is IxveVelViewModel.ViewEffect.ResetEffect -> keyPresenter?.clear()
                    }
                }
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement UnitListener leaves it null, and submitting then does
        // nothing.
        if (context is UnitListener) {
            unitListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_keyboard, container, false)
    }

    override fun onDetach() {
        // Dropped on detach so no quantity is reported to an activity that no longer hosts this
        // fragment.
        unitListener = null
        super.onDetach()
    }

    /**
     * Only caches view references and wires the dismiss-tip click; keys and data are set up later
     * in onActivityCreated.
     */
    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)
        gridView = view.findViewById(R.id.keyboard_grid_view)
        resultView = view.findViewById(R.id.keyboard_result_view)
        unitTypesContainer = view.findViewById(R.id.keyboard_unit_types_container)
        productNameView = view.findViewById(R.id.keyboard_product_name_view)
        ixveVelView = view.findViewById(R.id.compose_dough_count)
        calculatorInputView = view.findViewById(R.id.calculator_input_view)
        previousButton = view.findViewById(R.id.keyboard_previous_button)
        nextButton = view.findViewById(R.id.keyboard_next_button)
        threeFourthButton = view.findViewById(R.id.keyboard_three_fourth_button)
        productPositionView = view.findViewById(R.id.keyboard_product_position_view)
        menuButton = view.findViewById(R.id.keyboard_menu_button)
        inputScrollView = view.findViewById(R.id.calculator_input_scroll)
        tipContainer = view.findViewById(R.id.keyboard_tip_container)
        view.findViewById<View>(R.id.keyboard_dismiss_tip).setOnClickListener { onDismissTipClick(it) }
    }

    override fun onClearAll() {
        // The tip is shown only while the delete-tip preference is unset. Setting it afterwards
        // keeps the tip from appearing again on later clears.
        val preferences = ServiceLocator.getPreferences()
        if (!preferences.isShowDeleteTip) {
            showTip()
        }
        preferences.isShowDeleteTip = true
    }

    override fun onOverflow() {
        showMessage(R.string.quantity_exceeded)
    }

    /**
     * A long press clears the whole expression and re-enables every unit button, since no unit
     * remains in it.
     */
    override fun onKeyLongPressed(keyItem: KeyboardKey) {
        dispatchKey(keyItem, true)
        keyPresenter!!.clear()
        enableUnitButtons()
    }

    private fun onUnitButtonClick(v: View) {
        performHaptic(v)
        pushInput((v as TextView).text.toString())
    }

    private fun onPreviousClick(v: View) {
        performHaptic(v)
        submitQuantity(isNext = false)
    }

    private fun onNextClick(v: View) {
        performHaptic(v)
        submitQuantity(isNext = true)
    }

    /**
     * Routed through onKeySelected with a KeyboardKey labelled "3/4", so it is logged and pushed
     * exactly like a key from the grid.
     */
    private fun onThreeFourthClick(v: View) {
        performHaptic(v)
        onKeySelected(KeyboardKey("3/4", 1))
    }

    private fun onMenuClick(v: View) {
        showMenu(v)
    }

    private fun onDismissTipClick(v: View) {
        hideTip()
    }

    private fun hideTipDelayed() {
        hideTip()
    }


    companion object {

        /** The tag the keyboard is added under. */
        @JvmField
        val TAG: String = KeyboardFragment::class.java.simpleName

        /**
         * A true varianceMode hides previous and position, shows save changes, and uses the
         * help-only menu.
         */
        fun newInstance(inventory: Inventory?, count: Int, position: Int, varianceMode: Boolean): KeyboardFragment {
            // These argument keys must match the ones onActivityCreated reads.
            val arguments = Bundle()
            arguments.putSerializable("key_inventory_item", inventory)
            arguments.putInt("key_inventory_item_count", count)
            arguments.putInt("key_inventory_item_position", position)
            arguments.putBoolean("key_inventory_variance", varianceMode)
            val fragment = KeyboardFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
