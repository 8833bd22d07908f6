/*
 * Service base for entities with Long ids and a logical-delete flag, built on BaseService. Deletes
 * set isDeleted to 1 and update only that column, so rows stay in the table. Default query
 * filtering goes through OdyHelper's company and undeleted filter, and query mode 2 falls back to
 * sorting by descending id.
 */
package com.calvatro.project.support.base.service;

import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseJdbcUpdateMapper;
import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.db.mybatis.BatchUpdateParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.mybatis.base.IBaseId;
import com.calvatro.db.query.IPage;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.support.base.model.ILogicDeleted;
import com.calvatro.project.util.ValidUtils;

import java.util.List;

public abstract class EntityService<E extends IBaseId<Long> & IEntity & ILogicDeleted, U extends IEntity, L extends IEntity, PQ extends IPage, Q, Mapper extends BaseMapper<E, Long>>
        extends BaseService<Long, E, U, L, PQ, Q, Mapper> {

    /**
     * Indices 0, 1 and 2 match the positions of E, U and L in the class's type parameter list.
     */
    protected int getEntityClassGenericTypeIndex() {
        return 0;
    }

    protected int getUpdateClassGenericTypeIndex() {
        return 1;
    }

    protected int getResultClassGenericTypeIndex() {
        return 2;
    }

    @Override
    protected void doDelete(Long id, E po) {
        // The flag is set on po, but only isDeleted is written, for the row whose id equals the
        // given id.
        po.setIsDeleted(1);
        UpdateParam param = new UpdateParam(po).eq("id", id).withUpdateFields("isDeleted");
        getMapper().update(param);
    }

    protected void doDeletes(List<E> list) {
        for (E po : list) {
            po.setIsDeleted(1);
        }
        // Each entity's own id field matches its row. The JDBC path is used only when
        // byJdbcOnBatchUpdate() is true and the mapper implements BaseJdbcUpdateMapper.
        BatchUpdateParam param = new BatchUpdateParam(list).withUpdateFields("isDeleted").eqField("id");
        if (byJdbcOnBatchUpdate() && getMapper() instanceof BaseJdbcUpdateMapper) {
            ((BaseJdbcUpdateMapper) getMapper()).batchUpdateByJdbc(param);
        }
        else {
            getMapper().batchUpdate(param);
        }

    }

    /**
     * 转换为U
     */
    public U toUpdate(E e) {
        return e.convertTo(updateClass);
    }

    @Override
    protected UpdateParam createUpdateParam(E po, U entity, boolean skipNullFields) {
        // The update entity is ignored; the parameter is built from po alone.
        return new com.calvatro.project.support.base.db.U(po, skipNullFields);
    }

    protected void filterDefault(AbstractFilterParam<?> param, int queryMode) {
        OdyHelper.filterCompanyIdAndUndeleted(param);
    }

    protected void sortDefault(AbstractQueryFilterParam<?> param, int queryMode) {
        // Only mode 2 without a caller-supplied sort gets descending id, so explicit sorts stay
        // untouched.
        if (queryMode == 2 && !param.hasAnySort()) {
            param.desc("id");
        }
    }

    protected void assertExists(Object obj, String field) {
        ValidUtils.assertExists(obj, field);
    }

    protected void assertNotExists(Object obj, String field) {
        ValidUtils.assertNotExists(obj, field);
    }
}
