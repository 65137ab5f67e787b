/*
 * Mutable holder for three nullable string-keyed maps, each null until assigned.
 */
package com.bralenor.inventory.protocol.model

class PromptResponse {
    var numbers: MutableMap<String, Int>? = null
    var fractions: MutableMap<String, Double>? = null
    var products: MutableMap<String, String>? = null
}
