// Stand-in for the maker's golog log library, which cannot be had: stores and queries the logs through MongoTemplate.
package golog.plugin;

import golog.model.BasePO;
import golog.model.QueryDTO;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class MongorBackend implements IBackend {

	private MongoTemplate mongoTemplate;

	public void setMongoTemplate(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}

	public void init() {
		Helper.start(this);
	}

	@Override
	public void save(BasePO log) {
		mongoTemplate.insert(log);
	}

	@Override
	public <T extends BasePO> List<T> queryList(QueryDTO query, Class<T> type) {
		Query q = new Query();
		if (StringUtils.isNotBlank(query.getUuid())) {
			q.addCriteria(Criteria.where("uuid").is(query.getUuid()));
		}
		q.with(Sort.by(Sort.Direction.DESC, "createTime")).skip((long) (query.getPageNo() - 1) * query.getPageSize()).limit(query.getPageSize());
		return mongoTemplate.find(q, type);
	}
}
