/*
 * Maps a java.sql.Types code back to its constant name by reflection.
 */
package com.lansadex.openkernel.db;

import java.lang.reflect.Field;
import java.sql.Types;

/**
 * Names of the java.sql.Types codes, for log messages.
 */
public class DBSQLTypes {
	public static String GetStringForDBSQLType(int sqlType) {
		Field[] fields = Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				if (fields[i].getInt(null) == sqlType)
					return fields[i].getName();
			} catch (IllegalAccessException e) {
			}
		}
		// The first constant whose value equals sqlType gives the name; a code no constant has,
		// such as 9999, yields "UNKNOWN(9999)".
		return "UNKNOWN(" + sqlType + ")";
	}
}
