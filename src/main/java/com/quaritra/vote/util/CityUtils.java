/*
 * Looks up province, city and area records in the city database opened through CityDBManager,
 * either as lists or by resolving a single code to its record. Each method opens the database,
 * runs one query and copies fixed column positions into entity objects. In finally it closes the
 * cursor, the manager and the SQLiteDatabase, so every call pays a full open and close. Lists come
 * back as ArrayList<PI> holding the concrete province, city or area types.
 */
package com.quaritra.vote.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaritra.vote.entity.city.PI;
import com.quaritra.vote.entity.city.PI_B_AREA;
import com.quaritra.vote.entity.city.Pi_b_City;
import com.quaritra.vote.entity.city.pi_b_province;

import java.util.ArrayList;

public class CityUtils {
					
	private final static String TAG = "CityUtils2";

	public static ArrayList<PI> initProvince(Context context) {
		CityDBManager dbm = new CityDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		ArrayList<PI> provinceList = new ArrayList<PI>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM pi_b_province";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {

				pi_b_province prov = new pi_b_province();
				// Columns are read by position and column 0 is skipped: 1 is region, 2 code, 3
				// pinyin and 4 name. Reordering the table's columns changes what these setters
				// receive.
				prov.setProvincE_region(cursor.getInt(1));
				prov.setProvince_code(cursor.getInt(2));
				prov.setProvince_pinyin(cursor.getString(3));
				prov.setProvince_name(cursor.getString(4));
				provinceList.add(prov);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The cursor is closed before the database. Both the manager and the SQLiteDatabase
			// are closed on every path, including after an exception.
			dbm.closeDatabase();
			db.close();
		}

		return provinceList;
	}

	public static pi_b_province findProvByPCode(Context context, int prov_code) {
		CityDBManager dbm = new CityDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// The object is created before the query, so an unmatched code returns a province with
		// default field values instead of null. If several rows match, the last row's values win.
		pi_b_province prov = new pi_b_province();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM pi_b_province WHERE province_code='"
					+ prov_code + "'";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				prov.setProvincE_region(cursor.getInt(1));
				prov.setProvince_code(cursor.getInt(2));
				prov.setProvince_pinyin(cursor.getString(3));
				prov.setProvince_name(cursor.getString(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbm.closeDatabase();
			db.close();
		}

		return prov;
	}

	public static ArrayList<PI> initCities(String pcode, Context context) {
		CityDBManager dbm = new CityDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		ArrayList<PI> cityList = new ArrayList<PI>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM pi_b_city WHERE province_code=?";
			// The province code is bound as a ? argument. City columns 1 to 5 are code, name,
			// pinyin, level and province code.
			cursor = db.rawQuery(sql, new String[]{pcode});
			while (cursor.moveToNext()) {
				Pi_b_City city = new Pi_b_City();

				city.setCity_code(cursor.getInt(1));
				city.setCity_name(cursor.getString(2));
				city.setCity_pinyin(cursor.getString(3));
				city.setCity_level(cursor.getInt(4));
				city.setProvince_code(cursor.getInt(5));
				cityList.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbm.closeDatabase();
			db.close();
		}

		return cityList;
	}

	public static Pi_b_City findCitybyCityCode(String ccode, Context context) {
		CityDBManager dbm = new CityDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// As in findProvByPCode, a city_code that matches nothing returns an empty Pi_b_City
		// rather than null.
		Pi_b_City city = new Pi_b_City();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM pi_b_city WHERE city_code=?";
			cursor = db.rawQuery(sql, new String[]{ccode});
			while (cursor.moveToNext()) {

				city.setCity_code(cursor.getInt(1));
				city.setCity_name(cursor.getString(2));
				city.setCity_pinyin(cursor.getString(3));
				city.setCity_level(cursor.getInt(4));
				city.setProvince_code(cursor.getInt(5));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbm.closeDatabase();
			db.close();
		}

		return city;
	}

	public static ArrayList<PI> initDistricts(String code, Context context) {
		CityDBManager dbm = new CityDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// Logs the requested city code at error level under the tag AIITEC on every call.
		Log.e("AIITEC", "code=" + code);
		ArrayList<PI> cityList = new ArrayList<PI>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM pi_b_area WHERE city_code=?";
			cursor = db.rawQuery(sql, new String[]{code});
			while (cursor.moveToNext()) {
				PI_B_AREA area = new PI_B_AREA();

				// Area rows are read as column 1 city code, 2 area code and 3 name.
				area.setCity_code(cursor.getInt(1));
				area.setArea_code(cursor.getInt(2));
				area.setArea_name(cursor.getString(3));

				cityList.add(area);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbm.closeDatabase();
			db.close();
		}

		return cityList;
	}

	public static PI_B_AREA findDistrictsByCode(String code, Context context) {
		CityDBManager dbm = new CityDBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		Log.e("AIITEC", "code=" + code);
		// An area code that matches nothing returns an empty PI_B_AREA, and several matches leave
		// the last row's values.
		PI_B_AREA area = new PI_B_AREA();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM pi_b_area WHERE area_code=?";
			cursor = db.rawQuery(sql, new String[]{code});

			while (cursor.moveToNext()) {

				area.setCity_code(cursor.getInt(1));
				area.setArea_code(cursor.getInt(2));
				area.setArea_name(cursor.getString(3));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbm.closeDatabase();
			db.close();
		}

		return area;
	}

}
