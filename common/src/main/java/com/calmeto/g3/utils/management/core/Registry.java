/*
 * Wraps any object as a JMX DynamicMBean by reflection. The constructor scans the model's public
 * methods once. It caches annotated getters by attribute name and annotated operations in a list.
 * getAttribute, invoke and getMBeanInfo all read these two caches, so later changes to the model's
 * class are never picked up. Every read and every operation goes through call, which invokes the
 * method on the model and turns its failures into JMX exceptions. Nothing is visible to JMX
 * clients until register has been called.
 */
package com.calmeto.g3.utils.management.core;

import com.calmeto.g3.utils.management.core.annotation.ManagedAttribute;
import com.calmeto.g3.utils.management.core.annotation.ManagedBean;
import com.calmeto.g3.utils.management.core.annotation.ManagedOperation;
import com.calmeto.g3.utils.management.core.annotation.Param;

import java.lang.annotation.Annotation;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Publishes a model as a dynamic MBean in the platform MBean server, under the name of its
 * {@link ManagedBean}: each {@link ManagedAttribute} getter is a read-only attribute named without
 * its "get" (getQuotaAlarm is QuotaAlarm), each {@link ManagedOperation} method an operation whose
 * parameters are named by {@link Param}.
 */
public class Registry implements DynamicMBean {

    private final Object              model;
    /**
     * Keyed by attribute name. The sorted map makes getMBeanInfo list attributes alphabetically,
     * and a second getter that maps to the same name replaces the first.
     */
    private final Map<String, Method> attributes = new TreeMap<String, Method>();
    /**
     * May hold overloads that share a name; invoke tells them apart by parameter types.
     */
    private final List<Method>        operations = new ArrayList<Method>();

    public Registry(Object model) {
        this.model = model;
        // getMethods returns public methods only, inherited ones included, so an annotated private
        // or protected method is never published.
        for (Method method : model.getClass().getMethods()) {
            if (method.isAnnotationPresent(ManagedAttribute.class)) {
                // Only a leading "get" is stripped, so a getter named isReady stays isReady.
                attributes.put(method.getName().replaceFirst("^get", ""), method);
            } else if (method.isAnnotationPresent(ManagedOperation.class)) {
                operations.add(method);
            }
        }
    }

    /**
     * With replace, an MBean already registered under the name is unregistered first; without it,
     * registering a taken name fails.
     */
    public void register(boolean replace) throws JMException {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(model.getClass().getAnnotation(ManagedBean.class).name());
        if (replace && server.isRegistered(name)) {
            server.unregisterMBean(name);
        }
        server.registerMBean(this, name);
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException,
                                                ReflectionException {
        Method method = attributes.get(attribute);
        if (method == null) {
            throw new AttributeNotFoundException(attribute);
        }
        // Getters are invoked with no arguments.
        return call(method, null);
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
        // Every write is refused, which matches the not-writable flag that getMBeanInfo reports.
        throw new AttributeNotFoundException("read-only attribute : " + attribute.getName());
    }

    /**
     * An attribute that cannot be read is left out of the list.
     */
    public AttributeList getAttributes(String[] names) {
        AttributeList list = new AttributeList();
        for (String name : names) {
            try {
                // Reading through getAttribute lets an unknown name, or a getter that throws, drop
                // out without failing the batch. For example, names {"QuotaAlarm", "Missing"} give
                // a one-entry list.
                list.add(new Attribute(name, getAttribute(name)));
            } catch (JMException e) {
                // left out
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList list) {
        // Nothing is set, and the empty list reports that no attribute was changed.
        return new AttributeList();
    }

    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException,
                                                                              ReflectionException {
        for (Method method : operations) {
            // The first operation whose name and exact parameter type names both match is run. A
            // client must pass type names as Class.getName gives them, e.g. "java.lang.String" or
            // "int".
            if (method.getName().equals(actionName) && matches(method.getParameterTypes(), signature)) {
                return call(method, params);
            }
        }
        // Reached when no name-and-signature pair matched.
        throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    public MBeanInfo getMBeanInfo() {
        List<MBeanAttributeInfo> attributeInfos = new ArrayList<MBeanAttributeInfo>();
        for (Map.Entry<String, Method> entry : attributes.entrySet()) {
            // The type is the getter's return class name. The flags say readable, not writable and
            // not an is-getter.
            attributeInfos.add(new MBeanAttributeInfo(entry.getKey(), entry.getValue().getReturnType().getName(),
                entry.getKey(), true, false, false));
        }
        List<MBeanOperationInfo> operationInfos = new ArrayList<MBeanOperationInfo>();
        for (Method method : operations) {
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            MBeanParameterInfo[] parameterInfos = new MBeanParameterInfo[types.length];
            for (int i = 0; i < types.length; i++) {
                // The default name counts from 1 by position, so a second parameter without Param
                // is p2.
                String name = "p" + (i + 1);
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Param) {
                        name = ((Param) annotation).value();
                    }
                }
                parameterInfos[i] = new MBeanParameterInfo(name, types[i].getName(), name);
            }
            operationInfos.add(new MBeanOperationInfo(method.getName(), method.getName(), parameterInfos,
                method.getReturnType().getName(), MBeanOperationInfo.UNKNOWN));
        }
        // The constructor and notification arrays are null because the bean offers neither.
        return new MBeanInfo(model.getClass().getName(), model.getClass().getName(),
            attributeInfos.toArray(new MBeanAttributeInfo[attributeInfos.size()]), null,
            operationInfos.toArray(new MBeanOperationInfo[operationInfos.size()]), null);
    }

    private static boolean matches(Class<?>[] types, String[] signature) {
        // A null signature counts as no parameters, so a no-argument operation matches both null
        // and an empty array.
        int length = signature == null ? 0 : signature.length;
        if (types.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!types[i].getName().equals(signature[i])) {
                return false;
            }
        }
        return true;
    }

    private Object call(Method method, Object[] params) throws MBeanException, ReflectionException {
        try {
            return method.invoke(model, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Errors from the model propagate unchanged.
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // Any other cause is wrapped so the client still receives the model's own exception
            // and its message.
            throw new MBeanException((Exception) cause, cause.getMessage());
        } catch (IllegalAccessException e) {
            // Raised when reflection is not allowed to call the method.
            throw new ReflectionException(e);
        }
    }
}
