/*
 * Builds a GET request for daily data at year, month or day depth and runs it through RoboSpice.
 * Each constructor fixes the full URL once in baseUrl. When the spice service later calls
 * loadDataFromNetwork, that URL is fetched with the service's RestTemplate and the response body
 * is converted into a Days object.
 */
package fr.evdatix.android.network;

import android.net.Uri;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import fr.evdatix.android.model.Days;

import org.springframework.web.client.RestClientException;

/**
 * Retrieve daily planetary and lunar information for a specific date
 */
public class DaysRequest extends SpringAndroidSpiceRequest<Days> {
    private static final String WS_URI = "days";
    private String language;
    private int year;
    private int month;
    private int day;
    private String baseUrl;

    public DaysRequest(String language, int year) {
        super(Days.class);
        this.language = language;
        this.year = year;
        // The path is the language, then the days segment, then the year; the int is formatted as
        // a plain decimal with no padding.
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s",
                        language, WS_URI, year)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    public DaysRequest(String language, int year, int month) {
        super(Days.class);
        this.language = language;
        this.year = year;
        this.month = month;
        // Here the month becomes one more path segment, so year 2014 and month 3 give a path
        // ending in days/2014/3; day keeps its default of 0 and is not part of the URL.
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s/%s",
                        language, WS_URI, year, month)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    public DaysRequest(String language, int year, int month, int day) {
        super(Days.class);
        this.language = language;
        this.year = year;
        this.month = month;
        this.day = day;
        Uri.Builder uriBuilder = Uri.parse(
                String.format("http://www.sample-host.example/ws/%s/%s/%s/%s/%s",
                        language, WS_URI, year, month, day)).buildUpon();
        baseUrl = uriBuilder.build().toString();
    }

    @Override
    public Days loadDataFromNetwork() throws RestClientException {
        // The request only reads baseUrl, so the choice of constructor decides which resource is
        // fetched. HTTP or conversion errors surface as RestClientException, which RoboSpice hands
        // to the request listener as a failure.
        return getRestTemplate().getForObject(baseUrl, Days.class);
    }
}
