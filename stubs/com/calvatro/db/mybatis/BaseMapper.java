// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: a MyBatis mapper whose SQL SqlProvider builds.
package com.calvatro.db.mybatis;

import java.util.List;

import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

public interface BaseMapper<E, ID> {

	@SelectProvider(type = SqlProvider.class, method = "select")
	E get(EntityQueryParam param);

	@SelectProvider(type = SqlProvider.class, method = "select")
	List<E> list(EntityQueryParam param);

	@UpdateProvider(type = SqlProvider.class, method = "update")
	int update(UpdateParam param);

	@UpdateProvider(type = SqlProvider.class, method = "updateField")
	int updateField(UpdateFieldParam param);

	default int batchUpdate(BatchUpdateParam param) {
		int count = 0;
		for (UpdateParam each : param.toUpdateParams()) {
			count += update(each);
		}
		return count;
	}
}
