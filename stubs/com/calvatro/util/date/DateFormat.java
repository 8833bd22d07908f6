// Stand-in for the maker's util library, which cannot be had: date formats.
package com.calvatro.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum DateFormat {
	DATE_COMPACT("yyyyMMdd");

	private final String pattern;

	DateFormat(String pattern) {
		this.pattern = pattern;
	}

	public String format(Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
