/*
 * Reads Topic rows through the helper held by DatabaseManager. getAll uses the Topic DAO obtained
 * at construction, and getById asks the helper directly. Failed queries yield an empty list or
 * null.
 */
package fr.evdatix.android.data;

import com.j256.ormlite.dao.Dao;

import fr.evdatix.android.model.Topic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic repository.
 */
public class TopicRepository {

    private DatabaseHelper db;
    Dao<Topic, Integer> topicDao;

    public TopicRepository() {
        db = DatabaseManager.getHelper();
        topicDao = getDao();
    }

    private Dao<Topic, Integer> getDao() {
        if (topicDao == null){
            try {
                topicDao = db.getTopicDao();
            } catch (SQLException ignored) {

            }
        }

        return topicDao;
    }

    public List<Topic> getAll() {
        List<Topic> list;
        try {
            list = topicDao.queryForAll();
        } catch (SQLException e) {
            list = new ArrayList<Topic>();
        }

        return list;
    }

    public Topic getById(Integer id) {
        Topic topic = null;

        try {
            // Bypasses topicDao, so this lookup does not depend on the DAO fetch in the
            // constructor having succeeded.
            topic = db.queryForIdFromDatabase(id, Topic.class);
        } catch (SQLException ignored) {

        }

        return topic;
    }
}
