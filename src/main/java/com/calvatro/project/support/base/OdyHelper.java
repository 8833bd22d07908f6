/*
 * Holds one process-wide session provider in a volatile field; the company filter reads it, so it
 * throws NullPointerException until setSessionProvider runs.
 */
package com.calvatro.project.support.base;

import com.calvatro.db.mybatis.AbstractFilterParam;

public class OdyHelper {

	private static volatile ISessionProvider sessionProvider;

	public static ISessionProvider getSessionProvider() {
		return sessionProvider;
	}

	public static void setSessionProvider(ISessionProvider provider) {
		sessionProvider = provider;
	}

	/**
	 * 过滤当前公司ID与未删除
	 */
	public static void filterCompanyIdAndUndeleted(AbstractFilterParam<?> param) {
		param.eq("companyId", sessionProvider.getCompanyId()).eq("isDeleted", 0);
	}
}
