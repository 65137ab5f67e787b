/*
 * Status callback that also carries the excessive variances returned by a submit.
 */
package app.model

import com.bralenor.inventory.protocol.model.ExcessiveVariance

abstract class ItemHolder : StatusCallback {
    var items: List<ExcessiveVariance> = ArrayList()

    companion object
}
