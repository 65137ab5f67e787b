package app.model

import com.bralenor.ecommerce.inventory.dto.ForeCastedDataDto

/**
 * Receives a fetched prep forecast.
 */
interface ForecastCallback {
    fun onForecastReady(data: ForeCastedDataDto)
}
