/*
 * Item mapper with the base queries plus the JDBC batch-update variant.
 */
package com.calvatro.project.example;

import com.calvatro.db.mybatis.BaseJdbcUpdateMapper;
import com.calvatro.db.mybatis.BaseMapper;

public interface ItemMapper extends BaseMapper<ItemPO, Long>, BaseJdbcUpdateMapper<ItemPO, Long> {
}
