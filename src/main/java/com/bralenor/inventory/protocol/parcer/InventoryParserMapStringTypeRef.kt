/*
 * Lets Jackson keep the generic type when reading String-to-String maps.
 */
package com.bralenor.inventory.protocol.parcer

import com.fasterxml.jackson.core.type.TypeReference

import java.util.HashMap

class InventoryParserMapStringTypeRef : TypeReference<HashMap<String, String>>()
