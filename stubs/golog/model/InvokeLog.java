// Stand-in for the maker's golog log library, which cannot be had: the log of one method call.
package golog.model;

public class InvokeLog extends BaseLogPO<String> {

	private String method;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
