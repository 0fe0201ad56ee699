package like.com.paintshop.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds the app's one xUtils database, opened by name in init.
 */
public class DBHelper {
    private static DbManager mDbManager;

    public static void init(String dbName) {
        DbManager.DaoConfig config = new DbManager.DaoConfig().setDbName(dbName);
        try {
            mDbManager = x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DbManager getDbManager() {
        return mDbManager;
    }
}
