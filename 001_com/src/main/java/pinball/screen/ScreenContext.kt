/*
 * Context for the display cutout functions. They reach the AIR activity's window through the
 * window property.
 */
package pinball.screen

import android.view.Window
import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import pinball.screen.functions.GetDisplayCutoutInsets
import pinball.screen.functions.SetLayoutInDisplayCutoutMode

/**
 * The display cutout context: its functions act on the window of the AIR activity.
 */
class ScreenContext : FREContext() {

    /**
     * Read fresh on each access from the context's current activity, so it follows whichever
     * activity the runtime holds; if activity reads null, the access throws a
     * NullPointerException.
     */
    val window: Window
        get() = activity.window

    override fun getFunctions(): Map<String, FREFunction> {
        return mapOf(
            "getDisplayCutoutInsets" to GetDisplayCutoutInsets(),
            "setLayoutInDisplayCutoutMode" to SetLayoutInDisplayCutoutMode()
        )
    }

    override fun dispose() {
    }
}
