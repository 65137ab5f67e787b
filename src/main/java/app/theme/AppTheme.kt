package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val PrimaryBlue = Color(0xFF1565C0)

/** Border of the selected date box. */
val SelectedBorderColor = PrimaryBlue

/**
 * The app's Compose theme, for both Material and Material 3 components.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    androidx.compose.material3.MaterialTheme(colorScheme = lightColorScheme(primary = PrimaryBlue)) {
        MaterialTheme(colors = lightColors(primary = PrimaryBlue), content = content)
    }
}
