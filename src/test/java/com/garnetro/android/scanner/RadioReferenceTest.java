/*
 * Calls RadioReference directly against the servers held in the inherited api. Each list call must
 * return a map of names, to ids or, for feeds, to stream URLs. Every failure must come back as an
 * Exception with its own prefix. The stream reader is checked on its own with in-memory bytes.
 */
package com.garnetro.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** RadioReference's lists over https, its wrapped failures, and its stream reader. */
public class RadioReferenceTest extends LaunchedAppTest {
    private final RadioReference radioReference = new RadioReference();

    @Test
    public void listsComeFromTheApiOverHttps() throws Exception {
        // Names map to ids as strings, e.g. Texas to 48, which the next calls pass on.
        assertEquals(map("Australia", "3", "Canada", "2", "United States", "1"), radioReference.getCountries());
        assertEquals(map("Ohio", "39", "Texas", "48"), radioReference.getStates("1"));
        assertEquals(map("Harris", "2625", "Loving", "2663"), radioReference.getCounties("48"));
        // Feed values are URLs on the http server's port, which ApiStandIn gives as every feed's
        // relay, followed by the feed's mount.
        String relay = "http://127.0.0.1:" + api.http.getPort();
        assertEquals(map("Houston Police", relay + "/houston-police", "Harris County Sheriff", relay + "/harris-sheriff"),
                radioReference.getFeeds("2625"));
        // Zero requests on the http server means every list call went out over https, through the
        // https proxy.
        assertEquals(0, api.http.getRequestCount()); // all of it went to the https side
    }

    @Test
    public void failuresComeBackWrapped() throws Exception {
        // With both servers shut, each call fails to connect.
        api.close();
        assertWrapped("Error retrieving Country list ", radioReference::getCountries);
        assertWrapped("Error retrieving State list ", () -> radioReference.getStates("1"));
        assertWrapped("Error retrieving Counties list ", () -> radioReference.getCounties("48"));
        // The feeds prefix carries the county id and three dashes after the fixed text.
        assertWrapped("Error retrieving County Feeds list2625---", () -> radioReference.getFeeds("2625"));
    }

    @Test
    public void convertStreamToStringReadsLines() throws Exception {
        // Lines are read and rejoined with \n after each one: "a\r\nb" becomes "a\nb\n", which
        // adds a final newline.
        assertEquals("a\nb\n", radioReference.convertStreamToString(
                new ByteArrayInputStream("a\r\nb".getBytes(StandardCharsets.UTF_8))));
        // A null stream gives an empty string rather than an exception.
        assertEquals("", radioReference.convertStreamToString(null));
    }

    private static void assertWrapped(String prefix, ThrowingRunnable call) {
        Exception e = assertThrows(Exception.class, call);
        // The message doubles as the failure text, so a wrong prefix shows the whole message.
        assertTrue(e.getMessage(), e.getMessage().startsWith(prefix));
    }

    /**
     * Takes alternating keys and values, so map("Ohio", "39") gives {Ohio=39}; an odd count would
     * overrun the array.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
