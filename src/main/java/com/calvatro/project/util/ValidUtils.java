/*
 * Static argument checks that all end in check, which throws IllegalArgumentException with a
 * message naming the failed item, such as "ItemPO.name is empty". Field checks read properties by
 * name through BeanWrapperImpl. isEmpty treats null, the empty string, an empty collection and a
 * zero-length array as empty.
 */
package com.calvatro.project.util;

import com.calvatro.project.message.ICodeMessage;

import java.lang.reflect.Array;
import java.util.Collection;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 参数校验，不通过时抛出IllegalArgumentException，信息中指明不通过项
 */
public class ValidUtils {

	public static void notNull(Object obj) {
		check(obj != null, "object is null");
	}

	public static void notNull(Object obj, ICodeMessage codeMsg) {
		check(obj != null, codeMsg.getCode() + ": " + codeMsg.getMessage());
	}

	public static void notEmpty(Object[] obj) {
		check(!isEmpty(obj), "array is empty");
	}

	public static void notEmpty(Collection<?> obj) {
		check(!isEmpty(obj), "collection is empty");
	}

	/**
	 * obj的属性field非空
	 */
	public static void fieldNotNull(Object obj, String field) {
		notNull(obj);
		// An unknown property name makes BeanWrapperImpl throw its own BeansException rather than
		// IllegalArgumentException.
		fieldNotNull(obj.getClass(), field, new BeanWrapperImpl(obj).getPropertyValue(field));
	}

	public static void fieldNotNull(Class<?> objClass, String field, Object fieldValue) {
		check(fieldValue != null, objClass.getSimpleName() + "." + field + " is null");
	}

	/**
	 * obj的属性field不为null、空字符串、空集合或空数组
	 */
	public static void fieldNotEmpty(Object obj, String field) {
		notNull(obj);
		// A blank string such as " " passes; only "" counts as empty.
		check(!isEmpty(new BeanWrapperImpl(obj).getPropertyValue(field)), obj.getClass().getSimpleName() + "." + field + " is empty");
	}

	public static void fieldNotEmpty(Class<?> objClass, String field, Object[] fieldValue) {
		check(!isEmpty(fieldValue), objClass.getSimpleName() + "." + field + " is empty");
	}

	/**
	 * obj为null时不通过
	 */
	public static void assertExists(Object obj, String field) {
		check(obj != null, field + " does not exist");
	}

	/**
	 * obj不为null时不通过
	 */
	public static void assertNotExists(Object obj, String field) {
		check(obj == null, field + " already exists");
	}

	private static boolean isEmpty(Object value) {
		// null is tested first, so the getClass call never sees null; a Map is not a Collection,
		// so an empty Map is never empty here.
		return value == null || "".equals(value)
				|| value instanceof Collection && ((Collection<?>) value).isEmpty()
				|| value.getClass().isArray() && Array.getLength(value) == 0;
	}

	private static void check(boolean valid, String message) {
		if (!valid) {
			throw new IllegalArgumentException(message);
		}
	}
}
