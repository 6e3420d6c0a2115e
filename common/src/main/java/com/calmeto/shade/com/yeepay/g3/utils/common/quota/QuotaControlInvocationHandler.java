/*
 * JDK dynamic-proxy handler that puts a concurrency quota around calls to a wrapped object.
 * Methods without @Quota pass straight through. Annotated ones take a permit from the QuotaManager
 * bean for the method's key, waiting up to the annotated timeout, and release it after the call.
 * Target exceptions are unwrapped, so callers see the original throwable rather than
 * InvocationTargetException.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class QuotaControlInvocationHandler implements InvocationHandler {
	
	private Object realObj;
	
	public QuotaControlInvocationHandler(Object realObj) {
		this.realObj = realObj;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
        // The annotation is read from the Method the proxy received, so it must be present on the
        // proxied interface's method.
        Quota quota = method.getAnnotation(Quota.class);
        if (quota == null) {
          try {
            return  method.invoke(realObj, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        int quotaNum = quota.quota();
        long timeout=quota.timeout();
        String quotaKey = createQuotaKey(method);
		QuotaManager manager = QuotaManager.instance();
		// The first call for a key fixes the permit count; a different quota on a later call with
		// the same key is ignored.
		QuotaBean qb = manager.getQuotaBean(quotaKey, quotaNum);
		// Tracks whether a permit was actually taken, so finally never releases a permit this call
		// did not get.
		boolean accquired = false;
		try {
			accquired = qb.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			if (!accquired) {
				throw new QuotaIsFullException("quota of key[ " + quotaKey
						+ " ] is full. totalQuota [ " + quota + " ] ");
			}
			
			return  method.invoke(realObj, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		} finally {
			if (accquired) {
				qb.release();
			}
		}
	}

	/**
	 * Builds a key from the declaring class, the method name and the simple parameter type names.
	 * For example, pay(String, int) on com.x.Svc gives "com.x.Svc_pay$String%int%", so overloads
	 * get separate quotas.
	 */
	private String createQuotaKey(Method method) {
		StringBuffer sb = new StringBuffer();
		sb.append(method.getDeclaringClass().getName()).append("_")
				.append(method.getName()).append("$");
		Class[] parameters = method.getParameterTypes();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				Class arg = parameters[i];
				sb.append(arg.getSimpleName()).append("%");
			}
		}
		return sb.toString();
	}

}
