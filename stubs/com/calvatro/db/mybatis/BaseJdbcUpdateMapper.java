// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: batch updates run as one update per entity.
package com.calvatro.db.mybatis;

public interface BaseJdbcUpdateMapper<E, ID> extends BaseMapper<E, ID> {

	default int batchUpdateByJdbc(BatchUpdateParam param) {
		return batchUpdate(param);
	}
}
