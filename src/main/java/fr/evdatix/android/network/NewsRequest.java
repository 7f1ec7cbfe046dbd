/*
 * Fetches a NewsCollection through RoboSpice with a GET on a URL fixed at construction. The limit
 * is always a path segment, and the second constructor adds an id after it. loadDataFromNetwork
 * only reads baseUrl and converts the reply body.
 */
package fr.evdatix.android.network;

import android.net.Uri;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import fr.evdatix.android.model.NewsCollection;

import org.springframework.web.client.RestClientException;

/**
 * Retrieve latest published news
 */
public class NewsRequest extends SpringAndroidSpiceRequest<NewsCollection> {
    private static final String WS_URI = "news";
    private String language;
    private int limit;
    private int id;
    private String baseUrl;

    public NewsRequest(String language, int limit) {
        super(NewsCollection.class);
        this.language = language;
        this.limit = limit;
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s",
                        language, WS_URI, limit)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    public NewsRequest(String language, int limit, int id) {
        super(NewsCollection.class);
        this.language = language;
        this.limit = limit;
        this.id = id;
        // Limit comes before id in the path, so limit 10 and id 42 give news/10/42, while the
        // shorter constructor's path ends at news/10.
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s/%s",
                        language, WS_URI, limit, id)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    @Override
    public NewsCollection loadDataFromNetwork() throws RestClientException {
        // Conversion targets NewsCollection, so the reply must map onto that type or a
        // RestClientException is raised.
        return getRestTemplate().getForObject(baseUrl, NewsCollection.class);
    }
}
