/*
 * Item service that adds rename operations on top of EntityService, each going straight through
 * the mapper.
 */
package com.calvatro.project.example;

import com.calvatro.project.support.base.db.BU;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.EntityService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ItemService extends EntityService<ItemPO, ItemPO, ItemPO, ItemQuery, ItemQuery, ItemMapper> {

	/**
	 * 改名，本公司已有该名称时拒绝
	 */
	public void rename(Long id, String name) {
		assertNotExists(getMapper().get(new EQ(ItemPO.class).eq("name", name)), "name");
		getMapper().updateField(new UF("name", name).eq("id", id));
	}

	/**
	 * 批量改名，按id匹配，未指定fields时更新全部字段
	 */
	public void renames(List<ItemPO> items, String... fields) {
		// Called with no fields, the varargs array is empty, not null.
		getMapper().batchUpdate(new BU(items, fields).eqField("id"));
	}
}
