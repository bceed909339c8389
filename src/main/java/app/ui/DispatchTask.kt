/*
 * A Runnable that defers one of several fixed calls chosen by action, casting target and argument
 * to the types that case needs. Action 4 removes an operation from two of the controller's
 * collections, and every action above 4 runs argument as a Runnable and then calls a() on the
 * target in a finally block, so a() runs even if the task throws.
 */
package app.ui

import android.graphics.Typeface
import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricPrompt
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.fragment.app.O_2
import i.r_2

class DispatchTask(
    @JvmField val action: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    override fun run() {
        when (action) {
            0 -> H.g_2.d_2.a(target as H.g_2.d_2, argument as Typeface)
            1 -> BiometricFragment.c(target as BiometricFragment, argument as BiometricPrompt.AuthenticationResult)
            2 -> DualSurfaceProcessor.f(target as DualSurfaceProcessor, argument as SurfaceOutput)
            3 -> AudioSource.i(target as AudioSource, argument as AudioSource.AudioSourceCallback)
            // The operation is removed from both collections b and c, so neither keeps a reference
            // to it.
            4 -> {
                val controller = target as O_2
                val operation = argument as O_2.b_2
                controller.b.remove(operation)
                controller.c.remove(operation)
            }
            else -> {
                val runnable = argument as Runnable
                val serialExecutor = target as r_2.a_2
                try {
                    runnable.run()
                } finally {
                    serialExecutor.a()
                }
            }
        }
    }
}
