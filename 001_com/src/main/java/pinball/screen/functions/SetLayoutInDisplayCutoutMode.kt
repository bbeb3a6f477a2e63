package pinball.screen.functions

import android.os.Build
import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import com.adobe.fre.FREObject
import pinball.screen.ScreenContext

class SetLayoutInDisplayCutoutMode : FREFunction {
    
    override fun call(context: FREContext?, args: Array<FREObject>?): FREObject {
        val screenContext = context!! as ScreenContext
        val mode = args!![0].asInt
        val lp = screenContext.window.attributes

        // The field exists only from API 28, so older devices ignore the mode and still get 0.
        // The window takes the changed attributes only when they are set back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode
            screenContext.window.attributes = lp
        }

        return FREObject.newObject(0)
    }
}
