// Stand-in for the video player SDK's catalog (the SDK is served by no registry): asks the stub
// server's video catalog for one video with the account id and policy key, builds the Video from
// the answer and reports to the listener on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.mivonia.consumerJapanese.config.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Catalog {

    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitterImpl emitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request goes to Configuration.BASE_URL, so tests can redirect it; the
                    // SDK's catalog calls its own playback service instead.
                    HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.BASE_URL
                            + "consumer/v1/catalog/accounts/" + accountId + "/videos/" + videoId).openConnection();
                    connection.setRequestProperty("Authorization", "BCOV-Policy " + policyKey);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        final Video video = toVideo(new JSONObject(new String(
                                connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVideo(video);
                            }
                        });
                    } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        report(main, listener, "No data");
                    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        report(main, listener, "Access denied: invalid account id or policy key");
                    } else {
                        report(main, listener, "Catalog answered " + code);
                    }
                } catch (Exception e) {
                    report(main, listener, e.toString());
                }
            }
        }).start();
    }

    private static void report(Handler main, final VideoListener listener, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    // The MP4 sources, in the answer's order, each with its "size"; other sources are left out.
    private static Video toVideo(JSONObject json) throws Exception {
        Set<Source> sources = new LinkedHashSet<>();
        JSONArray array = json.getJSONArray("sources");
        for (int i = 0; i < array.length(); i++) {
            JSONObject source = array.getJSONObject(i);
            if ("MP4".equals(source.optString("container"))) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("size", source.getInt("size"));
                sources.add(new Source(source.getString("src"), properties));
            }
        }
        // Only an MP4 collection is built, whereas the SDK's Video also carries collections such
        // as HLS and DASH when the catalog returns them.
        Map<DeliveryType, SourceCollection> collections = new HashMap<>();
        collections.put(DeliveryType.MP4, new SourceCollection(sources));
        return new Video(collections);
    }
}
