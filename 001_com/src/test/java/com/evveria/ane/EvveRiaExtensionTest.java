/*
 * Checks readFile's events end to end through AirHost: the hex of a packaged asset, the hex of a
 * local store file, and no event after destroy. It writes a three-byte file into a Local Store
 * folder under the app's files directory and works out the asset's hex on its own. It then runs
 * init, setLocalStore, two reads, destroy and one more read.
 */
package com.evveria.ane;

import static org.junit.Assert.assertEquals;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import air.com.galterex.leitingaar.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EvveRiaExtensionTest {

    /** An app:/ asset read on the caller's thread and an app-storage:/ file read on the pool. */
    @Test
    public void readFileDispatchesHexOfAssetAndStorageFile() throws Exception {
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Local Store");
        new File(store, "save").mkdirs();
        // The bytes 0x0A, 0xFF and 'h' (0x68) must give "0AFF68", which covers a leading zero
        // digit and a negative byte.
        Files.write(new File(store, "save/data.bin").toPath(), new byte[]{0x0A, (byte) 0xFF, 'h'});
        StringBuilder assetHex = new StringBuilder();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("version.properties")) {
            for (byte b : in.readAllBytes()) {
                assetHex.append(String.format("%02X", b));
            }
        }

        FREContext context = AirHost.load(EvveRiaExtension.class.getName());
        // Every argument is passed as a String, including the flags "false" and "true".
        AirHost.call(context, "init", FREObject.newObject("2"), FREObject.newObject("false"));
        AirHost.call(context, "setLocalStore", FREObject.newObject(store.getPath()));
        AirHost.call(context, "readFile", FREObject.newObject("app:/version.properties"), FREObject.newObject("false"));
        AirHost.call(context, "readFile", FREObject.newObject("app-storage:/save/data.bin"), FREObject.newObject("true"));
        AirHost.call(context, "destroy");
        AirHost.call(context, "readFile", FREObject.newObject("app:/version.properties"), FREObject.newObject("false"));

        // Exactly two events: the read after destroy dispatches nothing.
        assertEquals(2, AirHost.events.size());
        assertEquals("EVVERIA_READFILE {\"name\":\"version.properties\",\"text\":\"" + assetHex + "\"}",
                AirHost.events.get(0));
        // The storage event names the full path with slashes escaped as \/ by the JSON encoding,
        // while the asset event carries only the file name.
        assertEquals("EVVERIA_READFILE {\"name\":\"" + store.getPath().replace("/", "\\/")
                + "\\/save\\/data.bin\",\"text\":\"0AFF68\"}", AirHost.events.get(1));
    }
}
