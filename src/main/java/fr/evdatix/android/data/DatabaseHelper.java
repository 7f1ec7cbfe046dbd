/*
 * Extends RoboSpice's ORMLite database helper to hand out one DAO per model type: Day, Month, News
 * and Topic. Each DAO is created by getDao on first request and kept in a field for reuse, and the
 * repositories in this package get their DAOs through these getters.
 */
package fr.evdatix.android.data;

import android.app.Application;

import com.j256.ormlite.dao.Dao;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import fr.evdatix.android.model.Day;
import fr.evdatix.android.model.Month;
import fr.evdatix.android.model.News;
import fr.evdatix.android.model.Topic;

import java.sql.SQLException;

public class DatabaseHelper extends RoboSpiceDatabaseHelper {

    private Dao<Day, Integer> dayDao = null;
    private Dao<Month, Integer> monthDao = null;
    private Dao<News, Integer> newsDao = null;
    private Dao<Topic, Integer> topicDao = null;

    /**
     * Constructor.
     *
     * @param context
     */
    public DatabaseHelper(
            Application context,
            String databaseName,
            int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    public Dao<Day, Integer> getDayDao() throws SQLException {
        if (dayDao == null) {
            // If getDao throws, the field stays null and the SQLException reaches the caller, so a
            // later call tries again. The other three getters behave the same way.
            dayDao = getDao(Day.class);
        }
        return dayDao;
    }

    public Dao<Month, Integer> getMonthDao() throws SQLException {
        if (monthDao == null) {
            monthDao = getDao(Month.class);
        }
        return monthDao;
    }

    public Dao<News, Integer> getNewsDao() throws SQLException {
        if (newsDao == null) {
            newsDao = getDao(News.class);
        }
        return newsDao;
    }

    public Dao<Topic, Integer> getTopicDao() throws SQLException {
        if (topicDao == null) {
            topicDao = getDao(Topic.class);
        }
        return topicDao;
    }
}
