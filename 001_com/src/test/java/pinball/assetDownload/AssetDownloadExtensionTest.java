package pinball.assetDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.sun.net.httpserver.HttpServer;

import air.com.galterex.leitingaar.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloadExtensionTest {

    private File dir;
    private HttpServer server;

    @Before
    public void serveZips() throws Exception {
        dir = Files.createTempDirectory("assets").toFile();
        new File(dir, "zips").mkdir();
        zip("one.zip", "img/a.txt", "one");
        zip("two.zip", "b.txt", "two");
        server = AirHost.serve(new File(dir, "zips"), 0);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void zip(String name, String entry, String text) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "zips/" + name)))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes());
        }
    }

    /** startDownload as AIR calls it, with the locations and sizes as Arrays. */
    private void startDownload(FREContext context, String... names) {
        FREArray locations = FREArray.newArray("String", names.length, false);
        FREArray sizes = FREArray.newArray("int", names.length, false);
        for (int i = 0; i < names.length; i++) {
            locations.setObjectAt(i, FREObject.newObject("http://127.0.0.1:" + server.getAddress().getPort() + "/" + names[i]));
            sizes.setObjectAt(i, FREObject.newObject(100));
        }
        AirHost.call(context, "startDownload", FREObject.newObject(dir + "/assets"), FREObject.newObject(dir + "/partial"),
                locations, sizes, FREObject.newObject(5000), FREObject.newObject(5000), FREObject.newObject("Downloads"),
                FREObject.newObject("Assets"), FREObject.newObject("Downloading"), FREObject.newObject("Done"));
    }

    @Test
    public void twoZipsAreUnpackedWithProgressThenCompleted() throws Exception {
        FREContext context = AirHost.load(AssetDownloadExtension.class.getName());
        startDownload(context, "one.zip", "two.zip");

        List<String> events = AirHost.events;
        assertTrue(events.size() > 2);
        assertEquals("progress ", events.get(0));
        assertEquals("completed ", events.get(events.size() - 1));
        assertEquals("one", Files.readString(new File(dir, "assets/img/a.txt").toPath()));
        assertEquals("two", Files.readString(new File(dir, "assets/b.txt").toPath()));
        assertEquals("[200.0, 200.0]", AirHost.call(context, "getProgress").toString());
    }

    /** One running service, as Android keeps it: a download that fails on I/O ends, and a retry of it starts again. */
    @Test
    public void ioErrorEndsTheDownloadSoARetryOfTheSameTargetsRuns() throws Exception {
        FREContext context = AirHost.load(AssetDownloadExtension.class.getName());
        ServiceController<AssetDownloadService> service = Robolectric.buildService(AssetDownloadService.class).create();
        int port = server.getAddress().getPort();
        server.stop(0);
        runOn(service, context, "ioError ");
        server = AirHost.serve(new File(dir, "zips"), port);
        runOn(service, context, "completed ");
        assertEquals("one", Files.readString(new File(dir, "assets/img/a.txt").toPath()));
    }

    /** Calls startDownload and runs the start it asks for on the given service, until an event starts with ending. */
    private void runOn(ServiceController<AssetDownloadService> service, FREContext context, String ending) throws Exception {
        AirHost.events.clear();
        FREArray locations = FREArray.newArray("String", 1, false);
        locations.setObjectAt(0, FREObject.newObject("http://127.0.0.1:" + server.getAddress().getPort() + "/one.zip"));
        FREArray sizes = FREArray.newArray("int", 1, false);
        sizes.setObjectAt(0, FREObject.newObject(100));
        context.getFunctions().get("startDownload").call(context, new FREObject[]{FREObject.newObject(dir + "/assets"),
                FREObject.newObject(dir + "/partial"), locations, sizes, FREObject.newObject(5000), FREObject.newObject(5000),
                FREObject.newObject("Downloads"), FREObject.newObject("Assets"), FREObject.newObject("Downloading"), FREObject.newObject("Done")});
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        while (AirHost.events.stream().noneMatch(event -> event.startsWith(ending))) {
            assertTrue(AirHost.events.toString(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void missingZipDispatchesErrorAndARetryFetchesOnlyTheRest() throws Exception {
        FREContext context = AirHost.load(AssetDownloadExtension.class.getName());
        startDownload(context, "one.zip", "missing.zip");

        List<String> events = AirHost.events;
        assertEquals("error HTTP Response: code=404, message=Not Found", events.get(events.size() - 1));
        assertFalse(events.contains("completed "));
        assertTrue(new File(dir, "assets/img/a.txt").isFile());
        assertTrue(Files.readString(new File(dir, "partial").toPath()).endsWith("/one.zip"));

        new File(dir, "assets/img/a.txt").delete();
        zip("missing.zip", "c.txt", "three");
        startDownload(context, "one.zip", "missing.zip");
        assertEquals("completed ", events.get(events.size() - 1));
        assertEquals("three", Files.readString(new File(dir, "assets/c.txt").toPath()));
        assertFalse(new File(dir, "assets/img/a.txt").exists());
    }
}
