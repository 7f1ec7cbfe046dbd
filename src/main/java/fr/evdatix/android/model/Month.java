/*
 * Maps one month of results to a database table through ORMLite annotations, and also works as a
 * plain bean that is filled and read through its getters and setters. Each row points to a Months
 * row through the result field, so several Month rows can share one Months result.
 */
package fr.evdatix.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Database enabled POJO wrapping month-by-month results
 * Also used for REST retrieval via RoboSpice
 */
@DatabaseTable
public class Month {
    /**
     * As the id column, this value is the primary key exactly as the caller sets it; ORMLite does
     * not generate it, so two rows must not be created with the same id.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int number;
    /**
     * A column width of 4 is declared for the year, which fits four-digit years.
     */
    @DatabaseField(width=4)
    private int year;
    @DatabaseField
    private int new_moon;
    @DatabaseField
    private int first_quarter;
    @DatabaseField
    private int full_moon;
    @DatabaseField
    private int last_quarter;
    /**
     * Stored as a foreign key that holds the id of the linked Months row; auto-refresh is not
     * enabled, so a Month read back through ORMLite gets a Months object with only its id filled
     * in.
     */
    @DatabaseField(foreign = true)
    private Months result;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public int getYear() {
        return year;
    }
    public void setYear(int year) {
        this.year = year;
    }
    public int getNew_moon() {
        return new_moon;
    }
    public void setNew_moon(int new_moon) {
        this.new_moon = new_moon;
    }
    public int getFirst_quarter() {
        return first_quarter;
    }
    public void setFirst_quarter(int first_quarter) {
        this.first_quarter = first_quarter;
    }
    public int getFull_moon() {
        return full_moon;
    }
    public void setFull_moon(int full_moon) {
        this.full_moon = full_moon;
    }
    public int getLast_quarter() {
        return last_quarter;
    }
    public void setLast_quarter(int last_quarter) {
        this.last_quarter = last_quarter;
    }
    public Months getResult() {
        return result;
    }
    public void setResult(Months result) {
        this.result = result;
    }
}
