// The AIR host example's activity, named in the manifest: in a real app the AIR packager makes it
// and the runtime runs the ActionScript side in it. Here it stays a plain activity.
package air.com.galterex.leitingaar;

import android.app.Activity;

/**
 * Built by AirHost.load through Robolectric and set as the wrapper's activity; it adds nothing to
 * Activity.
 */
public class AppEntry extends Activity {
}
