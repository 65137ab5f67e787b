/*
 * Holds a list of translators whose element type goes unchecked.
 */
package app.translators

class TranslatorHolder(val translators: List<*>)
