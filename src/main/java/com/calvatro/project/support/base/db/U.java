/*
 * Single-entity update parameter whose two constructors both apply the company/undeleted filter.
 * It overrides setUpdateFields so that any explicit field list also carries the three audit
 * fields.
 */
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.project.support.base.OdyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * UpdateParam更新条件参数，过滤掉了公司ID与已删除
 * 指定更新字段时默认追加:
 *   [更新人ID:updateUserid, 更新人姓名:updateUsername, 更新时间:updateTime]
 * </p>
 */
public class U extends UpdateParam {

    /**
     * 无更新字段，更全字段传入
     */
    public U(Object entity) {
        super(entity);
        withFilterCompanyIdAndUndeleted();
    }

    /**
     * @param skipNullFields true: 跳过为null的字段, false: 更新为null
     */
    public U(Object entity, boolean skipNullFields) {
        // skipNullFields is passed straight to the parent; the filter is applied afterwards, the
        // same as in the one-argument constructor.
        super(entity, skipNullFields);
        withFilterCompanyIdAndUndeleted();
    }

    /**
     * 过滤公司ID与假删状态（删除项会被排除）
     */
    public U withFilterCompanyIdAndUndeleted() {
        OdyHelper.filterCompanyIdAndUndeleted(this);
        return this;
    }

    /**
     * The list is copied before the missing audit fields are appended, so the caller's list is not
     * modified. Example: ["status"] becomes
     * ["status","updateUserid","updateUsername","updateTime"].
     */
    @Override
    protected void setUpdateFields(List<String> updateExtraFields) {
        List<String> updateFields = new ArrayList<>(updateExtraFields);
        if(!updateExtraFields.contains("updateUserid")) {
            updateFields.add("updateUserid");
        }
        if(!updateExtraFields.contains("updateUsername")) {
            updateFields.add("updateUsername");
        }
        if(!updateExtraFields.contains("updateTime")) {
            updateFields.add("updateTime");
        }
        super.setUpdateFields(updateFields);
    }
}
