package fr.evdatix.android.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every getter builds a new formatter, so two calls never share state, and the locale is fixed
 * when each one is built.
 */
public final class FormatUtil {

	/** Application's locale */
	public static Locale LOCALE_APPLICATION = Consts.DEFAULT_LOCALE;

	/**
	 * Formatter for dates with format "dd/MM/yyyy HH:mm"
	 * 
	 * @return the formatter
	 */
	public static SynchronizedSimpleDateFormat getBaseDateFormat() {
		return new SynchronizedSimpleDateFormat("dd/MM/yyyy HH:mm");
	}

	public static SynchronizedSimpleDateFormat getShortDateFormat() {
		return new SynchronizedSimpleDateFormat("dd/MM/yyyy");

	}

	public static SynchronizedSimpleDateFormat getShorterDateFormat() {
		// Same "dd/MM" pattern as getShortDateFormatWithoutYear, e.g. 5 August gives "05/08".
		return new SynchronizedSimpleDateFormat("dd/MM");

	}

	public static SynchronizedSimpleDateFormat getShortDateFormatWithDash() {
		return new SynchronizedSimpleDateFormat("dd-MM-yyyy");
	}

	/**
	 * Format date output as ddMMyyyy
	 * 
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getShortDateFormatWithoutSpace() {
		// Always eight digits, e.g. 5 August 2013 gives "05082013".
		return new SynchronizedSimpleDateFormat("ddMMyyyy");
	}

	/**
	 * Format date output as dd/MM
	 * 
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getShortDateFormatWithoutYear() {
		return new SynchronizedSimpleDateFormat("dd/MM");
	}

	/**
	 * Format date output as MMMM yyyy <br />
	 * Example : aout 2013
	 * 
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getShortDateFormatWithMonthNameAndYear() {
		return new SynchronizedSimpleDateFormat("MMMM yyyy");
	}

	/**
	 * Format date output as MMMM <br />
	 * Example : aout
	 * 
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getMonthDateFormat() {
		return new SynchronizedSimpleDateFormat("MMMM");
	}

	/**
	 * Get day name in locale passed as parameter
	 * 
	 * @param locale
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getDayName(Locale locale) {
		// Uses the given locale instead of LOCALE_APPLICATION, e.g. Locale.ENGLISH gives "Monday".
		return new SynchronizedSimpleDateFormat("EEEE", locale);
	}

	/**
	 * Get full day name in locale application
	 * 
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getDayName() {
		return new SynchronizedSimpleDateFormat("EEEE");
	}

	/**
	 * Get a short day name in locale application Example : MON
	 * 
	 * @return SynchronizedSimpleDateFormat
	 */
	public static SynchronizedSimpleDateFormat getDayNameShort() {
		return new SynchronizedSimpleDateFormat("EEE");
	}

	/**
	 * Get month name
	 * 
	 * @param month
	 *            int
	 * 
	 * @return String
	 */
	public static String getMonthName(int month) {
		DateFormatSymbols dfs = DateFormatSymbols.getInstance(LOCALE_APPLICATION);
		String months[] = dfs.getMonths();

		// month is 0-based (0 is January, as in Calendar.MONTH), and a negative index throws
		// ArrayIndexOutOfBoundsException.
		return months[month];
	}

	/**
	 * Get month name in locale passed as parameter
	 * 
	 * @param month
	 *            int
	 * @param Locale
	 *            locale
	 * @return String
	 */
	public static String getMonthName(int month, Locale locale) {
		DateFormatSymbols dfs = DateFormatSymbols.getInstance(locale);
		String months[] = dfs.getMonths();

		return months[month];
	}

	/**
	 * A simple SimpleDateFormat wrapper, with synchronized access to
	 * SimpleDateFormat format and parse methods
	 * 
	 */
	public final static class SynchronizedSimpleDateFormat {

		private SimpleDateFormat sdf;

		private SynchronizedSimpleDateFormat(String s) {
			// LOCALE_APPLICATION is read only here, so changing it later leaves existing
			// formatters unchanged.
			sdf = new SimpleDateFormat(s, LOCALE_APPLICATION);
		}

		private SynchronizedSimpleDateFormat(String s, Locale locale) {
			sdf = new SimpleDateFormat(s, locale);
		}

		/**
		 * SimpleDateFormat is not thread-safe, and locking on this wrapper lets one instance be
		 * shared between threads.
		 */
		public synchronized String format(Date d) {
			return sdf.format(d);
		}

		public synchronized String format(long date) {
			return sdf.format(date);
		}

		/**
		 * Parses from the start of the text and ignores trailing characters, throwing
		 * ParseException if the start does not match.
		 */
		public synchronized Date parse(String date) throws ParseException {
			return sdf.parse(date);

		}
	}

}
