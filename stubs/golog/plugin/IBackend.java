// Stand-in for the maker's golog log library, which cannot be had: where logs are stored.
package golog.plugin;

import golog.model.BasePO;
import golog.model.QueryDTO;

import java.util.List;

public interface IBackend {

	void save(BasePO log) throws Exception;

	/**
	 * 按类型查询日志，最新的在前，按uuid过滤（有值时），按pageNo、pageSize分页
	 */
	<T extends BasePO> List<T> queryList(QueryDTO query, Class<T> type) throws Exception;

	class Helper {

		private static volatile IBackend current;

		/**
		 * 最后启动的存储后端
		 */
		public static IBackend current() {
			return current;
		}

		public static void start(IBackend backend) {
			current = backend;
		}
	}
}
