// Stand-in for the maker's golog log library, which cannot be had: the i18n hooks of the logs, which the application fills in.
package golog.plugin;

import java.util.Locale;

public abstract class I18nLogPlugin {

	public abstract Locale sessionLocale();

	public abstract void localCallback(Locale sessionLocale);

	public abstract String operationStr(Locale locale, String value, Object[] args);
}
