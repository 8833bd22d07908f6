/*
 * Entity query parameter whose two constructors both apply the current-company and not-deleted
 * filter right after the parent is built. It also narrows the return type of selects so chained
 * calls keep the EQ type.
 */
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.project.support.base.OdyHelper;

/**
 * <p>
 * EntityQueryParam查询参数，过滤掉了公司ID与已删除
 * </p>
 */
public class EQ extends EntityQueryParam {

    public EQ(Class<?> entityClass) {
        super(entityClass);
        OdyHelper.filterCompanyIdAndUndeleted(this);
    }

    public EQ(Class<?> entityClass, String prefix) {
        super(entityClass, prefix);
        OdyHelper.filterCompanyIdAndUndeleted(this);
    }

    /**
     * 覆盖父类方法，直接返回本身，常用于链式调用
     *
     * @param selectFields 选择字段
     * @return
     */
    @Override
    public EQ selects(String... selectFields) {
        // Calls the parent for its effect only and returns this, so a chain such as new
        // EQ(X.class).selects(...) stays an EQ.
        super.selects(selectFields);
        return this;
    }
}
