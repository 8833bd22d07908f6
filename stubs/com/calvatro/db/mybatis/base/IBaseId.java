// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: an entity with an id.
package com.calvatro.db.mybatis.base;

public interface IBaseId<ID> {

	ID getId();
}
