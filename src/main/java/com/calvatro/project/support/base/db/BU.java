/*
 * Batch update parameter that always restricts the update to the current company and to rows not
 * marked deleted. The collection and array constructors all funnel into the (T[], String[])
 * constructor. That constructor sets the field list, adding the three audit fields, only when
 * fields are given, and then applies the filter.
 */
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.BatchUpdateParam;
import com.calvatro.project.support.base.OdyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>
 * BatchUpdateParam批量更新条件参数，过滤掉了公司ID与已删除
 * 指定更新字段时默认追加:
 *   [更新人ID:updateUserid, 更新人姓名:updateUsername, 更新时间:updateTime]
 * </p>
 */
public class BU extends BatchUpdateParam {

	/**
	 * 无更新字段，更全字段传入
	 * @param entities
	 * @param <T>
	 */
	public <T> BU(Collection<T> entities) {
		// The array is sized to the collection so toArray fills it in place instead of allocating
		// a second one.
		this(entities.toArray(new Object[entities.size()]));
	}

	/**
	 * 更新指定字段，更需字段只需要传入业务字段，更新人，更新人ID，更新时间已自动填充
	 * @param entities
	 * @param fields
	 * @param <T>
	 */
	public <T> BU(Collection<T> entities, String[] fields) {
		this(entities.toArray(new Object[entities.size()]), fields);
	}

	/**
	 * 无更新字段，更全字段传入
	 * @param entities
	 * @param <T>
	 */
	public <T> BU(T[] entities) {
		// Passing null makes the main constructor skip withUpdateFields, so no explicit field list
		// is set.
		this(entities, null);
	}

	/**
	 * 更新指定字段，更需字段只需要传入业务字段，更新人，更新人ID，更新时间已自动填充
	 * @param entities
	 * @param fields
	 * @param <T>
	 */
	public <T> BU(T[] entities, String[] fields) {
		super(entities);
		// isNotEmpty is false for both null and a zero-length array, so in either case the audit
		// fields are not added.
		if (ArrayUtils.isNotEmpty(fields)) {
			super.withUpdateFields(addExtraFields(fields));
		}
		// Every constructor reaches this line, so the company/undeleted filter applies to all BU
		// instances.
		withFilterCompanyIdAndUndeleted();
	}

	/**
	 * 过滤公司ID与假删状态（删除项会被排除）
	 * @return
	 */
	public BU withFilterCompanyIdAndUndeleted() {
		OdyHelper.filterCompanyIdAndUndeleted(this);
		return this;
	}

	private String[] addExtraFields(String[] fields) {
		// Arrays.asList is a fixed-size view, so it is copied into an ArrayList before anything is
		// appended.
		List<String> updateExtraFields = Arrays.asList(fields);
		List<String> updateFields = new ArrayList<>(updateExtraFields);
		// Example: ["name","updateTime"] becomes
		// ["name","updateTime","updateUserid","updateUsername"]; fields already present are not
		// duplicated.
		if(!updateExtraFields.contains("updateUserid")) {
			updateFields.add("updateUserid");
		}
		if(!updateExtraFields.contains("updateUsername")) {
			updateFields.add("updateUsername");
		}
		if(!updateExtraFields.contains("updateTime")) {
			updateFields.add("updateTime");
		}
		return updateFields.toArray(new String[updateFields.size()]);
	}
}
