/*
 * Each call builds a new DbModel, whose constructor calls openDatabase at once.
 */
package com.calrarel.cnshengxian.db;

import android.content.Context;

public class DbFactory {
	
	public static DbOperator NewDbOperator(Context context) {
		return new DbModel(context);
	}
}
