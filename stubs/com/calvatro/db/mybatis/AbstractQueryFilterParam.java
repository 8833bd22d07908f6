// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: keeps sorts, selects and paging.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class AbstractQueryFilterParam<T extends AbstractQueryFilterParam<T>> extends AbstractFilterParam<T> {

	final List<String> descFields = new ArrayList<>();
	String[] selectFields;
	Integer pageNo;
	Integer pageSize;

	public boolean hasAnySort() {
		return !descFields.isEmpty();
	}

	public T desc(String field) {
		descFields.add(field);
		return (T) this;
	}

	public T selects(String... selectFields) {
		this.selectFields = selectFields;
		return (T) this;
	}

	public T page(Integer pageNo, Integer pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		return (T) this;
	}
}
