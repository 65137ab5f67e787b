/*
 * Wraps a contracted view and an expanded view in a LinearLayout whose dropdown arrow shows
 * whether the expanded part is open. Callers place both views with addContentViews, then
 * toggleExpanded hides or reveals the expanded container through ExpandCollapseHelper and swaps
 * the arrow icon. The three child views are looked up on first access, so they must not be touched
 * before the layout from getLayoutId has been inflated.
 */
package com.bralenor.inventory.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import app.inventory.ExpandCollapseHelper
import app.ui.InflatingLinearLayout

import com.bralenor.byod.inventory.R

class ExpandableContentView(context: Context, attrs: AttributeSet) : InflatingLinearLayout(context, attrs) {
    private val contractedViewContainer by lazy { findContractedViewContainer(this) }
    private val expandedViewContainer by lazy { findExpandedViewContainer(this) }
    private val dropdownArrow by lazy { findDropdownArrow(this) }

    /**
     * Starts true, so the first toggleExpanded call collapses the expanded container.
     */
    var isExpanded = true

    override fun getLayoutId(): Int {
        return R.layout.view_expandable_content
    }

    fun addContentViews(contractedView: View, expandedView: View) {
        contractedViewContainer.addView(contractedView)
        expandedViewContainer.addView(expandedView)
    }

    /**
     * Picks the action from the current isExpanded and flips the flag only afterwards: collapsing
     * shows the expand_more icon, expanding shows expand_less.
     */
    fun toggleExpanded() {
        if (isExpanded) {
            dropdownArrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand_more))
            ExpandCollapseHelper.collapse(expandedViewContainer)
        } else {
            dropdownArrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand_less))
            ExpandCollapseHelper.expand(expandedViewContainer)
        }
        isExpanded = !isExpanded
    }

    /**
     * Only hides or shows the arrow; toggleExpanded and isExpanded are unaffected either way.
     */
    fun setExpandable(expandable: Boolean) {
        if (expandable) {
            dropdownArrow.visibility = View.VISIBLE
        } else {
            dropdownArrow.visibility = View.GONE
        }
    }

    override fun onLayoutInflated() {}

    companion object {
        private fun findContractedViewContainer(view: ExpandableContentView) =
            view.findViewById<LinearLayout>(R.id.contractedViewContainer)

        private fun findExpandedViewContainer(view: ExpandableContentView) =
            view.findViewById<LinearLayout>(R.id.expandedViewContainer)

        private fun findDropdownArrow(view: ExpandableContentView) =
            view.findViewById<ImageView>(R.id.dropdownArrow)
    }
}
