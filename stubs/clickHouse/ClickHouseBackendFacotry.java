// Stand-in for the maker's golog ClickHouse backend, which cannot be had: one table of logs (type, uuid, time,
// the log as JSON) on the ClickHouse server, through the clickhouse-jdbc driver.
package clickHouse;

import com.alibaba.fastjson.JSON;

import golog.model.BaseLogPO;
import golog.model.BasePO;
import golog.model.QueryDTO;
import golog.plugin.IBackend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.yandex.clickhouse.ClickHouseDataSource;
import ru.yandex.clickhouse.settings.ClickHouseProperties;

public class ClickHouseBackendFacotry {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClickHouseBackendFacotry.class);

	public static IBackend get(String url, ClickHouseProperties props, String dbName) {
		ClickHouseBackend backend = new ClickHouseBackend(new ClickHouseDataSource(url, props), dbName + ".golog");
		try {
			backend.execute("CREATE DATABASE IF NOT EXISTS " + dbName);
			backend.execute("CREATE TABLE IF NOT EXISTS " + backend.table + " (type String, uuid String, time UInt64, log String) ENGINE = Log");
		} catch (SQLException e) {
			LOGGER.error("初始化ClickHouse日志表失败，请检查ClickHouse连接", e);
		}
		IBackend.Helper.start(backend);
		return backend;
	}

	static class ClickHouseBackend implements IBackend {

		private final ClickHouseDataSource dataSource;
		private final String table;

		ClickHouseBackend(ClickHouseDataSource dataSource, String table) {
			this.dataSource = dataSource;
			this.table = table;
		}

		void execute(String sql, Object... args) throws SQLException {
			try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
				for (int i = 0; i < args.length; i++) {
					ps.setObject(i + 1, args[i]);
				}
				ps.execute();
			}
		}

		@Override
		public void save(BasePO log) throws SQLException {
			Object uuid = log instanceof BaseLogPO ? ((BaseLogPO<?>) log).getUuid() : null;
			execute("INSERT INTO " + table + " (type, uuid, time, log) VALUES (?, ?, ?, ?)",
					log.getClass().getSimpleName(), Objects.toString(uuid, ""), log.getCreateTime().getTime(), JSON.toJSONString(log));
		}

		@Override
		public <T extends BasePO> List<T> queryList(QueryDTO query, Class<T> type) throws SQLException {
			boolean byUuid = StringUtils.isNotBlank(query.getUuid());
			String sql = "SELECT log FROM " + table + " WHERE type = ?" + (byUuid ? " AND uuid = ?" : "") + " ORDER BY time DESC LIMIT ?, ?";
			try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
				int i = 1;
				ps.setString(i++, type.getSimpleName());
				if (byUuid) {
					ps.setString(i++, query.getUuid());
				}
				ps.setInt(i++, (query.getPageNo() - 1) * query.getPageSize());
				ps.setInt(i, query.getPageSize());
				List<T> list = new ArrayList<>();
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						list.add(JSON.parseObject(rs.getString(1), type));
					}
				}
				return list;
			}
		}
	}
}
