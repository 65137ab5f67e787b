package app.numeric

/**
 * Checks whether [s] is a floating-point literal in the form Double.parseDouble reads:
 * optional sign, decimal or hexadecimal digits, optional exponent and f/d suffix,
 * or NaN and Infinity. Leading and trailing characters up to ' ' are ignored.
 */
fun isParsableDouble(s: String): Boolean {
    var endIndex = s.length - 1
    var startIndex = 0
    while (startIndex <= endIndex && s[startIndex] <= ' ') {
        startIndex++
    }
    // Empty or all-blank input is rejected before any character is read.
    if (startIndex > endIndex) {
        return false
    }
    while (endIndex > startIndex && s[endIndex] <= ' ') {
        endIndex--
    }
    if (s[startIndex] == '+' || s[startIndex] == '-') {
        startIndex++
    }
    // A lone sign such as "-" is rejected.
    if (startIndex > endIndex) {
        return false
    }
    var isHex = false
    if (s[startIndex] == '0') {
        val next = startIndex + 1
        // A bare "0" or "-0" is complete.
        if (next > endIndex) {
            return true
        }
        // "or 0x20" lower-cases ASCII letters
        if ((s[next].code or 0x20) == 'x'.code) {
            startIndex += 2
            var i = startIndex
            while (i <= endIndex && isHexDigit(s[i])) {
                i++
            }
            val hasIntegerDigits = startIndex != i
            if (i <= endIndex) {
                var hasFractionDigits = false
                if (s[i] == '.') {
                    i++
                    var j = i
                    while (j <= endIndex && isHexDigit(s[j])) {
                        j++
                    }
                    hasFractionDigits = i != j
                    i = j
                }
                // At least one hex digit is needed on either side of the point, so "0x.p1" gets -1
                // and fails.
                startIndex = if (hasIntegerDigits || hasFractionDigits) i else -1
            } else {
                startIndex = -1
            }
            // A hexadecimal literal needs a binary exponent
            if (startIndex == -1 || startIndex > endIndex) {
                return false
            }
            isHex = true
        }
    }
    if (!isHex) {
        var i = startIndex
        while (i <= endIndex && isDecimalDigit(s[i])) {
            i++
        }
        val hasIntegerDigits = startIndex != i
        // All digits were consumed, e.g. "123": startIndex becomes 3, past endIndex 2, and the
        // check below accepts it.
        if (i > endIndex) {
            startIndex = i
        } else {
            var hasFractionDigits = false
            if (s[i] == '.') {
                i++
                startIndex = i
                while (startIndex <= endIndex && isDecimalDigit(s[startIndex])) {
                    startIndex++
                }
                hasFractionDigits = i != startIndex
            } else {
                startIndex = i
            }
            if (!hasIntegerDigits && !hasFractionDigits) {
                // With no digits, only a name can fit, and the remaining length picks which one;
                // e.g. "-Infinity" has startIndex 1 and endIndex 8, which is 1 + 7.
                val name = when (endIndex) {
                    startIndex + 2 -> "NaN"
                    startIndex + 7 -> "Infinity"
                    else -> null
                }
                // The match is case-sensitive and must start exactly at startIndex; on success
                // startIndex moves past the end, so the input is accepted.
                startIndex = if (name == null || s.indexOf(name, startIndex, false) != startIndex) -1 else endIndex + 1
            }
        }
        if (startIndex == -1) {
            return false
        }
        if (startIndex > endIndex) {
            return true
        }
    }
    var i = startIndex + 1
    val marker = s[startIndex].code or 0x20
    if (marker != (if (isHex) 'p'.code else 'e'.code)) {
        // Any other character can only be a final decimal f/d suffix: "1.5f" passes, while "1.5fx"
        // and any hex input fail.
        return !isHex && (marker == 'f'.code || marker == 'd'.code) && i > endIndex
    }
    if (i > endIndex) {
        return false
    }
    if (s[i] == '+' || s[i] == '-') {
        // Skips the exponent sign; "1e-" fails.
        i = startIndex + 2
        if (i > endIndex) {
            return false
        }
    }
    while (i <= endIndex && isDecimalDigit(s[i])) {
        i++
    }
    if (i > endIndex) {
        return true
    }
    // A single trailing f/d is allowed only after an exponent digit: "1e5d" passes, "1ed" fails.
    if (i == endIndex && isDecimalDigit(s[i - 1])) {
        val suffix = s[i].code or 0x20
        return suffix == 'f'.code || suffix == 'd'.code
    }
    return false
}

fun String.toDoubleOrNull(): Double? {
    try {
        if (isParsableDouble(this)) {
            return toDouble()
        }
    } catch (e: NumberFormatException) {
    }
    return null
}

private fun isDecimalDigit(c: Char): Boolean = c in '0'..'9'

private fun isHexDigit(c: Char): Boolean = c in '0'..'9' || (c.code or 0x20) in 'a'.code..'f'.code
