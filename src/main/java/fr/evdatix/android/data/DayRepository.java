/*
 * Reads Day rows through the shared helper from DatabaseManager. The constructor fetches the Day
 * DAO once, and the queries filter on the mday, month and year columns. SQL errors are swallowed:
 * list queries then return an empty list and single-row lookups return null.
 */
package fr.evdatix.android.data;

import com.j256.ormlite.dao.Dao;

import fr.evdatix.android.model.Day;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Day repository.
 */
public class DayRepository {

    private DatabaseHelper db;
    Dao<Day, Integer> dayDao;

    public DayRepository() {
        db = DatabaseManager.getHelper();
        // If the DAO can't be fetched, dayDao stays null. The DAO-based queries then fail with
        // NullPointerException, which their SQLException handlers don't catch.
        dayDao = getDao();
    }

    private Dao<Day, Integer> getDao() {
        if (dayDao == null){
            try {
                dayDao = db.getDayDao();
            } catch (SQLException ignored) {

            }
        }

        return dayDao;
    }

    public List<Day> getAll() {
        List<Day> list;
        try {
            list = dayDao.queryForAll();
        } catch (SQLException e) {
            list = new ArrayList<Day>();
        }

        return list;
    }

    public List<Day> getByMonth(int month, int year) {
        List<Day> list = null;

        try {
            list = dayDao.queryBuilder()
                    .where()
                    .eq("month", month)
                    .and()
                    .eq("year", year)
                    .query();

            if (list.size() <= 0) {
                list = new ArrayList<Day>();
            }
        } catch (SQLException ignored) {
            list = new ArrayList<Day>();
        }

        return list;
    }

    public Day getById(Integer id) {
        Day day = null;

        try {
            // Goes through the helper, not dayDao, so lookup by id does not depend on the DAO
            // having been fetched.
            day = db.queryForIdFromDatabase(id, Day.class);
        } catch (SQLException ignored) {

        }

        return day;
    }

    public Day getByDate(int day, int month, int year) {
        Day resday = null;

        try {
            List<Day> results = dayDao.queryBuilder()
                    .where()
                    .eq("mday", day)
                    .and()
                    .eq("month", month)
                    .and()
                    .eq("year", year)
                    .query();

            // A Day is returned only when exactly one row matches. No match, or two rows for the
            // same day, month and year, both give null.
            if (results.size() == 1) {
                resday = results.get(0);
            }
        } catch (SQLException ignored) {

        }

        return resday;
    }
}
