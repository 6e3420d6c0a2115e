/*
 * AOP Alliance interceptor that applies the same permit-based quota as the proxy handler, for
 * frameworks that build interceptor chains. The @Quota annotation is looked up through
 * ClassUtils.getImplementMethod against the target's runtime class. The key, however, comes from
 * the invoked method. If no permit can be had within the timeout, QuotaIsFullException is thrown
 * and the chain never proceeds.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

import com.calmeto.shade.com.yeepay.g3.utils.common.ClassUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.Logger;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.LoggerFactory;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class QuotaInterceptor implements MethodInterceptor {

	private final static Logger logger = LoggerFactory.getLogger(QuotaInterceptor.class);

	public Object invoke(MethodInvocation invocation) throws Throwable {
		// getThis() is dereferenced here, so the invocation must carry a non-null target object.
		Quota quota = ClassUtils.getImplementMethod(invocation.getMethod(),invocation.getThis().getClass()).getAnnotation(Quota.class);
		if (quota == null) {
			return invocation.proceed();
		}
			String quotaKey = createQuotaKey(invocation.getMethod());
			logger.debug("has quota indicator. method[ " + quotaKey+"]");
			int quotaNum = quota.quota();
			long timeout = quota.timeout();
			QuotaManager manager = QuotaManager.instance();
			QuotaBean qb = manager.getQuotaBean(quotaKey, quotaNum);
            // Set only after a successful tryAcquire, so a timeout or interruption leaves nothing
            // to release.
            boolean accquired = false;
            try {
			accquired = qb.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			if (!accquired) {
				throw new QuotaIsFullException("quota of method[ " + quotaKey
						+ " ] is full. totalQuota [ " + quota + " ] ");
			}
			logger.info("accuire quota success. method[ " + quotaKey+"]");
			// The permit is held for the whole rest of the chain, including any later
			// interceptors.
			return invocation.proceed();
		    } finally {
			  if (accquired) {
				qb.release();
				logger.info("release quota success. method[ " + quotaKey+"]");
			  } 
		    }
	}

	/**
	 * Uses "_" as every separator: pay(String, int) on com.x.Svc gives
	 * "com.x.Svc_pay_String_int_". This differs from the proxy handler's key, so the two
	 * mechanisms never share a bean for the same method.
	 */
	private String createQuotaKey(Method method) {
		StringBuffer sb = new StringBuffer();
		sb.append(method.getDeclaringClass().getName()).append("_").append(
				method.getName()).append("_");
		Class[] parameters = method.getParameterTypes();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				Class arg = parameters[i];
				sb.append(arg.getSimpleName()).append("_");
			}
		}
		return sb.toString();
	}

}
