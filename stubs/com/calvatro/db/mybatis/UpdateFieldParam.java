// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: updates named fields to given values.
package com.calvatro.db.mybatis;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateFieldParam extends AbstractFilterParam<UpdateFieldParam> {

	final Map<String, Object> updates = new LinkedHashMap<>();

	public UpdateFieldParam() {
	}

	public UpdateFieldParam(String field, Object value) {
		update(field, value);
	}

	public UpdateFieldParam(String field1, Object value1, String field2, Object value2) {
		update(field1, value1).update(field2, value2);
	}

	public UpdateFieldParam update(String field, Object value) {
		updates.put(field, value);
		return this;
	}
}
