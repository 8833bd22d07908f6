/*
 * Generic CRUD service over a mapper. Reads go through query, which turns the query object's
 * non-null properties that the entity also has into equality conditions. It then lets the subclass
 * add default filters and sorting for the queryMode, and each row is mapped to the result class
 * with convertTo. Subclasses supply the entity, update and result classes as positions in their
 * own generic superclass arguments, and they build the update parameter and do the deletes. get,
 * delete and deletes find rows through find, so whatever filterDefault adds for mode 0 also limits
 * which ids can be read or deleted.
 */
package com.calvatro.project.base;

import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.mybatis.base.IBaseId;
import com.calvatro.db.query.IPage;
import com.calvatro.project.util.ValidUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 实体服务基类，查询模式queryMode: 0 get, 1 list, 2 listPage
 */
@SuppressWarnings("unchecked")
public abstract class BaseService<ID, E extends IBaseId<ID> & IEntity, U extends IEntity, L extends IEntity, PQ extends IPage, Q, Mapper extends BaseMapper<E, ID>> {

	@Autowired
	private Mapper mapper;

	protected Class<E> entityClass;
	protected Class<U> updateClass;
	protected Class<L> resultClass;

	public BaseService() {
		// Reads the type arguments that the runtime class passes to its direct superclass; if that
		// superclass is not parameterized, the cast throws ClassCastException. The index methods
		// run here before subclass fields are set, so they must return constants.
		Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
		entityClass = (Class<E>) types[getEntityClassGenericTypeIndex()];
		updateClass = (Class<U>) types[getUpdateClassGenericTypeIndex()];
		resultClass = (Class<L>) types[getResultClassGenericTypeIndex()];
	}

	protected abstract int getEntityClassGenericTypeIndex();

	protected abstract int getUpdateClassGenericTypeIndex();

	protected abstract int getResultClassGenericTypeIndex();

	protected abstract void doDelete(ID id, E po);

	protected abstract void doDeletes(List<E> list);

	protected abstract UpdateParam createUpdateParam(E po, U entity, boolean skipNullFields);

	protected abstract void filterDefault(AbstractFilterParam<?> param, int queryMode);

	protected abstract void sortDefault(AbstractQueryFilterParam<?> param, int queryMode);

	public Mapper getMapper() {
		return mapper;
	}

	/**
	 * 批量更新是否走jdbc
	 */
	protected boolean byJdbcOnBatchUpdate() {
		return false;
	}

	public L get(ID id) {
		E po = find(id);
		return po == null ? null : po.convertTo(resultClass);
	}

	public List<L> list(Q query) {
		return convert(mapper.list(query(query, 1)));
	}

	public List<L> listPage(PQ query) {
		return convert(mapper.list(query(query, 2).page(query.getPageNo(), query.getPageSize())));
	}

	public void update(U entity) {
		E po = entity.convertTo(entityClass);
		// The row is matched on the id of the entity converted from the input.
		mapper.update(createUpdateParam(po, entity, true).eq("id", po.getId()));
	}

	public void delete(ID id) {
		E po = find(id);
		// Throws IllegalArgumentException "id does not exist" when find sees no row, so doDelete
		// always gets a non-null entity.
		ValidUtils.assertExists(po, "id");
		doDelete(id, po);
	}

	public void deletes(List<ID> ids) {
		List<E> list = new ArrayList<>();
		// Ids with no row are dropped without error, duplicate ids yield repeated entities, and an
		// empty list still reaches doDeletes.
		for (ID id : ids) {
			E po = find(id);
			if (po != null) {
				list.add(po);
			}
		}
		doDeletes(list);
	}

	private E find(ID id) {
		// Mode 0 with no query object gives only the subclass's default filters plus the id
		// condition.
		return mapper.get(query(null, 0).eq("id", id));
	}

	/**
	 * 查询对象中实体也有的非空属性作为相等条件，加上默认过滤与排序
	 */
	private EntityQueryParam query(Object query, int queryMode) {
		EntityQueryParam param = new EntityQueryParam(entityClass);
		if (query != null) {
			BeanWrapperImpl bean = new BeanWrapperImpl(query);
			// Example: an ItemQuery with name "kiwi" and pageNo 2 adds only eq("name", "kiwi"),
			// since pageNo has no entity property; the bean's class property is skipped because
			// the entity's has no setter.
			for (PropertyDescriptor pd : bean.getPropertyDescriptors()) {
				PropertyDescriptor entityPd = BeanUtils.getPropertyDescriptor(entityClass, pd.getName());
				Object value = bean.isReadableProperty(pd.getName()) ? bean.getPropertyValue(pd.getName()) : null;
				if (value != null && entityPd != null && entityPd.getWriteMethod() != null) {
					param.eq(pd.getName(), value);
				}
			}
		}
		// Defaults run after the query conditions, so they are appended last.
		filterDefault(param, queryMode);
		sortDefault(param, queryMode);
		return param;
	}

	private List<L> convert(List<E> list) {
		return list.stream().map(e -> e.convertTo(resultClass)).collect(Collectors.toList());
	}
}
