/*
 * Three states of a config load: in progress, succeeded, failed.
 */
package com.bralenor.ecommerce.inventory.dto.config

enum class ConfigStatus {
    LOADING, SUCCESS, FAILED
}
