/*
 * One topic as a database row keyed by id, tied through result to the Topics response that lists
 * it; it carries no other data here.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Database enabled POJO for a thematic topic
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class Topic {
    @DatabaseField(id = true)
    private int id;
    /**
     * Foreign column keeping the owning Topics' id; this link is what fills Topics.topics.
     */
    @DatabaseField(foreign = true)
    private Topics result;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public Topics getResult() {
        return result;
    }
    public void setResult(Topics result) {
        this.result = result;
    }
}
