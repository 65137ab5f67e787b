/*
 * Returns the text after the last dot in a file name, or an empty string if the name has no dot.
 */
package app.io

import java.io.File

val File.extension: String
    get() = name.substringAfterLast('.', "")
