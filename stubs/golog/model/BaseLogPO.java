// Stand-in for the maker's golog log library, which cannot be had: a log that belongs to one trace (its uuid).
package golog.model;

public class BaseLogPO<T> extends BasePO {

	private T uuid;

	public T getUuid() {
		return uuid;
	}

	public void setUuid(T uuid) {
		this.uuid = uuid;
	}
}
