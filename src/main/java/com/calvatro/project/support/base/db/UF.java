/*
 * Field-by-field update parameter that always writes updateUserid, updateUsername and updateTime
 * as well as the caller's fields. Each constructor first lets the parent record the given
 * field/value pairs, then adds the three audit values, then applies the company/undeleted filter.
 */
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.project.support.base.OdyHelper;

import java.util.Date;

/**
 * <p>
 * UpdateFieldParam更新条件参数，过滤掉了公司ID与已删除
 * 通过update直接更新字段的方式，不需要传入更新字段
 * 默认更新字段:
 *   [更新人ID:updateUserid, 更新人姓名:updateUsername, 更新时间:updateTime]
 * </p>
 */
public class UF extends UpdateFieldParam {

    public UF() {
        addUpdateExtraFields();
        withFilterCompanyIdAndUndeleted();
    }

    /**
     * The caller's pair is recorded before the audit values, so the audit fields come after it in
     * the update.
     */
    public UF(String field, Object value) {
        super(field, value);
        addUpdateExtraFields();
        withFilterCompanyIdAndUndeleted();
    }

    public UF(String field1, Object value1, String field2, Object value2) {
        super(field1, value1, field2, value2);
        addUpdateExtraFields();
        withFilterCompanyIdAndUndeleted();
    }

    /**
     * 过滤公司ID与假删状态（删除项会被排除）
     * @return
     */
    public UF withFilterCompanyIdAndUndeleted() {
        OdyHelper.filterCompanyIdAndUndeleted(this);
        return this;
    }


    /**
     * 填充更新人ID、更新人姓名、更新时间
     */
    private void addUpdateExtraFields() {
        // The user id, user name and timestamp are read when the object is constructed, not when
        // the update later runs.
        super
                .update("updateUserid", OdyHelper.getSessionProvider().getUserId())
                .update("updateUsername", OdyHelper.getSessionProvider().getUsername())
                .update("updateTime", new Date());
    }
}
