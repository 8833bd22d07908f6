// Stand-in for the maker's golog log library, which cannot be had: a stored log.
package golog.model;

import java.util.Date;

public class BasePO {

	private Date createTime = new Date();

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
