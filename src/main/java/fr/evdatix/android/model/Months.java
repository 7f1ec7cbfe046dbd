/*
 * Holds one months response as a database row; ORMLite fills the months collection from the Month
 * rows whose foreign field refers to this row's id.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Database enabled POJO wrapping the months returned by MonthsRequest
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class Months {
    /**
     * Primary key, with no getter or setter in this class.
     */
    @DatabaseField(id = true)
    private int id;
    @ForeignCollectionField
    private Collection<Month> months;

    public Collection<Month> getMonths() {
        return months;
    }
    public void setMonths(Collection<Month> months) {
        this.months = months;
    }
}
