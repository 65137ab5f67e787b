/*
 * Gathers inventory counts for the items in the settings' reqItems and for all items into a string
 * map, and toRowList orders six of those values into a display row.
 */
package app.forecast.report

import android.text.TextUtils
import storage.InventoryManager
import app.sync.AppLocator
import java.util.LinkedList

class ForecastReport {

    companion object {
        val instance = ForecastReport()

        @JvmStatic
        fun buildCounts(): Map<String, String> {
            val dataMap = HashMap<String, String>()
            val syncer = InventoryManager.getInstance()
            val reqs = AppLocator.sessionManager.settings().reqItems()
            val modified = syncer.modifiedCount(reqs)
            val counted = syncer.countedCount(reqs)

            // With no reqItems the Req value falls back to defaultReq(); otherwise the items are
            // joined with commas, so a list of a and b gives "a,b".
            val req = if (reqs.isNullOrEmpty())
                syncer.defaultReq()
            else
                TextUtils.join(",", reqs)

            val reqList = syncer.listTotal(reqs)
            dataMap["ReqModified"] = modified.toString()
            dataMap["ReqListTotal"] = reqList.toString()
            // Each Not value is the count for null minus the reqs count, so 50 modified overall
            // and 12 for reqs gives 38.
            dataMap["NotReqModified"] = (syncer.modifiedCount(null) - modified).toString()
            dataMap["NotReqListTotal"] = (syncer.listTotal(null) - reqList).toString()
            dataMap["Req"] = req
            dataMap["ReqCounted"] = counted.toString()
            dataMap["NotReqCounted"] = (syncer.countedCount(null) - counted).toString()

            return dataMap
        }

        @JvmStatic
        fun toRowList(dataMap: Map<String, String>): List<String?> {
            // The Req label is left out of the row, and a missing key adds a null entry, so the
            // row always has six slots.
            val rowList = LinkedList<String?>()
            rowList.add(dataMap["ReqCounted"])
            rowList.add(dataMap["ReqListTotal"])
            rowList.add(dataMap["ReqModified"])
            rowList.add(dataMap["NotReqCounted"])
            rowList.add(dataMap["NotReqListTotal"])
            rowList.add(dataMap["NotReqModified"])

            return rowList
        }
    }
}
