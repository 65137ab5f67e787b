/*
 * Shows one row of a prep forecast table: a time label and four quantity cells for 16-piece bites,
 * twists, pan and stuffed cheesy bread. bindItem shows an item read-only, setData colours and
 * watches the cells for editing, setSumData fills a bold totals row, and buildItemFromInputs reads
 * the edited cells back into a new ForeCastedItemDto. A cell whose quantity differs from its
 * original value is drawn blue. The settings flag usesBites16Pc chooses which bites field is used
 * and hides the twists column. The view fields are assigned in onLayoutInflated and must be set
 * before any other method reads them.
 */
package app.forecast.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.sync.AppLocator
import app.ui.InflatingLinearLayout
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.ForeCastedItemDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedProductInfo
import com.bralenor.ecommerce.inventory.dto.QuantitySumsDto

class PrepForecastRow(context: Context) : InflatingLinearLayout(context) {
    lateinit var timeColumnTextView: TextView
    lateinit var parm16pcBiteColumnEditText: EditText
    lateinit var twistsColumnEditText: EditText
    lateinit var panColumnEditText: EditText
    lateinit var stuffyCheesyColumnEditText: EditText

    /**
     * The stuffy cheesy cell gets the no_end border variant and the others the plain border. This
     * is private, yet QuantityWatcher can call it because a nested class may reach its outer
     * class's private members.
     */
    private fun setBlueCell(edit: EditText) {
        if (edit == stuffyCheesyColumnEditText) {
            edit.setBackgroundResource(R.drawable.bg_border_blue_no_end)
        } else {
            edit.setBackgroundResource(R.drawable.bg_border_blue)
        }
        edit.setTextColor(ContextCompat.getColor(context, R.color.blue))
    }

    /**
     * This mirrors setBlueCell with grey borders and black text, and is the style an unchanged
     * cell returns to.
     */
    private fun setNormalCell(edit: EditText) {
        if (edit == stuffyCheesyColumnEditText) {
            edit.setBackgroundResource(R.drawable.bg_border_grey_no_end)
        } else {
            edit.setBackgroundResource(R.drawable.bg_border_grey)
        }
        edit.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    override fun getLayoutId(): Int =
        R.layout.view_prep_forecast_report_row

    override fun onLayoutInflated() {
        timeColumnTextView = findViewById(R.id.prep_forecast_row_tv_time)
        parm16pcBiteColumnEditText = findViewById(R.id.prep_forecast_row_et_8_pc)
        twistsColumnEditText = findViewById(R.id.prep_forecast_row_et_16_pc)
        panColumnEditText = findViewById(R.id.prep_forecast_row_et_12_pan)
        stuffyCheesyColumnEditText = findViewById(R.id.prep_forecast_row_et_stuffed_cheesy)

        // The twists column is shown only when the 16-piece bites setting is off.
        twistsColumnEditText.visibility =
            if (!AppLocator.sessionManager.settings().usesBites16Pc()) VISIBLE else GONE
    }

    /**
     * This returns bites16Pc when the setting is on and parmBites16pc otherwise, and null for a
     * null item. Each caller reads the setting at call time, so reading and writing pick the same
     * field.
     */
    fun selectBites16Info(itemDto: ForeCastedItemDto?): ForeCastedProductInfo? {
        if (AppLocator.sessionManager.settings().usesBites16Pc()) {
            return itemDto?.bites16Pc
        }

        return itemDto?.parmBites16pc
    }

    fun setColumnsEnabled(enabled: Boolean) {
        parm16pcBiteColumnEditText.isEnabled = enabled
        twistsColumnEditText.isEnabled = enabled
        panColumnEditText.isEnabled = enabled
        stuffyCheesyColumnEditText.isEnabled = enabled
    }

    /**
     * A null flag counts as not enhanced and gets the grey style.
     */
    fun applyCellStyle(isEnhanced: Boolean?, edit: EditText) {
        if (isEnhanced == true) {
            setBlueCell(edit)
        } else {
            setNormalCell(edit)
        }
    }

    /**
     * All four cells are disabled afterwards, so a row filled this way can't be edited.
     */
    fun bindItem(model: ForeCastedItemDto) {
        timeColumnTextView.text = model.forecastHour
        parm16pcBiteColumnEditText.setText(selectBites16Info(model)?.quantity.toString())
        twistsColumnEditText.setText(model.twists?.quantity.toString())
        panColumnEditText.setText(model.pan?.quantity.toString())
        stuffyCheesyColumnEditText.setText(model.stuffedCheesyBread?.quantity.toString())
        setColumnsEnabled(false)
    }

    /**
     * The text is set before the watcher is added, so this first value does not trigger a restyle.
     */
    fun watchQuantity(edit: EditText, quantity: Int, isEnhanced: Boolean) {
        edit.setText(quantity.toString())
        edit.addTextChangedListener(QuantityWatcher(edit, isEnhanced, quantity, this))
    }

    // Highlights a non-enhanced cell while its value differs from the original quantity.
    class QuantityWatcher(private val editText: EditText, private val isEnhanced: Boolean, private val originalQuantity: Int, private val row: PrepForecastRow) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Empty text is ignored and enhanced cells keep their style. With an original of 5, typing
         * 7 turns the cell blue and typing 5 again turns it grey. Text that is not an integer
         * makes toInt throw.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (editText.text.toString() != "" && !isEnhanced) {
                if (editText.text.toString().toInt() != originalQuantity) {
                    row.setBlueCell(editText)
                } else {
                    row.setNormalCell(editText)
                }
            }
        }
    }

    /**
     * All five product infos are created empty. Quantities are copied only when the previous item
     * has pan, stuffed cheesy bread and the selected bites info. Otherwise the result carries only
     * the hour.
     */
    fun buildItemFromInputs(previousForeCastedItemDto: ForeCastedItemDto): ForeCastedItemDto {
        val dto = ForeCastedItemDto()
        dto.stuffedCheesyBread = ForeCastedProductInfo()
        dto.pan = ForeCastedProductInfo()
        dto.parmBites16pc = ForeCastedProductInfo()
        dto.twists = ForeCastedProductInfo()
        dto.bites16Pc = ForeCastedProductInfo()
        dto.forecastHour = timeColumnTextView.text.toString()
        if (previousForeCastedItemDto.pan != null && previousForeCastedItemDto.stuffedCheesyBread != null && selectBites16Info(
                previousForeCastedItemDto
            ) != null
        ) {
            // Calling selectBites16Info on the new dto picks the same field as on the previous
            // item, so the bites quantity lands where it came from.
            updateQuantity(selectBites16Info(dto)!!, parm16pcBiteColumnEditText, selectBites16Info(previousForeCastedItemDto)!!)
            // Twists are read only while their column is shown, which is when 16-piece bites are
            // off, and when the previous item had twists. Otherwise dto.twists stays empty.
            if (twistsColumnEditText.visibility == VISIBLE && previousForeCastedItemDto.twists != null) {
                updateQuantity(dto.twists!!, twistsColumnEditText, previousForeCastedItemDto.twists!!)
            }
            updateQuantity(dto.pan!!, panColumnEditText, previousForeCastedItemDto.pan!!)
            updateQuantity(dto.stuffedCheesyBread!!, stuffyCheesyColumnEditText, previousForeCastedItemDto.stuffedCheesyBread!!)
        }
        return dto
    }

    /**
     * An empty cell restores the previous quantity and clears the enhanced flag. A changed value
     * is marked enhanced and turns blue, and an unchanged one keeps the previous flag. With a
     * previous 10, typing 12 gives quantity 12 and enhanced true, while typing 10 keeps whatever
     * flag the previous item had.
     */
    fun updateQuantity(currentItem: ForeCastedProductInfo, editText: EditText, previousItem: ForeCastedProductInfo) {
        if (editText.text.toString() != "") {
            currentItem.quantity = editText.text.toString().toInt()
        } else {
            editText.setText(previousItem.quantity.toString())
            currentItem.isEnhanced = false
            currentItem.quantity = previousItem.quantity
            return
        }
        if (previousItem.quantity != editText.text.toString().toInt()) {
            currentItem.isEnhanced = true
            applyCellStyle(currentItem.isEnhanced, editText)
        } else {
            currentItem.isEnhanced = previousItem.isEnhanced == true
        }
        // Rewriting the parsed value normalises the text, so "007" becomes "7". setText also fires
        // any QuantityWatcher added by setData.
        editText.setText(currentItem.quantity.toString())
    }

    /**
     * Only products that are present are styled and watched. For those, quantity and isEnhanced
     * must be non-null because of the !! reads.
     */
    fun setData(foreCastedItemDto: ForeCastedItemDto) {
        timeColumnTextView.text = foreCastedItemDto.forecastHour

        val data16Pc: ForeCastedProductInfo? = selectBites16Info(foreCastedItemDto)
        if (data16Pc != null) {
            // The stored flag sets the starting colour before the watcher takes over restyling on
            // edits.
            applyCellStyle(data16Pc.isEnhanced, parm16pcBiteColumnEditText)
            watchQuantity(parm16pcBiteColumnEditText, data16Pc.quantity!!, data16Pc.isEnhanced!!)
        }
        val twistsInfo = foreCastedItemDto.twists
        if (twistsInfo != null) {
            applyCellStyle(twistsInfo.isEnhanced, twistsColumnEditText)
            watchQuantity(twistsColumnEditText, twistsInfo.quantity!!, twistsInfo.isEnhanced!!)
        }
        val panInfo = foreCastedItemDto.pan
        if (panInfo != null) {
            applyCellStyle(panInfo.isEnhanced, panColumnEditText)
            watchQuantity(panColumnEditText, panInfo.quantity!!, panInfo.isEnhanced!!)
        }
        val stuffyCheesyInfo = foreCastedItemDto.stuffedCheesyBread
        if (stuffyCheesyInfo != null) {
            applyCellStyle(stuffyCheesyInfo.isEnhanced, stuffyCheesyColumnEditText)
            watchQuantity(stuffyCheesyColumnEditText, stuffyCheesyInfo.quantity!!, stuffyCheesyInfo.isEnhanced!!)
        }
    }

    /**
     * The same bites setting picks bites16PcSum or parmBites16PcSum. The cells' enabled state and
     * colours are left as they were.
     */
    fun setSumData(quantitySumsDto: QuantitySumsDto) {
        timeColumnTextView.text = getString(R.string.prep_forecast_total)
        val boldTypeface = Typeface.DEFAULT_BOLD
        parm16pcBiteColumnEditText.typeface = boldTypeface
        parm16pcBiteColumnEditText.setText(
            if (AppLocator.sessionManager.settings().usesBites16Pc()) quantitySumsDto.bites16PcSum.toString() else quantitySumsDto.parmBites16PcSum.toString()
        )
        twistsColumnEditText.typeface = boldTypeface
        twistsColumnEditText.setText(quantitySumsDto.twistsSum.toString())
        panColumnEditText.typeface = boldTypeface
        panColumnEditText.setText(quantitySumsDto.panSum.toString())
        stuffyCheesyColumnEditText.typeface = boldTypeface
        stuffyCheesyColumnEditText.setText(quantitySumsDto.stuffedCheesyBreadSum.toString())
    }
}
