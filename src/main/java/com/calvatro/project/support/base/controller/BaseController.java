/*
 * Abstract base for controllers that gives each subclass a logger named after its concrete class,
 * plus protected validation helpers. Each helper forwards its arguments unchanged to the
 * ValidUtils method of the same name, so subclasses can validate input without importing the
 * utility themselves.
 */
package com.calvatro.project.support.base.controller;

import com.calvatro.project.message.ICodeMessage;
import com.calvatro.project.util.ValidUtils;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>项目名的控制器基类, 后续方便业务需要进行扩展</p>
 */
public abstract class BaseController {

	/**
	 * getClass() is resolved at runtime, so a subclass instance logs under the subclass name, not
	 * BaseController.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 非空校验
	 * @param obj
	 */
	protected void notNull(Object obj) {
		ValidUtils.notNull(obj);
	}

	/**
	 * 非空校验(可自定义输出信息)
	 * @param obj
	 * @param codeMsg
	 */
	protected void notNull(Object obj, ICodeMessage codeMsg) {
		// Same null check as the one-argument overload, but hands codeMsg to ValidUtils so the
		// caller chooses the reported code and message.
		ValidUtils.notNull(obj, codeMsg);
	}

	/**
	 * 非空校验
	 * @param obj
	 */
	protected void notEmpty(Object[] obj) {
		ValidUtils.notEmpty(obj);
	}

	/**
	 * 非空校验
	 * @param obj
	 */
	protected void notEmpty(Collection<?> obj) {
		ValidUtils.notEmpty(obj);
	}

	/**
	 * 非空校验
	 * @param obj、field
	 */
	protected void fieldNotNull(Object obj, String field) {
		ValidUtils.fieldNotNull(obj, field);
	}

	/**
	 * 非空校验
	 * @param objClass、field、fieldValue
	 */
	protected void fieldNotNull(Class<?> objClass, String field, Object fieldValue) {
		ValidUtils.fieldNotNull(objClass, field, fieldValue);
	}

	/**
	 * 非空校验
	 * @param obj、field
	 */
	protected void fieldNotEmpty(Object obj, String field) {
		ValidUtils.fieldNotEmpty(obj, field);
	}

	/**
	 * 非空校验
	 * @param objClass、field、fieldValue
	 */
	protected void fieldNotEmpty(Class<?> objClass, String field, Object[] fieldValue) {
		ValidUtils.fieldNotEmpty(objClass, field, fieldValue);
	}
}
