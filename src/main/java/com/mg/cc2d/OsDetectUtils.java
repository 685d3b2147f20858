/*
 * Reports whether the running platform's SDK level reaches Froyo or Gingerbread.
 */
package com.mg.cc2d;

import android.os.Build;

public class OsDetectUtils {

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
