/*
 * Holds one process-wide DatabaseHelper in a static field; MyApplication sets it and the
 * repositories read it.
 */
package fr.evdatix.android.data;

/**
 * Database manager.
 */
public class DatabaseManager {

    private static DatabaseHelper databaseHelper = null;

    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(DatabaseHelper helper) {
        databaseHelper = helper;
    }
}
