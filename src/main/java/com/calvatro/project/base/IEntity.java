/*
 * Builds an instance of the type with its no-arg constructor, copying same-named properties into
 * it.
 */
package com.calvatro.project.base;

import org.springframework.beans.BeanUtils;

/**
 * 实体，可转换为同名属性的其他类型
 */
public interface IEntity {

	default <T> T convertTo(Class<T> type) {
		T target = BeanUtils.instantiateClass(type);
		BeanUtils.copyProperties(this, target);
		return target;
	}
}
