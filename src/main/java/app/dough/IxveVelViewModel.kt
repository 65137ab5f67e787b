/*
 * Keeps one item's dough count screen state as two tabs, patty and tray, each holding a list of
 * dated entries, and exposes it as a StateFlow plus a one-shot effects flow. loadInventory must
 * run first, because every intent returns early while the state is null. The UI sends
 * IxveVelIntent values to handleIntent, which rebuilds the active tab's list through copies. For
 * tab and date changes it then writes a snapshot to IxveVelCache via saveState. Quantity edits
 * change only the in-memory state, so they reach the cache on the next save, and buildSummary
 * reads that same state to report the edited totals.
 */
package app.dough

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.ixvevel.IxveVelCache
import app.ixvevel.IxveVelDate
import app.ixvevel.IxveVelPersistence
import com.bralenor.inventory.protocol.model.Inventory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds patty and tray dough counts for one inventory item. They are persisted through
 * IxveVelCache on tab or date changes, on a switch of item and when the ViewModel is cleared.
 */
class IxveVelViewModel : ViewModel() {

    /**
     * Null until loadInventory runs; handleIntent and saveState treat null as nothing to do.
     */
    private val _state = MutableStateFlow<IxveVelState?>(null)
    val state: StateFlow<IxveVelState?> = _state
    /**
     * No replay or buffer is configured, so an effect emitted while nothing collects is dropped.
     */
    private val _effects = MutableSharedFlow<ViewEffect>()
    val effects: SharedFlow<ViewEffect> = _effects

    /**
     * Also the key source for saveState, so it must refer to the item whose lists are currently in
     * _state.
     */
    var inventory: Inventory? = null


    data class PattyState(
        val isSelected: Boolean,
        val doughList: List<IxveVelDate>,
        val unit: String = "patty"
    )

    data class TrayState(
        val isSelected: Boolean,
        val doughList: List<IxveVelDate>,
        val unit: String = "tray"
    )

    /**
     * The code here only ever builds states with exactly one of the two isSelected flags true, and
     * that flag decides which list activeDoughList returns.
     */
    data class IxveVelState(
        val pattyState: PattyState,
        val trayState: TrayState
    ) {
        // List of the tab that is currently selected
        val activeDoughList: List<IxveVelDate>
            get() = if(pattyState.isSelected) {
                pattyState.doughList
            } else trayState.doughList
    }

    sealed interface IxveVelIntent {
        object PattyTabSelectedIntent: IxveVelIntent

        object TrayTabSelectedIntent: IxveVelIntent

        data class OnDoughDateSelected(val date: IxveVelDate): IxveVelIntent

        data class UpdateDoughQuantityForSelectedDate(val quantity: String?): IxveVelIntent
    }

    sealed interface ViewEffect {
        object ResetEffect: ViewEffect
    }

    /**
     * Sums the quantities of entries marked wasUpdated for each tab and skips a tab whose sum is
     * not positive. For example, updated patty quantities 3 and 2 with no updated tray entries
     * give "5 patty", and nothing updated gives an empty string; the trim drops the trailing space
     * left when only patty is present.
     */
    fun buildSummary(): String {
        val builder = StringBuilder()

        val pattyCount = _state.value?.pattyState?.doughList?.filter {
            it.wasUpdated
        }?.sumOf {
            it.quantity
        } ?: 0
        val trayCount = _state.value?.trayState?.doughList?.filter {
            it.wasUpdated
        }?.sumOf {
            it.quantity
        } ?: 0
        if(pattyCount > 0) {
            builder.append("$pattyCount patty ")
        }
        if(trayCount > 0) {
            builder.append("$trayCount tray")
        }
        return builder.toString().trim()
    }

    fun handleIntent(intent: IxveVelIntent) {
        when(intent) {
            is IxveVelIntent.OnDoughDateSelected -> {
                val current = _state.value ?: return
                // Emitted from a launched coroutine, so the view may receive it after the state
                // update below has already been applied.
                emitEffect(ViewEffect.ResetEffect)

                // Selection is matched by the date field, so every entry sharing the tapped date
                // becomes selected and all other entries are cleared.
                val updatedList = current.activeDoughList.map { count ->
                    count.copy(
                        isSelected = count.date == intent.date.date
                    )
                }

                if(current.pattyState.isSelected) {
                    _state.value = current.copy(
                        pattyState = current.pattyState.copy(
                            doughList = updatedList
                        )
                    )
                } else {
                    _state.value = current.copy(
                        trayState = current.trayState.copy(
                            doughList = updatedList
                        )
                    )
                }
                saveState("OnDoughDateSelected")
            }
            is IxveVelIntent.PattyTabSelectedIntent -> {
                val  current = _state.value ?: return
                _state.value = current.copy(
                    pattyState = current.pattyState.copy(isSelected = true),
                    trayState = current.trayState.copy(isSelected = false)
                )

                saveState("OnPattyTabSelected")
            }
            is IxveVelIntent.TrayTabSelectedIntent -> {
                val current = _state.value ?: return
                _state.value = current.copy(
                    pattyState = current.pattyState.copy(isSelected = false),
                    trayState = current.trayState.copy(isSelected = true)
                )
                saveState("OnTrayTabSelected")
            }
            is IxveVelIntent.UpdateDoughQuantityForSelectedDate -> {
                val current = _state.value ?: return
                // A null or non-integer string such as "1.5" or "" leaves the state untouched,
                // while "12" becomes 12.
                val quantity = intent.quantity?.toIntOrNull() ?: return
                val updatedList = current.activeDoughList.map { count ->
                    if(count.isSelected) {
                        count.copy(
                            quantity = quantity,
                            wasUpdated = true
                        )
                    } else count
                }
                if(current.pattyState.isSelected) {
                    _state.value = current.copy(
                        pattyState = current.pattyState.copy(
                            doughList = updatedList
                        )
                    )
                } else {
                    _state.value = current.copy(
                        trayState = current.trayState.copy(
                            doughList = updatedList
                        )
                    )
                }
            }
        }

    }

    fun loadInventory(inventory: Inventory) {
        // Saves the previous item before inventory is reassigned, because saveState keys its maps
        // by the current inventory code; reversing the order would file the old lists under the
        // new item.
        if(_state.value != null) {
            saveState("initState")
        }
        this.inventory = inventory

        val itemCode = inventory.inventoryCode
        // A cached item restores both lists and opens on the tray tab; a code missing from either
        // map yields an empty list for that tab.
        val state = if(IxveVelCache.isItemCounted(itemCode)) {
            IxveVelCache.findCounted(itemCode)
        } else null
        if(state != null) {
            val trayState = TrayState(
                true,
                state.trayDoughCounts[itemCode] ?: emptyList()
            )
            val pattyState = PattyState(
                false,
                state.pattyDoughCounts[itemCode] ?: emptyList()
            )
            _state.value = IxveVelState(pattyState, trayState)
            return
        }


        // Only the first date starts out selected
        val doughList = IxveVelCache.getDatesForItem(this.inventory?.inventoryCode ?: "")
            .mapIndexed { index, dough ->
                dough.copy(isSelected = index == 0)
            }
        // Both tabs start from the same dates, each in its own list copy.
        val trayState = TrayState(isSelected = true, doughList = doughList.toList())
        val pattyState = PattyState(isSelected = false, doughList = doughList.toList())
        _state.value = IxveVelState(pattyState, trayState)
    }


    /**
     * Each call writes one-entry maps holding the whole lists of both tabs, keyed by the inventory
     * code string, which is "null" when inventory is unset.
     */
    fun saveState(description: String) {
        val snapshot = _state.value ?: return

        Logger.i("SAVING STATE VALUES FROM $description:: ${inventory?.inventoryCode}", snapshot.trayState.doughList.toString())

        val save = IxveVelPersistence(
            inventory = inventory,
            trayDoughCounts = hashMapOf(inventory?.inventoryCode.toString() to snapshot.trayState.doughList),
            pattyDoughCounts = hashMapOf(inventory?.inventoryCode.toString() to snapshot.pattyState.doughList)
        )

        IxveVelCache.saveCount(save)
    }

    fun saveStateNow() {
        saveState(description = "explicit")
    }

    fun emitEffect(effect: ViewEffect) {
        // Runs in viewModelScope, so a pending emission is cancelled once the ViewModel is
        // cleared.
        viewModelScope.launch {
            _effects.emit(effect)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Writes the last snapshot, which includes any quantity edits not saved yet.
        saveState(description = "onCleared")
    }
}
