/* Stand-in for the scanner audio API (api.radioreference.com, api.broadcastify.com) and its feed
   relays, none of which can be reached from here. Two MockWebServers on this machine answer from
   api-data.json beside this file, working out each answer from the request:
   - "http" takes the API's http calls, which reach it in proxy form through http.proxyHost, and is
     every feed's relay: a GET of a feed's mount answers audio/mpeg bytes;
   - "https" accepts the CONNECT of an https call through https.proxyHost, then speaks TLS with a
     certificate for the API hosts made at start and trusted through javax.net.ssl.trustStore.
   start() sets those JVM settings, so it belongs inside the Robolectric run. The app keeps its URLs. */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class ApiStandIn implements Closeable {
    private static final String LOOPBACK = "127.0.0.1";
    private static final String[] API_HOSTS = {"api.radioreference.com", "api.broadcastify.com"};
    private static final char[] TRUST_STORE_PASSWORD = "standin".toCharArray();
    private static final int STREAM_BYTES = 16 * 1024;

    public final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final JSONArray countries;

    private ApiStandIn() throws IOException, JSONException {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("api-data.json")) {
            countries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Countries");
        }
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod()))
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                return answer(request);
            }

            // every connection opens with a CONNECT, after which TLS starts
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
    }

    /**
     * Starts both servers on free ports and points this JVM's proxies and trust store at them.
     */
    public static ApiStandIn start() throws Exception {
        ApiStandIn api = new ApiStandIn();
        HeldCertificate.Builder certificateBuilder = new HeldCertificate.Builder();
        for (String host : API_HOSTS)
            certificateBuilder.addSubjectAlternativeName(host);
        HeldCertificate certificate = certificateBuilder.build();
        api.https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), true);
        api.http.start(InetAddress.getByName(LOOPBACK), 0);
        api.https.start(InetAddress.getByName(LOOPBACK), 0);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", certificate.certificate());
        File trustStore = File.createTempFile("standin", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, TRUST_STORE_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(TRUST_STORE_PASSWORD));
        System.setProperty("http.proxyHost", LOOPBACK);
        System.setProperty("http.proxyPort", "" + api.http.getPort());
        System.setProperty("https.proxyHost", LOOPBACK);
        System.setProperty("https.proxyPort", "" + api.https.getPort());
        return api;
    }

    @Override
    public void close() throws IOException {
        http.shutdown();
        https.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        // proxy-form requests carry the whole URL in the request line, the others only its path
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://" + LOOPBACK + target : target);
        try {
            if (url == null)
                return new MockResponse().setResponseCode(400);
            if (!"/audio/".equals(url.encodedPath()))
                return stream(url.encodedPath());
            String what = "" + url.queryParameter("a");
            JSONObject body = new JSONObject();
            if (what.equals("countries")) {
                body.put("Countries", idsAndNames(countries));
            } else if (what.equals("states")) {
                body.put("States", idsAndNames(children(find(countries, url.queryParameter("coid")), "States")));
            } else if (what.equals("counties")) {
                body.put("Counties", idsAndNames(children(find(all(countries, "States"), url.queryParameter("stid")), "Counties")));
            } else if (what.equals("county")) {
                JSONObject county = find(all(all(countries, "States"), "Counties"), url.queryParameter("ctid"));
                JSONArray found = new JSONArray();
                if (county != null) {
                    found.put(new JSONObject().put("id", county.get("id")).put("name", county.get("name"))
                            .put("Feeds", withRelays(listOf(county.getJSONArray("Feeds")))));
                }
                body.put("County", found);
            } else if (what.equals("feeds")) {
                List<JSONObject> feeds = allFeeds();
                Collections.sort(feeds, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optInt("listeners") - a.optInt("listeners");
                    }
                });
                int top = Integer.parseInt("" + url.queryParameter("top"));
                body.put("Feeds", withRelays(feeds.subList(0, Math.min(top, feeds.size()))));
            } else {
                return new MockResponse().setResponseCode(400);
            }
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
        } catch (JSONException | NumberFormatException e) {
            return new MockResponse().setResponseCode(400).setBody("" + e);
        }
    }

    /** A feed's mount answers a finite stretch of audio bytes. */
    private MockResponse stream(String path) throws JSONException {
        for (JSONObject feed : allFeeds()) {
            if (feed.getString("mount").equals(path)) {
                return new MockResponse().setHeader("Content-Type", "audio/mpeg")
                        .setBody(new Buffer().write(new byte[STREAM_BYTES]));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private List<JSONObject> allFeeds() throws JSONException {
        return listOf(all(all(all(countries, "States"), "Counties"), "Feeds"));
    }

    private JSONArray withRelays(List<JSONObject> feeds) throws JSONException {
        JSONArray relays = new JSONArray().put(new JSONObject().put("host", LOOPBACK).put("port", http.getPort()));
        JSONArray out = new JSONArray();
        for (JSONObject feed : feeds) {
            out.put(new JSONObject().put("descr", feed.get("descr")).put("mount", feed.get("mount"))
                    .put("listeners", feed.get("listeners")).put("Relays", relays));
        }
        return out;
    }

    private static JSONArray idsAndNames(JSONArray entries) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject entry : listOf(entries))
            out.put(new JSONObject().put("id", entry.get("id")).put("name", entry.get("name")));
        return out;
    }

    /** The entry whose id reads as the given one, or null. */
    private static JSONObject find(JSONArray entries, String id) throws JSONException {
        for (JSONObject entry : listOf(entries)) {
            if (entry.get("id").toString().equals(id))
                return entry;
        }
        return null;
    }

    private static JSONArray children(JSONObject parent, String key) throws JSONException {
        return parent == null ? new JSONArray() : parent.getJSONArray(key);
    }

    /** The children under key of every entry, in order. */
    private static JSONArray all(JSONArray entries, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject entry : listOf(entries)) {
            for (JSONObject child : listOf(entry.getJSONArray(key)))
                out.put(child);
        }
        return out;
    }

    private static List<JSONObject> listOf(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.getJSONObject(i));
        return list;
    }
}
