package demo

import service.request.DeviceInfo
import java.util.Locale

/**
 * Demo device: always connected, never asks the system services.
 */
class DemoDeviceStatus : DeviceInfo {
    override fun isConnected() = true

    override fun isUsLocale() = Locale.getDefault() == Locale.US

    override fun getNetworkType() = "Demo"

    override fun getBatteryLevel() = "100"
}
