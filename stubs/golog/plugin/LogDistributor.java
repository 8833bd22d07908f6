// Stand-in for the maker's golog log library, which cannot be had: its log event distributor, which the stand-in does not need: the interceptor saves to the current backend.
package golog.plugin;

public class LogDistributor {
}
