package app.inventory

import android.content.res.Resources
import app.sync.AppLocator
import com.bralenor.byod.inventory.R

/**
 * Returns a user-friendly market name based on the market code
 */
fun String.getMarketDisplayName(resources: Resources): String {
    // Codes that are not recognised are returned unchanged, so the result is never empty for a
    // non-empty code.
    return when (this) {
        "IRELAND" -> resources.getString(R.string.market_ireland)
        "UNITED_STATES" -> resources.getString(R.string.market_usa)
        "COLOMBIA" -> resources.getString(R.string.market_colombia)
        "CANADA" -> resources.getString(R.string.market_canada)
        "UNITED_KINGDOM" -> resources.getString(R.string.market_uk)
        "MEXICO" -> resources.getString(R.string.market_mexico)
        else -> this // fallback to original code if not recognized
    }
}

/**
 * Returns a list of pairs containing market code and its display name
 */
fun getMarketOptions(resources: Resources): List<Pair<String, String>> {
    // Keeps the order of supportedMarkets. Each pair is (code, display name).
    return AppLocator.configRepository.getMarketNames().map {
        it to it.getMarketDisplayName(resources)
    }
}
