// Stand-in for the maker's golog log library, which cannot be had: a log type.
package golog.model;

public class OperationLog extends BaseLogPO<String> {
}
