/*
 * OdyHelper's company filter reads getCompanyId from the installed provider.
 */
package com.calvatro.project.support.base;

/**
 * 当前登录用户信息，由应用提供给{@link OdyHelper}
 */
public interface ISessionProvider {

	Long getCompanyId();

	Long getUserId();

	String getUsername();
}
