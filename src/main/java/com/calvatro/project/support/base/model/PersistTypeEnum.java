/*
 * Each constant carries the name that typeName returns, for example MONGODB gives "mongoDB".
 */
package com.calvatro.project.support.base.model;

/**
 * golog日志持久化方式
 */
public enum PersistTypeEnum {
	CLICKHOUSE("clickHouse"),
	MONGODB("mongoDB");

	private final String typeName;

	PersistTypeEnum(String typeName) {
		this.typeName = typeName;
	}

	public String typeName() {
		return typeName;
	}
}
