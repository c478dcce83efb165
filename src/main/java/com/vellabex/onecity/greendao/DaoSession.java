/*
 * Builds the greenDAO session for the OneCity entity. It clones the OneCityDao config from the
 * given map and gives the clone an identity scope of the requested type. It then creates the DAO
 * on that clone and registers it for OneCity, so the session's generic methods can find it. clear
 * empties that scope's cache.
 */
package com.vellabex.onecity.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig oneCityDaoConfig;

    private final OneCityDao oneCityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope and leaves the map's shared config
        // untouched. If the map has no OneCityDao entry, get returns null and clone throws
        // NullPointerException.
        oneCityDaoConfig = daoConfigMap.get(OneCityDao.class).clone();
        oneCityDaoConfig.initIdentityScope(type);

        oneCityDao = new OneCityDao(oneCityDaoConfig, this);

        registerDao(OneCity.class, oneCityDao);
    }
    
    public void clear() {
        oneCityDaoConfig.getIdentityScope().clear();
    }

    public OneCityDao getOneCityDao() {
        return oneCityDao;
    }

}
