/*
 * Fetches a Topics object through RoboSpice. The URL is built once in the constructor from the
 * language, the topics segment and a limit, with an id optionally added after the limit.
 * loadDataFromNetwork performs the GET on baseUrl and converts the body.
 */
package fr.evdatix.android.network;

import android.net.Uri;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import fr.evdatix.android.model.Topics;

import org.springframework.web.client.RestClientException;

/**
 * Retrieve latest thematic information
 */
public class TopicsRequest extends SpringAndroidSpiceRequest<Topics> {
    private static final String WS_URI = "topics";
    private String language;
    private int limit;
    private int id;
    private String baseUrl;

    public TopicsRequest(String language, int limit) {
        super(Topics.class);
        this.language = language;
        this.limit = limit;
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s",
                        language, WS_URI, limit)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    public TopicsRequest(String language, int limit, int id) {
        super(Topics.class);
        this.language = language;
        this.limit = limit;
        this.id = id;
        // For limit 5 and id 7 the path ends in topics/5/7, and without an id it ends in topics/5.
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s/%s",
                        language, WS_URI, limit, id)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    @Override
    public Topics loadDataFromNetwork() throws RestClientException {
        // Runs on the spice service's worker thread; a failure comes back as RestClientException
        // instead of a Topics result.
        return getRestTemplate().getForObject(baseUrl, Topics.class);
    }
}
