/*
 * Writes text to the response writer, rethrowing any IOException wrapped in UncheckedIOException.
 */
package com.calvatro.project.util;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

public class WebUtils {

	/**
	 * 输出文本到响应
	 */
	public static void write(String text, HttpServletResponse res) {
		try {
			res.getWriter().write(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
