/*
 * Identifies a service call by its method and argument values so it can key a hash map. Equality
 * compares the resolved service interface, method name, parameter types and deep argument
 * contents. hashCode uses the same parts except parameter types, which still keeps equal requests
 * hashing alike.
 */
package com.cydalix.finder.api.json;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A service call: the method and its arguments. It is the key of the result store, and the same
 * call is built from the service interface's Method (by the invocation handlers) and from the
 * proxy class's Method (by callers looking up the store), so two requests are equal when their
 * service interface, method name, parameter types and arguments are.
 */
public class FinderApiRequest {
    private static final String SERVICE_STR = "Service";

    private final Method method;
    private final Object[] arguments;

    public FinderApiRequest(Method method, Object[] arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArguments() {
        return arguments;
    }

    /**
     * The service interface the method belongs to: its declaring class if that is an interface,
     * else the first interface of the declaring class whose name contains "Service".
     */
    public static Class<?> getServiceInterface(Method method) {
        Class<?> declaring = method.getDeclaringClass();
        // A method taken from an implementing or proxy class is mapped back to its interface whose
        // name contains "Service"; if none matches, the declaring class itself is returned, so
        // such requests only equal others from that same class.
        if (!declaring.isInterface()) {
            for (Class<?> curr : declaring.getInterfaces()) {
                if (curr.getName().contains(SERVICE_STR)) {
                    return curr;
                }
            }
        }
        return declaring;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FinderApiRequest)) {
            return false;
        }
        FinderApiRequest other = (FinderApiRequest) o;
        // Interfaces are compared by identity, so the same interface loaded by two class loaders
        // gives unequal requests.
        return getServiceInterface(method) == getServiceInterface(other.method)
                && method.getName().equals(other.method.getName())
                && Arrays.equals(method.getParameterTypes(), other.method.getParameterTypes())
                && Arrays.deepEquals(arguments, other.arguments);
    }

    @Override
    public int hashCode() {
        // deepHashCode looks inside nested arrays, matching the deepEquals test in equals;
        // argument objects hash by their own hashCode.
        return 31 * (31 * getServiceInterface(method).hashCode() + method.getName().hashCode())
                + Arrays.deepHashCode(arguments);
    }

    @Override
    public String toString() {
        return getServiceInterface(method).getSimpleName() + "." + method.getName() + Arrays.deepToString(arguments);
    }
}
