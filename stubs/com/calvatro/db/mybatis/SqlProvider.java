// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: builds the SQL of BaseMapper.
// Table and columns are the snake_case of the mapper's entity class and its property names.
package com.calvatro.db.mybatis;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.ResolvableType;

public class SqlProvider {

	public String select(EntityQueryParam param, ProviderContext context) {
		String prefix = param.prefix == null ? "" : param.prefix + ".";
		List<String> fields = param.selectFields != null ? Arrays.asList(param.selectFields) : properties(param.entityClass);
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < fields.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(prefix).append(column(fields.get(i))).append(" AS ").append(fields.get(i));
		}
		sql.append(" FROM ").append(table(context)).append(param.prefix == null ? "" : " " + param.prefix);
		where(sql, param, prefix);
		for (int i = 0; i < param.descFields.size(); i++) {
			sql.append(i > 0 ? ", " : " ORDER BY ").append(prefix).append(column(param.descFields.get(i))).append(" DESC");
		}
		if (param.pageSize != null) {
			sql.append(" LIMIT ").append(param.pageSize).append(" OFFSET ").append((param.pageNo - 1) * param.pageSize);
		}
		return sql.toString();
	}

	public String update(UpdateParam param, ProviderContext context) {
		List<String> fields = param.updateFields;
		if (fields == null) {
			fields = new ArrayList<>();
			BeanWrapperImpl entity = new BeanWrapperImpl(param.entity);
			for (String field : properties(param.entity.getClass())) {
				if (!param.skipNullFields || entity.getPropertyValue(field) != null) {
					fields.add(field);
				}
			}
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(table(context));
		for (int i = 0; i < fields.size(); i++) {
			sql.append(i > 0 ? ", " : " SET ").append(column(fields.get(i))).append(" = #{entity.").append(fields.get(i)).append("}");
		}
		return where(sql, param, "");
	}

	public String updateField(UpdateFieldParam param, ProviderContext context) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(table(context));
		String separator = " SET ";
		for (String field : param.updates.keySet()) {
			sql.append(separator).append(column(field)).append(" = #{updates.").append(field).append("}");
			separator = ", ";
		}
		return where(sql, param, "");
	}

	private static String where(StringBuilder sql, AbstractFilterParam<?> param, String prefix) {
		for (int i = 0; i < param.fields.size(); i++) {
			sql.append(i > 0 ? " AND " : " WHERE ").append(prefix).append(column(param.fields.get(i))).append(" = #{values[").append(i).append("]}");
		}
		return sql.toString();
	}

	private static List<String> properties(Class<?> type) {
		List<String> names = new ArrayList<>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(type)) {
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
				names.add(pd.getName());
			}
		}
		return names;
	}

	private static String table(ProviderContext context) {
		return column(ResolvableType.forClass(context.getMapperType()).as(BaseMapper.class).resolveGeneric(0).getSimpleName());
	}

	private static String column(String name) {
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}
}
