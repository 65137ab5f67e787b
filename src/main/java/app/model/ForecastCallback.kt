package app.model

import com.bralenor.ecommerce.inventory.dto.ForeCastedDataDto

/**
 * Receives a fetched prep forecast; the services report it through onSuccess.
 */
interface ForecastCallback {
    fun onForecastReady(data: ForeCastedDataDto)

    fun onSuccess(data: ForeCastedDataDto) = onForecastReady(data)
}
