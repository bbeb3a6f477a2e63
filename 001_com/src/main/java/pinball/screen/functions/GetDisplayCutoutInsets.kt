/*
 * Reports the screen's display cutout safe insets to an AIR caller as a Number array. On API 28
 * and later, call hands off to displayCutout, which reads the cutout from the window's root insets
 * and fills the array as left, top, right, bottom in pixels. Devices below API 28, and screens
 * without a cutout, get a zero-length array.
 */
package pinball.screen.functions

import android.annotation.TargetApi
import android.os.Build
import com.adobe.fre.FREASErrorException
import com.adobe.fre.FREArray
import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import com.adobe.fre.FREInvalidObjectException
import com.adobe.fre.FRENoSuchNameException
import com.adobe.fre.FREObject
import com.adobe.fre.FRETypeMismatchException
import com.adobe.fre.FREWrongThreadException
import pinball.screen.ScreenContext

class GetDisplayCutoutInsets : FREFunction {
    
    override fun call(context: FREContext?, args: Array<FREObject>?): FREObject {
        val screenContext = context!! as ScreenContext
        // The cutout API exists only from API 28, so only newer devices reach displayCutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return displayCutout(screenContext)
        }

        return FREArray.newArray("Number", 0, true)
    }

    @TargetApi(Build.VERSION_CODES.P)
    @Throws(
        FREASErrorException::class,
        FREInvalidObjectException::class,
        FRENoSuchNameException::class,
        FRETypeMismatchException::class,
        FREWrongThreadException::class
    )
    fun displayCutout(screenContext: ScreenContext): FREArray {
        val displayCutout = screenContext.window.decorView.rootWindowInsets.displayCutout

        if (displayCutout != null) {
            // Safe insets in order: left, top, right, bottom
            val array = FREArray.newArray("Number", 4, true)

            // Index order is fixed, so callers read the insets by position: 0 left, 1 top, 2
            // right, 3 bottom.
            array.setObjectAt(0, FREObject.newObject(displayCutout.safeInsetLeft))
            array.setObjectAt(1, FREObject.newObject(displayCutout.safeInsetTop))
            array.setObjectAt(2, FREObject.newObject(displayCutout.safeInsetRight))
            array.setObjectAt(3, FREObject.newObject(displayCutout.safeInsetBottom))

            return array
        }

        // The result is the same zero-length array that call returns for older devices.
        return FREArray.newArray("Number", 0, true)
    }
}
