package fr.evdatix.android.util;

import java.util.Locale;

/**
 * Constant data
 */
final public class Consts {

	/**
	 * DEBUG : used for logs
	 */
	public static final String LOG_KEY = "fr.evdatix.android";
	
	/**
	 * DATABASE : name and version
	 */
	public static final String DATABASE_NAME = "calendar.db";
	public static final int DATABASE_VERSION = 1;
	
	/**
	 * LANGUAGE :
	 * Default language to use whether it is unknown
	 */
	public static final String DEFAULT_LANGUAGE = "fr";
	
	/**
	 * LOCALE
	 * Default locale to use whether it is unknown
	 */
	public static final Locale DEFAULT_LOCALE = Locale.FRANCE;
	
	/**
	 * LANGUAGES : list of supported languages
	 */
	public static final String[] SUPPORTED_LANGUAGES = {"fr","en","de","es","ca"};
	
	/**
	 * URL of official website
	 */
	public static final String SITE_URL = "http://www.moonapp.example/";
	/**
	 * URL of the web services
	 */
	public static final String WS_URL = "http://www.moonapp.example/ws/";
	/**
	 * URL of online store
	 */
	public static final String STORE_URL = "http://www.moonapp.example/boutique/";
	/**
	 * URL of news
	 */
	public static final String NEWS_URL = "http://www.moonapp.example/actualites/";
	/**
	 * URL of topics
	 */
	public static final String TOPICS_URL = "http://www.moonapp.example/dossiers/";
	/**
	 * URL "More"
	 */
	public static final String MORE_URL = "http://www.moonapp.example/decouvrir-la-version-papier/";
	
	/**
	 * PATH : typeface
	 */
	public static final String PATH_TYPEFACE_FOLDER = "fonts/";
	/**
	 * Each path is the folder plus a file name, e.g. "fonts/trebuc.ttf".
	 */
	public static final String PATH_TYPEFACE_TREBUCHET = PATH_TYPEFACE_FOLDER+"trebuc.ttf";
	public static final String PATH_TYPEFACE_TREBUCHET_BD = PATH_TYPEFACE_FOLDER+"trebucbd.ttf";
	public static final String PATH_TYPEFACE_FRANKLIN = PATH_TYPEFACE_FOLDER+"franklin.ttf";
	
	/**
	 * SPLASHSCREEN TIMING in milliseconds
	 */
	public static final long SPLASH_DURATION = 6000; 
	
	/**
	 * CACHING DURATION : timing for caching network data, in milliseconds
	 */
	public static final long CACHING_DURATION_DAYS = 604800000; 
	/**
	 * 604800000 ms is 7 days (7 × 24 × 3600 × 1000), the same value as CACHING_DURATION_DAYS.
	 */
	public static final long CACHING_DURATION_MONTHS = 604800000; 
	public static final long CACHING_DURATION_TOPICS = 604800000; 
	/**
	 * 86400000 ms is one day (24 × 3600 × 1000), so news expires seven times sooner than days,
	 * months and topics.
	 */
	public static final long CACHING_DURATION_NEWS = 86400000; 
	
	/**
	 * Size of picture's thumbnail
	 */
	public static final int THUMB_SIZE = 95;
	

}
