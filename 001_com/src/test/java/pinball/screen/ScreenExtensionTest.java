package pinball.screen;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import air.com.galterex.leitingaar.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenExtensionTest {

    /** The window's safe insets come back left, top, right, bottom; the mode reaches the window. */
    @Test
    public void cutoutInsetsAndLayoutMode() throws Exception {
        ScreenContext context = (ScreenContext) AirHost.load(ScreenExtension.class.getName());
        assertEquals(0, ((FREArray) AirHost.call(context, "getDisplayCutoutInsets")).getLength());

        // The device gets a notch along the top edge.
        ViewRootImpl root = context.getWindow().getDecorView().getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        root.getInsetsController().onStateChanged(state);
        AirHost.settle();
        FREArray insets = (FREArray) AirHost.call(context, "getDisplayCutoutInsets");
        assertEquals("[0, 80, 0, 0]", insets.toString());

        // the window tells its activity of changed attributes, which hands them to the window manager
        List<Integer> modes = new ArrayList<>();
        Window.Callback activity = context.getWindow().getCallback();
        context.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onWindowAttributesChanged")) {
                        modes.add(((WindowManager.LayoutParams) args[0]).layoutInDisplayCutoutMode);
                    }
                    return method.invoke(activity, args);
                }));
        FREObject result = AirHost.call(context, "setLayoutInDisplayCutoutMode",
                FREObject.newObject(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES));
        assertEquals(0, result.getAsInt());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                context.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(List.of(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES), modes);
    }
}
