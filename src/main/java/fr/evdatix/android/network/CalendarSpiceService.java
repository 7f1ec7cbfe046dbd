/*
 * Sets RoboSpice up so that each request's parsed result is written by ORMLite into the database
 * that DatabaseManager's helper opens. The cache manager gets one database persister covering the
 * four response wrappers and their four element types. What a request fetches is therefore what
 * the repositories query afterwards.
 */
package fr.evdatix.android.network;

import android.app.Application;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.ormlite.InDatabaseObjectPersisterFactory;

import fr.evdatix.android.data.DatabaseManager;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.model.Days;
import fr.evdatix.android.model.Month;
import fr.evdatix.android.model.Months;
import fr.evdatix.android.model.News;
import fr.evdatix.android.model.NewsCollection;
import fr.evdatix.android.model.Topic;
import fr.evdatix.android.model.Topics;

import java.util.ArrayList;
import java.util.List;

/**
 * RoboSpice service: JSON through Jackson 2, results cached in the ORMLite database of the helper
 * held by DatabaseManager, so the repositories read what the requests bring.
 */
public class CalendarSpiceService extends Jackson2SpringAndroidSpiceService {

    /**
     * RoboSpice calls this when the service is created; the persister is built on the helper
     * DatabaseManager holds at that moment, so results land in that helper's database.
     */
    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // Request results, then their elements, whose tables must exist for the results to be saved
        List<Class<?>> classCollection = new ArrayList<Class<?>>();
        classCollection.add(Days.class);
        classCollection.add(Months.class);
        classCollection.add(NewsCollection.class);
        classCollection.add(Topics.class);
        classCollection.add(Day.class);
        classCollection.add(Month.class);
        classCollection.add(News.class);
        classCollection.add(Topic.class);

        // A single persister serves every listed class; a result whose class is not in the list
        // gets no persister from it.
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new InDatabaseObjectPersisterFactory(application, DatabaseManager.getHelper(), classCollection));
        return cacheManager;
    }
}
