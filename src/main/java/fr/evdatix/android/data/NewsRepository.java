/*
 * Reads News rows through the shared helper in DatabaseManager. getAll uses a News DAO fetched
 * once in the constructor, and lookups by id call the helper directly. SQL errors give an empty
 * list or null.
 */
package fr.evdatix.android.data;

import com.j256.ormlite.dao.Dao;

import fr.evdatix.android.model.News;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * News repository.
 */
public class NewsRepository {

    private DatabaseHelper db;
    Dao<News, Integer> newsDao;

    public NewsRepository() {
        db = DatabaseManager.getHelper();
        newsDao = getDao();
    }

    private Dao<News, Integer> getDao() {
        if (newsDao == null){
            try {
                newsDao = db.getNewsDao();
            } catch (SQLException ignored) {

            }
        }

        return newsDao;
    }

    public List<News> getAll() {
        List<News> list;
        try {
            list = newsDao.queryForAll();
        } catch (SQLException e) {
            list = new ArrayList<News>();
        }

        return list;
    }

    public News getById(Integer id) {
        News news = null;

        try {
            // Uses the helper rather than newsDao, so it still works if the DAO could not be
            // fetched.
            news = db.queryForIdFromDatabase(id, News.class);
        } catch (SQLException ignored) {

        }

        return news;
    }
}
