/*
 * Item query. BaseService turns a non-null name into an equality condition, while pageNo and
 * pageSize, which have no ItemPO property, feed only page.
 */
package com.calvatro.project.example;

import com.calvatro.db.query.IPage;

public class ItemQuery implements IPage {

	private String name;
	private Integer pageNo;
	private Integer pageSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
