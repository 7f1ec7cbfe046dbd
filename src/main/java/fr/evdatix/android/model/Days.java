/*
 * Holds one days response as a database row; ORMLite fills its days collection from the Day rows
 * whose foreign field points at this row.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Database enabled POJO wrapping the days returned by DaysRequest
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class Days {
    /**
     * Primary key, with no getter or setter in this class.
     */
    @DatabaseField(id = true)
    private int id;
    @ForeignCollectionField
    private Collection<Day> days;

    public Collection<Day> getDays() {
        return days;
    }
    public void setDays(Collection<Day> days) {
        this.days = days;
    }
}
