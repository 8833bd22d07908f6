// Stand-in for the maker's golog log library, which cannot be had: its runtime switch and settings.
package golog.config;

public class RuntimeConfig {

	public static volatile boolean ENABLE = true;

	private String basePackage;

	public String getBasePackage() {
		return basePackage;
	}

	public void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}
}
