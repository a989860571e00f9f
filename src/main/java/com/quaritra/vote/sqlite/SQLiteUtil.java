/*
 * Reads a user's saved search history from the searchobj table, using the database returned by
 * LitePal's Connector. Rows come back in descending searchtime order, and each one is mapped into
 * a SearchObj.
 */
package com.quaritra.vote.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaritra.vote.entity.SearchObj;

import java.util.ArrayList;

import org.litepal.tablemanager.Connector;

public class SQLiteUtil {

    public static final String TAB_SEARCHOBJ = "searchobj";

    public static final String ELE_USERID = "userid";

    public static final String ELE_SEARCHSTR = "searchstr";

    public static final String ELE_SEARCHTIME = "searchtime";

    /**
     * DESC carries a leading space so that appending it to a column name yields an order clause
     * such as "searchtime desc".
     */
    public static final String DESC = " desc";

    public static ArrayList<SearchObj> findByUserID(String userID) {

        SQLiteDatabase db = Connector.getDatabase();
        // The user id is bound as a ? argument. When no rows match, the loop never runs and an
        // empty list is returned.
        Cursor cursor = db.query(TAB_SEARCHOBJ, null, "userid=?", new String[]{userID}, null, null, ELE_SEARCHTIME + DESC);
        ArrayList<SearchObj> list = new ArrayList<SearchObj>();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                SearchObj searchObj = new SearchObj();

                // Columns are looked up by name, so their order in the table does not affect the
                // mapping.
                String _id = cursor.getString(cursor.getColumnIndex(ELE_USERID));
                String searchStr = cursor.getString(cursor.getColumnIndex(ELE_SEARCHSTR));
                long searchTime = cursor.getLong(cursor.getColumnIndex(ELE_SEARCHTIME));

                searchObj.setUserID(_id);
                searchObj.setSearchStr(searchStr);
                searchObj.setSearchTime(searchTime);

                list.add(searchObj);
            }
            cursor.close();
        }
        return list;
    }
}
