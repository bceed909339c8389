/*
 * Holds two fixed composable lambdas, each drawing one Text label inside a RowScope, for use as
 * button content.
 */
package ro.lanravia.caiauth.push

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button label content used by PushApprovalActivity.
 */
class ComposableSingletonsPushApprovalActivity {
    companion object {
        /**
         * The RowScope receiver matches the content slot of a Material3 Button, so the lambda can
         * be passed there directly.
         */
        internal val denyLabel: @Composable RowScope.() -> Unit = {
            Text("Deny")
        }
            
        internal val approveLabel: @Composable RowScope.() -> Unit = {
            Text("Approve")
        }
    }
}
