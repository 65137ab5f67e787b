/*
 * Lets Jackson keep the generic type when reading String-to-Boolean maps.
 */
package com.bralenor.inventory.protocol.parcer

import com.fasterxml.jackson.core.type.TypeReference

import java.util.HashMap

class InventoryParserMapBooleanTypeRef : TypeReference<HashMap<String, Boolean>>()
