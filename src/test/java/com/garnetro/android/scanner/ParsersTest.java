/*
 * Checks PoliceScanner's JSON parsers directly, with no request or view involved. Each parser must
 * wrap any failure in an Exception carrying its own prefix. Feeds that share a listener count must
 * all reach the spinner arrays. toMap must keep every key but only string values.
 */
package com.garnetro.android.scanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The rules under the lists: how PoliceScanner's parsers fail, and toMap. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * get() without create() gives the instance without running its lifecycle, which is enough to
     * call the parsers.
     */
    private final PoliceScanner scanner = Robolectric.buildActivity(PoliceScanner.class).get();

    @Test
    public void parseFailuresComeBackWrapped() {
        // The inner exception's toString follows the outer prefix: "Error retrieving Country list
        // " then "java.lang.Exception: Error parsing Country list". Here the parse fails because
        // the list holds a number, not an object.
        assertEquals("Error retrieving Country list java.lang.Exception: Error parsing Country list",
                assertThrows(Exception.class, () -> scanner.getCountries("{\"Countries\":[1]}")).getMessage());
        assertEquals("Error retrieving pop list java.lang.Exception: Error parsing pop list",
                assertThrows(Exception.class, () -> scanner.getPopular("{\"Feeds\":[{\"descr\":\"x\"}]}")).getMessage());
        // Input that is not JSON at all passes the JSONException's own text through, so only the
        // prefix is fixed.
        assertTrue(assertThrows(Exception.class, () -> scanner.getStates("no list")).getMessage()
                .startsWith("Error retrieving State list org.json.JSONException"));
        // For counties the JSONException itself is kept as the cause, here for an object with no
        // list in it.
        assertTrue(assertThrows(Exception.class, () -> scanner.getCounties("{}")).getCause() instanceof JSONException);
        assertTrue(assertThrows(Exception.class, () -> scanner.getFeeds("{\"County\":[{\"Feeds\":[{\"Relays\":[]}]}]}"))
                .getMessage().startsWith("Error retrieving get Feeds list"));
    }

    @Test
    public void feedsWithTheSameListenerCountAreAllListed() throws Exception {
        String relay = "\"Relays\":[{\"host\":\"relay\",\"port\":\"80\"}]";
        String feeds = "\"Feeds\":[{\"descr\":\"A\",\"mount\":\"/a\",\"listeners\":0," + relay
                + "},{\"descr\":\"B\",\"mount\":\"/b\",\"listeners\":0," + relay + "}]";
        // Element 0 of the returned array is the name list, headed by PLEASE_SELECT, and both
        // feeds with 0 listeners must appear in it.
        assertEquals(asList(scanner.PLEASE_SELECT, "A", "B"), scanner.getFeedArray(scanner.getFeeds("{\"County\":[{" + feeds + "}]}"))[0]);
        assertEquals(asList(scanner.PLEASE_SELECT, "A", "B"), scanner.getPopFeedArray(scanner.getPopular("{" + feeds + "}"))[0]);
    }

    @Test
    public void toMapKeepsStringsAndStoresOtherValuesAsNull() throws Exception {
        Map<String, String> map = PoliceScanner.toMap(new JSONObject("{\"s\":\"x\",\"n\":5,\"o\":{},\"z\":null}"));
        assertEquals(4, map.size());
        assertEquals("x", map.get("s"));
        assertNull(map.get("n"));
        assertNull(map.get("o"));
        assertNull(map.get("z"));
    }
}
