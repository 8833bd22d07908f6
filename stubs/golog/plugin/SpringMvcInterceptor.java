// Stand-in for the maker's golog log library, which cannot be had: while golog is enabled, saves an InvokeLog of each call to the current backend.
package golog.plugin;

import golog.config.RuntimeConfig;
import golog.model.InvokeLog;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpringMvcInterceptor implements MethodInterceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(SpringMvcInterceptor.class);

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		try {
			return invocation.proceed();
		} finally {
			IBackend backend = IBackend.Helper.current();
			if (RuntimeConfig.ENABLE && backend != null) {
				InvokeLog log = new InvokeLog();
				log.setUuid(UuidPlugin.current() == null ? null : UuidPlugin.current().getUuid());
				log.setMethod(invocation.getMethod().getDeclaringClass().getName() + "." + invocation.getMethod().getName());
				try {
					backend.save(log);
				} catch (Exception e) {
					LOGGER.warn("save golog failed", e);
				}
			}
		}
	}
}
