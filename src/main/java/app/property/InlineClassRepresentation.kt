/*
 * Value-type description with a single underlying property, exposed as a one-element name-to-type
 * list.
 */
package app.property

import app.text.Name
import app.types.ReferenceType

class InlineClassRepresentation(
    val underlyingPropertyName: Name,
    val underlyingType: ReferenceType
) : ValueTypeBase() {
    override val propertyTypes: List<Pair<Name, ReferenceType>>
        get() = listOf(underlyingPropertyName to underlyingType)
}
