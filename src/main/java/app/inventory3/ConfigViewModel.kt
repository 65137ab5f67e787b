/*
 * Drives a config-loading status for observers: a cached global config posts SUCCESS at once;
 * otherwise LOADING is posted and a coroutine fetches, posting SUCCESS or FAILED by whether a
 * config came back.
 */
package app.inventory3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync.AppLocator
import com.bralenor.ecommerce.inventory.dto.config.ConfigStatus
import kotlinx.coroutines.launch

class ConfigViewModel : ViewModel() {
    val configStatus: MutableLiveData<ConfigStatus> = MutableLiveData()

    /**
     * Returns Any because one branch yields the launched Job and the other Unit.
     */
    fun refreshConfig(): Any =
        if (AppLocator.configRepository.getGlobalConfig()==null){
            configStatus.postValue(ConfigStatus.LOADING)
            viewModelScope.launch {
                val repository = AppLocator.configRepository
                val result = repository.fetchGlobalConfig()
                if (result!=null){
                    configStatus.postValue(ConfigStatus.SUCCESS)
                } else {
                    configStatus.postValue(ConfigStatus.FAILED)
                }
            }
        }else {
            configStatus.postValue(ConfigStatus.SUCCESS)
        }
}
