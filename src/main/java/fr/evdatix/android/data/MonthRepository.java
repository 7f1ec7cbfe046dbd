/*
 * Reads Month rows through the shared helper and works out the span of dates they cover.
 * getMinMonth and getMaxMonth run raw SQL to find the earliest and latest (number, year) pair.
 * They turn it into a Date: midnight on the first day of that month for the minimum, and midnight
 * on its last day for the maximum. Failures give null, or an empty list.
 */
package fr.evdatix.android.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import fr.evdatix.android.model.Month;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month repository.
 */
public class MonthRepository {

    private DatabaseHelper db;
    Dao<Month, Integer> monthDao;

    public MonthRepository() {
        db = DatabaseManager.getHelper();
        monthDao = getDao();
    }

    private Dao<Month, Integer> getDao() {
        if (monthDao == null){
            try {
                monthDao = db.getMonthDao();
            } catch (SQLException ignored) {

            }
        }

        return monthDao;
    }

    public List<Month> getAll() {
        List<Month> list;
        try {
            list = monthDao.queryForAll();
        } catch (SQLException e) {
            list = new ArrayList<Month>();
        }

        return list;
    }

    public Month getById(Integer id) {
        Month month = null;

        try {
            month = db.queryForIdFromDatabase(id, Month.class);
        } catch (SQLException ignored) {

        }

        return month;
    }

    public Month getByMonth(int number, int year) {
        Month resMonth = null;

        try {
            List<Month> results = monthDao.queryBuilder()
                    .where()
                    .eq("number", number)
                    .and()
                    .eq("year", year)
                    .query();

            // Only a single match counts; no match or duplicate rows both return null.
            if (results.size() == 1) {
                resMonth = results.get(0);
            }
        } catch (SQLException e) {

        }

        return resMonth;
    }

    public Date getMinMonth() {
        Date res = null;
        try {
            // The subquery fixes the smallest year first, and MIN(number) is taken only among that
            // year's rows. So rows 11/2013 and 3/2014 give month 11 of 2013, not month 3 paired
            // with 2013.
            GenericRawResults<String[]> rawResults =
                    monthDao.queryRaw(
                            "SELECT MIN(number) as month, MIN(year) FROM month " +
                                    "WHERE year = (SELECT MIN(year) FROM month)"
                    );

            // An aggregate with no GROUP BY returns one row even when the table is empty, with
            // null columns. So get(0) exists, and the null checks below turn an empty table into a
            // null result.
            String[] resultArray = rawResults.getResults().get(0);
            if (resultArray.length == 2
                    && resultArray[0] != null && isInteger(resultArray[0].trim())
                    && resultArray[1] != null && isInteger(resultArray[1].trim())) {

                // First day of the month
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(resultArray[1].trim()));
                // Index 0 holds the month and index 1 the year. The -1 maps the stored number to
                // Calendar's zero-based month, so 3 becomes Calendar.MARCH.
                cal.set(Calendar.MONTH, Integer.parseInt(resultArray[0].trim()) - 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);

                // Zero hours, minutes, seconds
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                res = cal.getTime();
            }
        } catch (SQLException e) {

        }

        return res;
    }

    public Date getMaxMonth() {
        Date res = null;

        try {
            // Same pattern as the minimum: rows 11/2013 and 3/2014 give month 3 of 2014.
            GenericRawResults<String[]> rawResults =
                    monthDao.queryRaw(
                            "SELECT MAX(number) as month, MAX(year) FROM month " +
                                    "WHERE year = (SELECT MAX(year) FROM month)"
                    );

            String[] resultArray = rawResults.getResults().get(0);
            if (resultArray.length == 2
                    && resultArray[0] != null && isInteger(resultArray[0].trim())
                    && resultArray[1] != null && isInteger(resultArray[1].trim())) {

                // First day of the month
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(resultArray[1].trim()));
                cal.set(Calendar.MONTH, Integer.parseInt(resultArray[0].trim()) - 1);
                // Setting the day to 1 before getActualMaximum keeps the month from rolling over.
                // If today is the 31st and the target month has 30 days, leaving day 31 in place
                // would push the Calendar into the next month.
                cal.set(Calendar.DAY_OF_MONTH, 1);

                // Zero hours, minutes, seconds
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                // Last day of the month
                int maxDayMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, maxDayMonth);

                res = cal.getTime();
            }
        } catch (SQLException e) {

        }

        return res;
    }

    /**
     * Returns false for null as well, because Integer.parseInt throws NumberFormatException on
     * null. Callers trim the string before calling.
     */
    public static boolean isInteger(String s) {
        boolean res = false;

        try {
            Integer.parseInt(s);
            res = true;
        } catch(NumberFormatException e) {

        }

        return res;
    }
}
