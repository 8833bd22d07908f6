/*
 * OdyHelper's filter keeps only rows whose isDeleted equals 0.
 */
package com.calvatro.project.support.base.model;

/**
 * 假删实体
 */
public interface ILogicDeleted {

	void setIsDeleted(Integer isDeleted);
}
