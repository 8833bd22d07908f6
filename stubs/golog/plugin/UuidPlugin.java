// Stand-in for the maker's golog log library, which cannot be had: gives the uuid (trace) of the logs; the last one made is current.
package golog.plugin;

public abstract class UuidPlugin {

	private static volatile UuidPlugin current;

	protected UuidPlugin() {
		current = this;
	}

	public static UuidPlugin current() {
		return current;
	}

	public abstract String getUuid();
}
