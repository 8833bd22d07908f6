// Stand-in for the maker's db library (com.calvatro.db), which cannot be had: a paged query.
package com.calvatro.db.query;

public interface IPage {

	Integer getPageNo();

	Integer getPageSize();
}
