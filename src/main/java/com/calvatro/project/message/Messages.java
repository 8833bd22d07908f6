/*
 * Finds the pattern for the code in the locale's messages bundle, then fills its {0}, {1}
 * placeholders from args with MessageFormat.
 */
package com.calvatro.project.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 国际化信息，读取应用的messages资源
 */
public class Messages {

	/**
	 * 按编码读取信息并格式化参数，编码不存在时抛出MissingResourceException
	 */
	public static String getMsg(String code, Locale locale, Object... args) {
		String pattern = ResourceBundle.getBundle("messages", locale).getString(code);
		return new MessageFormat(pattern, locale).format(args);
	}
}
