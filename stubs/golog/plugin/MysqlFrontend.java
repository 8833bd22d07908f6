// Stand-in for the maker's golog log library, which cannot be had: a MySQL front store for the logs; the stand-in only keeps its data sources.
package golog.plugin;

import java.util.List;

import javax.sql.DataSource;

public class MysqlFrontend {

	private List<DataSource> dataSources;

	public void setDataSources(List<DataSource> dataSources) {
		this.dataSources = dataSources;
	}
}
