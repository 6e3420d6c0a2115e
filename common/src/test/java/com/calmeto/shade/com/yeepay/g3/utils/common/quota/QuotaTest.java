/*
 * Checks the limit that QuotaManager and the @Quota annotation put on concurrent calls. While a
 * call holds the only permit, a nested call under the same quota is refused with
 * QuotaIsFullException, and the permit comes back when the outer call ends. The limit is exercised
 * directly through checkQuota, through a JDK proxy with QuotaControlInvocationHandler, and through
 * a Spring ProxyFactory with QuotaInterceptor. Calling callTwice twice on one proxy shows the
 * permit was released, including after the service threw.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ServiceMonitorRegister;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

public class QuotaTest {

    public interface Service {
        /**
         * quota = 1 allows one call at a time, so any nested call is over the limit.
         */
        @Quota(quota = 1)
        Object call(Executable executable);
    }

    public static class ServiceImpl implements Service {
        @Quota(quota = 1)
        public Object call(Executable executable) {
            return executable.execute();
        }
    }

    /**
     * Calls the service again while the first call holds the only permit.
     */
    private static Object callTwice(final Service service) {
        // The nested call runs inside the outer one on the same thread, so the outer permit is
        // still held. "refused" comes from the catch, because fail throws an AssertionError that
        // the catch does not take.
        return service.call(new Executable() {
            public Object execute() {
                try {
                    // The argument is null because this call is expected to be refused before the
                    // implementation runs.
                    service.call(null);
                    fail("second caller must be refused");
                } catch (QuotaIsFullException e) {
                    return "refused";
                }
                return null;
            }
        });
    }

    private static Object status(String key) {
        // Per-quota status is read from the "quota" listable monitor, keyed by quota name.
        return ServiceMonitorRegister.getListableServiceMonitor("quota").getServiceStatus(key);
    }

    @Test
    public void checkQuotaRefusesTheCallerOverTheLimitAndGivesPermitsBack() {
        final QuotaManager manager = QuotaManager.instance();
        Object result = manager.checkQuota("check", 1, new Executable() {
            public Object execute() {
                // Inside the call, 1 of 1 permit is running and the "quota-alarm" monitor lists
                // this quota.
                assertEquals("{running=1, total=1}", status("check").toString());
                assertEquals("[{alarm=check}]", ServiceMonitorRegister.getListableServiceMonitor("quota-alarm")
                    .getAllServiceStatus().toString());
                try {
                    manager.checkQuota("check", 1, null);
                    fail("second caller must be refused");
                } catch (QuotaIsFullException e) {
                    return "refused";
                }
                return null;
            }
        });
        assertEquals("refused", result);
        // Once checkQuota has returned, the permit is back and running is 0.
        assertEquals("{running=0, total=1}", status("check").toString());
    }

    @Test
    public void quotaOnTheInterfaceThroughJdkProxy() {
        Service proxy = (Service) Proxy.newProxyInstance(Service.class.getClassLoader(),
            new Class[] { Service.class }, new QuotaControlInvocationHandler(new ServiceImpl()));
        assertEquals("refused", callTwice(proxy));
        try {
            // The service's own exception must reach the caller unchanged, and the callTwice that
            // follows shows the permit was still released.
            proxy.call(new Executable() {
                public Object execute() {
                    throw new IllegalStateException("from the service");
                }
            });
            fail("the service's exception must reach the caller");
        } catch (IllegalStateException e) {
            assertEquals("from the service", e.getMessage());
        }
        assertEquals("refused", callTwice(proxy));
    }

    @Test
    public void quotaOnTheImplementationThroughInterceptor() {
        // The target implements Service, so the proxy can be cast to that interface.
        ProxyFactory factory = new ProxyFactory(new ServiceImpl());
        factory.addAdvice(new QuotaInterceptor());
        Service proxy = (Service) factory.getProxy();
        assertEquals("refused", callTwice(proxy));
        // A second refusal on the same proxy shows the first outer call gave its permit back.
        assertEquals("refused", callTwice(proxy));
    }
}
