/*
 * Formats a date as yyyy-MM-dd in the default time zone, creating a new formatter on each call.
 */
package com.belvefen.gtiles.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtils {

	/**
	 * 按yyyy-MM-dd格式化日期
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
