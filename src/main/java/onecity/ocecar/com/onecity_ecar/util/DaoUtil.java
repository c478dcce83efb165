/*
 * Keeps one lazily created DaoUtil whose constructor opens "onecity-db" for writing and builds the
 * OneCityDao from a new session.
 */
package onecity.ocecar.com.onecity_ecar.util;

import android.content.Context;

import com.vellabex.onecity.greendao.DaoMaster;
import com.vellabex.onecity.greendao.OneCityDao;

/**
 * Opens the card database once and hands out its OneCityDao.
 */
public class DaoUtil {

    private static DaoUtil daoUtil;
    private final OneCityDao dao;

    private DaoUtil(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "onecity-db", null);
        dao = new DaoMaster(helper.getWritableDatabase()).newSession().getOneCityDao();
    }

    /**
     * synchronized so concurrent first calls open the database only once; later calls ignore their
     * context.
     */
    public static synchronized DaoUtil getInstance(Context context) {
        if (daoUtil == null) {
            daoUtil = new DaoUtil(context);
        }
        return daoUtil;
    }

    public OneCityDao getDao() {
        return dao;
    }

    /** Deletes every stored card. */
    public void clearDao(OneCityDao dao) {
        // Acts on the DAO passed in, not on the held one.
        dao.deleteAll();
    }
}
