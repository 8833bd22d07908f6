/*
 * Item row, which ItemService also passes as three of EntityService's type arguments, so
 * converting between those types copies every property here. Every field has a setter, so each can
 * match a query property in BaseService.query. companyId and isDeleted are the property names that
 * OdyHelper's default filter matches, and setIsDeleted comes from ILogicDeleted.
 */
package com.calvatro.project.example;

import com.calvatro.db.mybatis.base.IBaseId;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.support.base.model.ILogicDeleted;

import java.util.Date;

public class ItemPO implements IBaseId<Long>, IEntity, ILogicDeleted {

	private Long id;
	private String name;
	private Long companyId;
	private Integer isDeleted;
	private Long updateUserid;
	private String updateUsername;
	private Date updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Long getUpdateUserid() {
		return updateUserid;
	}

	public void setUpdateUserid(Long updateUserid) {
		this.updateUserid = updateUserid;
	}

	public String getUpdateUsername() {
		return updateUsername;
	}

	public void setUpdateUsername(String updateUsername) {
		this.updateUsername = updateUsername;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
