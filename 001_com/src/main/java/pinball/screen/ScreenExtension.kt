/*
 * Entry point for the display cutout extension: each context request yields a new ScreenContext
 * whatever the type, with no setup or teardown.
 */
package pinball.screen

import com.adobe.fre.FREContext
import com.adobe.fre.FREExtension

class ScreenExtension : FREExtension {

    override fun initialize() {
    }

    override fun createContext(contextType: String?): FREContext {
        return ScreenContext()
    }

    override fun dispose() {
    }
}
