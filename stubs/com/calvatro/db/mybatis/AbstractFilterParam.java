// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: keeps the conditions it is given.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilterParam<T extends AbstractFilterParam<T>> {

	final List<String> fields = new ArrayList<>();
	final List<Object> values = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public T eq(String field, Object value) {
		fields.add(field);
		values.add(value);
		return (T) this;
	}
}
