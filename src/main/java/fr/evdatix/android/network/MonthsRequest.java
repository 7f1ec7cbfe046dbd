/*
 * Fetches monthly lunar data as a Months object through RoboSpice, either for a whole year or for
 * one month. The constructor that is chosen sets how deep the URL path goes and stores it in
 * baseUrl. loadDataFromNetwork then just performs the GET on that URL and converts the reply.
 */
package fr.evdatix.android.network;

import android.net.Uri;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import fr.evdatix.android.model.Months;

import org.springframework.web.client.RestClientException;

/**
 * Retrieve monthly lunar information for a specific date
 */
public class MonthsRequest extends SpringAndroidSpiceRequest<Months> {
    private static final String WS_URI = "months";
    private String language;
    private int year;
    private int month;
    private String baseUrl;

    public MonthsRequest(String language, int year) {
        super(Months.class);
        this.language = language;
        this.year = year;
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s",
                        language, WS_URI, year)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    public MonthsRequest(String language, int year, int month) {
        super(Months.class);
        this.language = language;
        this.year = year;
        this.month = month;
        // With a month given, it is added as the last path segment, so year 2014 and month 12 give
        // months/2014/12; the other constructor stops the path at the year.
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s/%s",
                        language, WS_URI, year, month)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    @Override
    public Months loadDataFromNetwork() throws RestClientException {
        // Called by the spice service off the UI thread, so the blocking HTTP call does not stall
        // the screen.
        return getRestTemplate().getForObject(baseUrl, Months.class);
    }
}
