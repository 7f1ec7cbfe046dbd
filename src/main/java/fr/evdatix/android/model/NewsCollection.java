/*
 * One news response as a database row; its news collection is made of the News rows whose result
 * field holds this row's id.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Database enabled POJO wrapping the news returned by NewsRequest
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class NewsCollection {
    /**
     * Primary key, with no getter or setter in this class.
     */
    @DatabaseField(id = true)
    private int id;
    @ForeignCollectionField
    private Collection<News> news;

    public Collection<News> getNews() {
        return news;
    }
    public void setNews(Collection<News> news) {
        this.news = news;
    }
}
