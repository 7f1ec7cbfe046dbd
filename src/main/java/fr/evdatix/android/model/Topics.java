/*
 * One topics response stored as a row; ORMLite builds its topics collection from the Topic rows
 * whose result points at it.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Database enabled POJO wrapping the topics returned by TopicsRequest
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class Topics {
    /**
     * Primary key, with no getter or setter in this class.
     */
    @DatabaseField(id = true)
    private int id;
    @ForeignCollectionField
    private Collection<Topic> topics;

    public Collection<Topic> getTopics() {
        return topics;
    }
    public void setTopics(Collection<Topic> topics) {
        this.topics = topics;
    }
}
