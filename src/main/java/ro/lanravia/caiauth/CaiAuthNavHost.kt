/*
 * Builds the app's navigation graph: one controller, remembered across recompositions, is handed
 * to every screen so each can move between the string routes registered here, starting on home.
 */
package ro.lanravia.caiauth

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ro.lanravia.caiauth.ui.screens.ChallengeScreen
import ro.lanravia.caiauth.ui.screens.EnrollScreen
import ro.lanravia.caiauth.ui.screens.HomeScreen
import ro.lanravia.caiauth.ui.screens.SettingsScreen

/** The app's screens; home is the start and the others pop back to it. */
@Composable
fun CaiAuthNavHost() {
    val nav = rememberNavController()
    // Route names are plain strings, so a screen navigating to any name not listed here finds no
    // destination.
    NavHost(nav, startDestination = "home") {
        composable("home") { HomeScreen(nav) }
        composable("enroll") { EnrollScreen(nav) }
        composable("challenge") { ChallengeScreen(nav) }
        composable("settings") { SettingsScreen(nav) }
    }
}
