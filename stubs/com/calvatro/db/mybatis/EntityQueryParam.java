// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: a query on one entity's table.
package com.calvatro.db.mybatis;

public class EntityQueryParam extends AbstractQueryFilterParam<EntityQueryParam> {

	final Class<?> entityClass;
	final String prefix;

	public EntityQueryParam(Class<?> entityClass) {
		this(entityClass, null);
	}

	/**
	 * @param prefix 表别名
	 */
	public EntityQueryParam(Class<?> entityClass, String prefix) {
		this.entityClass = entityClass;
		this.prefix = prefix;
	}
}
