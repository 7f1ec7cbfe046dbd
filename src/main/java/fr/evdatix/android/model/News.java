/*
 * One article serves both as a JSON result element and as a database row. Its result field ties it
 * to the NewsCollection that lists it, which is how NewsCollection.news gets filled.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Database enabled POJO for a published article
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class News {
    /**
     * Primary key, so an article stored again under the same id names the same row, which is what
     * NewsRepository.getById looks up.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String excerpt;
    @DatabaseField
    private String slug;
    @DatabaseField
    private String thumb;
    /**
     * Foreign column that keeps the owning NewsCollection's id; a NewsCollection's news collection
     * is loaded from the News rows whose result points at it.
     */
    @DatabaseField(foreign = true)
    private NewsCollection result;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getExcerpt() {
        return excerpt;
    }
    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }
    public String getSlug() {
        return slug;
    }
    public void setSlug(String slug) {
        this.slug = slug;
    }
    public String getThumb() {
        return thumb;
    }
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    public NewsCollection getResult() {
        return result;
    }
    public void setResult(NewsCollection result) {
        this.result = result;
    }
}
