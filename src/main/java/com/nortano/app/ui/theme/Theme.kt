/*
 * Defines a fixed dark Material 3 palette and a theme composable that applies it, with default
 * typography, to the content it wraps.
 */
package com.nortano.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colors are ARGB literals with full alpha (the FF prefix).
 */
val Gold = Color(0xFFD4AF37)
val GoldDark = Color(0xFFB8960C)
val BgPrimary = Color(0xFF0D0D0D)
val BgCard = Color(0xFF1A1A1A)
val BgElevated = Color(0xFF222222)
val TextPrimary = Color(0xFFF8F8F8)
val TextSecondary = Color(0xFFB8B8B8)
val TextMuted = Color(0xFF888888)
val Success = Color(0xFF22C55E)
val Warning = Color(0xFFEAB308)
val Danger = Color(0xFFEF4444)
val Info = Color(0xFF3B82F6)
val BorderCol = Color(0xFF2A2A2A)

/**
 * Gold serves as both primary and secondary, so both roles look the same; text on gold uses the
 * background black.
 */
private val CastingDarkColors = darkColorScheme(
    primary = Gold,
    onPrimary = BgPrimary,
    secondary = Gold,
    onSecondary = BgPrimary,
    background = BgPrimary,
    onBackground = TextPrimary,
    surface = BgCard,
    onSurface = TextPrimary,
    surfaceVariant = BgElevated,
    onSurfaceVariant = TextSecondary,
    error = Danger,
    onError = TextPrimary,
    outline = BorderCol,
)

@Composable
fun CastingProTheme(content: @Composable () -> Unit) {
    // No light scheme exists, so the theme ignores the system dark-mode setting.
    MaterialTheme(
        colorScheme = CastingDarkColors,
        typography = Typography(),
        content = content
    )
}
