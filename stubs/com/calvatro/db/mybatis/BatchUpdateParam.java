// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: one update per entity, matched on its eqField properties.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

public class BatchUpdateParam extends AbstractFilterParam<BatchUpdateParam> {

	final List<Object> entities;
	final List<String> eqFields = new ArrayList<>();
	String[] updateFields;

	public BatchUpdateParam(Collection<?> entities) {
		this.entities = new ArrayList<>(entities);
	}

	public BatchUpdateParam(Object[] entities) {
		this(Arrays.asList(entities));
	}

	public BatchUpdateParam withUpdateFields(String... fields) {
		this.updateFields = fields;
		return this;
	}

	public BatchUpdateParam eqField(String field) {
		eqFields.add(field);
		return this;
	}

	List<UpdateParam> toUpdateParams() {
		List<UpdateParam> params = new ArrayList<>();
		for (Object entity : entities) {
			UpdateParam param = new UpdateParam(entity, false);
			param.fields.addAll(fields);
			param.values.addAll(values);
			BeanWrapperImpl bean = new BeanWrapperImpl(entity);
			for (String field : eqFields) {
				param.eq(field, bean.getPropertyValue(field));
			}
			if (updateFields != null) {
				param.withUpdateFields(updateFields);
			}
			params.add(param);
		}
		return params;
	}
}
