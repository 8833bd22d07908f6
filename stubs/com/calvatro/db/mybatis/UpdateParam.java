// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: updates from an entity's properties.
package com.calvatro.db.mybatis;

import java.util.Arrays;
import java.util.List;

public class UpdateParam extends AbstractFilterParam<UpdateParam> {

	final Object entity;
	final boolean skipNullFields;
	List<String> updateFields;

	public UpdateParam(Object entity) {
		this(entity, true);
	}

	public UpdateParam(Object entity, boolean skipNullFields) {
		this.entity = entity;
		this.skipNullFields = skipNullFields;
	}

	public UpdateParam withUpdateFields(String... fields) {
		setUpdateFields(Arrays.asList(fields));
		return this;
	}

	protected void setUpdateFields(List<String> updateFields) {
		this.updateFields = updateFields;
	}
}
