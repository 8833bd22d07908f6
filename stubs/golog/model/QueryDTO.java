// Stand-in for the maker's golog log library, which cannot be had: a query of logs.
package golog.model;

public class QueryDTO {

	private String uuid;
	private int pageNo = 1;
	private int pageSize = 10;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
