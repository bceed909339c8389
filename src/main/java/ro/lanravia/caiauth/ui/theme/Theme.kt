/*
 * Supplies the app's Material 3 color theme. Both color schemes are built once, and CaiAuthTheme
 * picks one per call and wraps the given content in MaterialTheme.
 */
package ro.lanravia.caiauth.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val CaiBlue = Color(0xFF005AC1)
private val CaiBlueDark = Color(0xFF0A3B85)
private val CaiSand = Color(0xFFF2F2F7)

/**
 * Only the listed roles are set here; every other role keeps the library default from
 * lightColorScheme, and the same holds for darkColorScheme below.
 */
private val LightColors = lightColorScheme(
    primary = CaiBlue,
    onPrimary = Color.White,
    secondary = Color(0xFF566070),
    background = Color(0xFFFDFCFF),
    surface = Color(0xFFFDFCFF),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFB2C5FF),
    onPrimary = CaiBlueDark,
    secondary = Color(0xFFBEC6DC),
    background = Color(0xFF0B0F17),
    surface = Color(0xFF121722),
)

/**
 * darkTheme defaults to the system setting, but a caller can override it, e.g. passing false shows
 * LightColors even when the system is dark.
 */
@Composable
fun CaiAuthTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content,
    )
}
