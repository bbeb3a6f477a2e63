// The AIR host example: does the Adobe AIR runtime's part for one extension under Robolectric, and
// no more. It makes the activity and the AndroidActivityWrapper, loads the extension named by
// -Dair.extension, creates its context, calls the functions listed in -Dair.calls through
// getFunctions() as AIR does, drives the activity's lifecycle through the wrapper, runs the
// services that the calls start, and prints each return value, each dispatched event and what
// the screen shows. It starts the app's activities that the calls start, as Android does; tap:ID,
// type:ID=text and item:ID=N stand for the player's tap, typing and pick of a list row.
// -Dair.serve=DIR serves DIR's files on http://127.0.0.1:18090/ while it runs; -Dair.pritatix=true
// starts the Pritatix server stand-in on 127.0.0.1:18088, where the SDK's config points, through
// its own command (so -Daccounts=name:password,... gives it accounts).
// Run it with the README's command (-Dtest=AirHost); it is no test and runs only when named.
package air.com.galterex.leitingaar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.pritatix.server.PritatixServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * All its state is static and shared by every test in the JVM that uses the host, so load resets
 * events, screens and the dialog count each time.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

    /** Each event dispatched since the context was made, as "CODE level". */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Controller for AppEntry from the latest load; drive moves it through its lifecycle.
     */
    static ActivityController<AppEntry> activity;
    /** The app's activities that the calls started, in the order they opened. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Time of the last change seen; settle waits for a quiet second after it. The status listener
     * can update it from any dispatching thread, hence volatile.
     */
    private static volatile long lastChange;
    /**
     * The toast already printed, compared by identity so the same toast isn't printed again on
     * every pass of settle.
     */
    private static Toast shownToast;
    /**
     * How many of ShadowDialog's shown dialogs have been printed; settle prints only the ones past
     * this index.
     */
    private static int dialogsShown;

    /** Starts and shows the activity, hands it to the wrapper, loads the extension and makes its context. */
    public static FREContext load(String extensionClass) throws Exception {
        // Robolectric's setup() runs create, start, postCreate, resume and visible, so the
        // activity is already resumed when the wrapper gets it.
        activity = Robolectric.buildActivity(AppEntry.class).setup();
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity.get());
        events.clear();
        screens.clear();
        dialogsShown = 0;
        // Replaced on every load, so only the latest load records events. Each event also resets
        // the quiet timer that settle waits on.
        FREContext.statusEventListener = (context, code, level) -> {
            events.add(code + " " + level);
            lastChange = System.currentTimeMillis();
            System.out.println("event " + code + " " + level);
        };
        // The class needs a public no-argument constructor; a wrong name throws
        // ClassNotFoundException out of load.
        FREExtension extension = (FREExtension) Class.forName(extensionClass).getConstructor().newInstance();
        extension.initialize();
        return extension.createContext("");
    }

    /** Calls a function through the context's getFunctions(), then lets its work settle. */
    public static FREObject call(FREContext context, String function, FREObject... args) {
        // An unknown function name gets null from the map and fails here with a
        // NullPointerException.
        FREObject result = context.getFunctions().get(function).call(context, args);
        // Runs before returning, so events and screens from asynchronous work are recorded before
        // the caller checks them.
        settle();
        return result;
    }

    /** What the runtime does when the activity changes state: the activity moves, then listeners hear. */
    public static void drive(ActivityState state) {
        switch (state) {
            case STARTED: activity.start(); break;
            case RESTARTED: activity.restart(); break;
            case RESUMED: activity.resume(); break;
            case PAUSED: activity.pause(); break;
            case STOPPED: activity.stop(); break;
            case DESTROYED: activity.destroy(); break;
        }
        // Listeners hear only after the activity has moved, so a callback sees the activity
        // already in that state.
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(state);
        // A restart is reported as RESTARTED and then STARTED, since on Android onStart follows
        // onRestart.
        if (state == ActivityState.RESTARTED) {
            AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(ActivityState.STARTED);
        }
        settle();
    }

    /** The class of the app's component that an intent names. */
    private static Class<?> component(Intent intent) {
        try {
            // An intent with no component fails with a NullPointerException; a class not on the
            // classpath becomes an IllegalStateException.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and the services and activities that were started (Robolectric records
     * them only) until nothing has happened for a second.
     */
    public static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        lastChange = System.currentTimeMillis();
        // Hard cap of 60 seconds from the start. Each change pushes the quiet window back one
        // second, so an event every 500 ms keeps settle looping until the cap.
        long end = lastChange + 60000;
        while (System.currentTimeMillis() - lastChange < 1000 && System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 20 ms and runs the posted and delayed work due
            // in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Robolectric only records started services, so each pass takes one, builds it,
            // creates it and gives it one start command with startId 1.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(component(service).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
                lastChange = System.currentTimeMillis();
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            // Only activities of the app's own package are built and shown. Intents with no
            // component or another package's component are only printed.
            if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(component(started).asSubclass(Activity.class), started).setup();
                screens.add(screen);
                // Lets the new screen's posted work run before its views are listed.
                shadowOf(Looper.getMainLooper()).idle();
                View content = screen.get().getWindow().getDecorView();
                System.out.println("screen activity " + screen.get().getClass().getName() + " " + ids(content) + " " + rows(content));
                lastChange = System.currentTimeMillis();
            } else if (started != null) {
                System.out.println("screen activity " + started);
            }
            for (ActivityController<? extends Activity> screen : screens) {
                // A screen that called finish is taken down through pause, stop and destroy, as
                // Android would do; the isDestroyed check keeps this from running twice.
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
            // Only the latest toast is checked, so of two toasts shown within one pass only the
            // second is printed.
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
                shownToast = ShadowToast.getLatestToast();
                System.out.println("screen toast " + ShadowToast.getTextOfLatestToast());
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Walks only the dialogs added since the last pass. The indexOf check prints a dialog
            // shown a second time only at its first position in the list.
            for (; dialogsShown < dialogs.size(); dialogsShown++) {
                Dialog dialog = dialogs.get(dialogsShown);
                if (dialogs.indexOf(dialog) == dialogsShown) {
                    System.out.println("screen dialog " + dialog.getClass().getName() + " " + ids(dialog.getWindow().getDecorView()));
                }
            }
            try {
                // A real-time pause, so that other threads can progress and dispatch events that
                // reset lastChange.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The id names of the app's views that a screen shows. */
    public static List<String> ids(View view) {
        List<String> ids = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so none of its ids are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return ids;
        }
        // A top byte of 0x7f marks the app's own resource ids. Framework ids (top byte 0x01) and
        // views with no id (-1, whose top byte is 0xff) are skipped.
        if (view.getId() >>> 24 == 0x7f) {
            ids.add(view.getResources().getResourceEntryName(view.getId()));
        }
        // Children are visited depth first, so ids come in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ids.addAll(ids(((ViewGroup) view).getChildAt(i)));
        }
        return ids;
    }

    /** What the rows of each list on a screen show, one row's texts together. */
    public static List<String> rows(View view) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Inside an AdapterView each child is one row, flattened to one string; elsewhere the
            // walk descends, so lists are found at any depth.
            rows.addAll(view instanceof AdapterView ? List.of(text(child)) : rows(child));
        }
        return rows;
    }

    /** The texts that a view shows. */
    static String text(View view) {
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Texts join depth first with single spaces, and trim drops the space left by an empty
            // part, so a row with texts A and B gives "A B".
            text = (text + " " + text(((ViewGroup) view).getChildAt(i))).trim();
        }
        // Checked last, so a hidden view yields an empty string even though its children were
        // walked.
        return view.getVisibility() == View.VISIBLE ? text : "";
    }

    /** The view with this id name, in the topmost dialog that shows it, else in the topmost open activity. */
    static View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // Ids are looked up in the app's own package, as the manifest names it.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first, skipping dismissed ones, so a view in a dialog over a screen wins
        // over a view with the same id on the screen.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        // Then the newest screen that isn't finishing; AppEntry is never searched, since load
        // doesn't put it in screens.
        for (int i = screens.size() - 1; i >= 0; i--) {
            View view = screens.get(i).get().isFinishing() ? null : screens.get(i).get().findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no " + idName + " on screen");
    }

    /** The user's tap on the view with this id name. */
    public static void tap(String idName) {
        find(idName).performClick();
        settle();
    }

    /** The user's typing into the edit box with this id name, or into the et_content of that row. */
    public static void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            // A row that isn't an edit box is searched for its et_content; a row without one fails
            // with a NullPointerException at setText.
            view = view.findViewById(view.getResources().getIdentifier("et_content", "id", view.getContext().getPackageName()));
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** The user's pick of row n in the list with this id name. */
    public static void item(String idName, int n) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        // n is the adapter position, and the child index subtracts the first visible position, so
        // n=5 with rows from 3 onward visible uses child 2.
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        settle();
    }

    /** Serves the files of dir over HTTP on 127.0.0.1 (port 0 picks a free one). */
    public static HttpServer serve(File dir, int port) throws Exception {
        // A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The request path is joined to dir as given, so /a/b.zip maps to dir/a/b.zip; a query
            // string is not part of getPath.
            File file = new File(dir, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                // The length is sent first, so the body goes out with a fixed Content-Length; a
                // length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * A value as ActionScript passes it: [a,b] an Array, "text" a String, true/false a Boolean, a
     * whole number an int, anything else a String.
     */
    static FREObject value(String text) {
        // Checked in order: array, quoted string, boolean, integer, else a raw String. For example
        // [1,"a"] gives an Object array holding int 1 and String a, while 1.5 stays the String
        // "1.5".
        if (text.startsWith("[") && text.endsWith("]")) {
            List<String> items = split(text.substring(1, text.length() - 1));
            // The element type is Object and the length isn't fixed, so items of mixed types fit.
            FREArray array = FREArray.newArray("Object", items.size(), false);
            for (int i = 0; i < items.size(); i++) {
                array.setObjectAt(i, value(items.get(i)));
            }
            return array;
        }
        // The length > 1 check keeps a lone quote from being read as an empty quoted string; the
        // quote falls through and becomes a raw String.
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return FREObject.newObject(text.substring(1, text.length() - 1));
        }
        if (text.equals("true") || text.equals("false")) {
            return FREObject.newObject(Boolean.parseBoolean(text));
        }
        // A number too large for an int still matches the pattern and then fails in parseInt, for
        // example 3000000000.
        return text.matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(text)) : FREObject.newObject(text);
    }

    /** Splits on the commas that stand outside brackets, braces and quotes. */
    static List<String> split(String text) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        // The loop runs one past the end with a made-up comma to emit the last item, and blank
        // input gives an empty list, so f() gets no arguments.
        for (int i = 0; i <= text.length() && !text.isBlank(); i++) {
            char c = i < text.length() ? text.charAt(i) : ',';
            if (c == '"') {
                // Brackets and commas inside quotes neither split nor change depth.
                quoted = !quoted;
            } else if (!quoted && "[]{}".indexOf(c) >= 0) {
                // Any closing bracket or brace lowers the depth without matching its kind, so
                // "[1,2],3" gives "[1,2]" and "3".
                depth += c == '[' || c == '{' ? 1 : -1;
            } else if (!quoted && depth == 0 && c == ',') {
                // Items are trimmed, so "a, b" gives a and b, and quotes stay on for value to
                // read.
                items.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        return items;
    }

    @Test
    public void run() throws Exception {
        String serve = System.getProperty("air.serve");
        // The port is fixed at 18090, so if another server is bound there, the run fails before
        // anything loads.
        HttpServer server = serve == null ? null : serve(new File(serve), 18090);
        if (Boolean.getBoolean("air.pritatix")) {
            // Started through its main with its port, before the context loads, so the SDK can
            // reach it from init on.
            PritatixServer.main(new String[]{"18088"});
        }
        FREContext context = load(System.getProperty("air.extension"));
        // Each step: function(arg,...), an activity state such as PAUSED, or the user's tap:ID,
        // type:ID=text or item:ID=N; the app then quits.
        for (String step : (System.getProperty("air.calls", "") + ";PAUSED;STOPPED;DESTROYED").split(";")) {
            // The lifecycle steps are added after the given calls, so
            // air.calls=init();readFile("x") runs init(), readFile("x"), PAUSED, STOPPED and
            // DESTROYED in that order. An empty property gives a blank first step, which is
            // skipped.
            Matcher call = Pattern.compile("\\s*(\\w+)\\((.*)\\)\\s*").matcher(step);
            // Group 3 holds the text for type and the row number for item.
            Matcher user = Pattern.compile("(tap|type|item):(\\w+)(?:=(.*))?").matcher(step.trim());
            try {
                if (call.matches()) {
                    // An empty argument list gives an empty array.
                    FREObject[] args = split(call.group(2)).stream().map(AirHost::value).toArray(FREObject[]::new);
                    System.out.println("call " + step.trim());
                    // The result prints through string concatenation, so a null return prints as
                    // null.
                    System.out.println("return " + call(context, call.group(1), args));
                } else if (user.matches()) {
                    System.out.println("user " + step.trim());
                    if (user.group(1).equals("tap")) {
                        tap(user.group(2));
                    } else if (user.group(1).equals("type")) {
                        type(user.group(2), user.group(3));
                    } else {
                        item(user.group(2), Integer.parseInt(user.group(3)));
                    }
                } else if (!step.isBlank()) {
                    System.out.println("state " + step.trim());
                    // An unknown state name throws IllegalArgumentException from valueOf and is
                    // caught below like any other failing step.
                    drive(ActivityState.valueOf(step.trim()));
                }
            } catch (Exception e) {
                // A failing step is printed and the run goes on, so the closing lifecycle steps
                // and disposal still happen.
                System.out.println("threw " + e);
            }
        }
        // Runs after the added DESTROYED step, once the activity is gone.
        context.disposeContext();
        if (server != null) {
            server.stop(0);
        }
    }
}
