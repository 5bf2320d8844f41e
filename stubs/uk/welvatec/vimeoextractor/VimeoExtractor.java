// Replacement for the Vimeo extractor library, which no registry here serves. It reads the video
// id from a page url, fetches the player's config for it and maps each progressive stream's
// quality to its url. The player's address is the system property vimeo.player.url.
package uk.welvatec.vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VimeoExtractor {
    private static final Pattern ID = Pattern.compile("vimeo\\.com/(?:[^?#]*/)?(\\d+)");
    private static VimeoExtractor instance;

    public static synchronized VimeoExtractor getInstance() {
        if (instance == null) {
            instance = new VimeoExtractor();
        }
        return instance;
    }

    /**
     * Calls the listener from a background thread. The password is not used.
     */
    public void fetchVideoWithURL(final String url, String password, final OnVimeoExtractionListener listener) {
        new Thread() {
            public void run() {
                try {
                    listener.onSuccess(new VimeoVideo(fetchStreams(url)));
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }.start();
    }

    private Map<String, String> fetchStreams(String url) throws Exception {
        Matcher matcher = ID.matcher(url);
        if (!matcher.find()) {
            throw new IllegalArgumentException("No Vimeo video id in " + url);
        }
        String base = System.getProperty("vimeo.player.url", "https://player.vimeo.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/video/" + matcher.group(1) + "/config").openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("Config request answered " + connection.getResponseCode());
            }
            JSONArray progressive = new JSONObject(read(connection.getInputStream()))
                    .getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            Map<String, String> streams = new HashMap<>();
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject stream = progressive.getJSONObject(i);
                streams.put(stream.getString("quality"), stream.getString("url"));
            }
            return streams;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
