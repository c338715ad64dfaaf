/*
 * Looks up client and server identity values for a web request or for the running JVM. Header and
 * system property lookups both go through findValueInTheseProperties, which reflectively calls a
 * one-string-argument method with each candidate key in order and keeps the first non-empty
 * result.
 */
package com.ixdarel.service.log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

public class ServletUtil {
    String[] ipProperties = {"x-forwarded-for", "proxy-ip"};

    String[] clusterNodeNameProps = {"com.sun.aas.instanceName", "weblogic.Name", "jboss.node.name"};

    public String getClientIp(HttpServletRequest request) {
        String ip = null;
        try {
            // The method is resolved on the request's runtime class, and reflection failures are
            // rethrown unchecked.
            final Method m = request.getClass().getMethod("getHeader", String.class);
            ip = findValueInTheseProperties(ipProperties, request, m);
        } catch (final SecurityException e) {
            throw new RuntimeException(e);
        } catch (final NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        // Neither header held a non-empty value, so the connection's remote address is used
        // instead.
        if (ip == null) {
            ip = request.getRemoteAddr();
        }

        return ip;
    }

    public String getServerHost(HttpServletRequest request) {
        return request.getServerName();
    }

    public static String getServerIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (final UnknownHostException e) {
            // A resolution failure is printed and reported as null instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    public String getServerId() {
        final StringBuilder sb = new StringBuilder(20);
        sb.append(getServerIP());
        sb.append("(");
        sb.append(getClusterNodeName()).append(")");
        return sb.toString();
    }

    /**
     * Returns the first non-empty cluster node property of this JVM, or null when none is set.
     */
    public String getClusterNodeName() {
        try {
            // getProperty is static, so it is invoked below with a null target.
            final Method m = System.class.getMethod("getProperty", String.class);

            return findValueInTheseProperties(clusterNodeNameProps, null, m);
        } catch (final SecurityException e) {
            throw new RuntimeException(e);
        } catch (final NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first value that is neither null nor empty, or null when none match or the key
     * array is empty; any invocation failure, including a non-String result, is rethrown as a
     * RuntimeException.
     */
    public String findValueInTheseProperties(final String[] properties, final Object bean,
            final Method method) {
        String rs;
        for (final String key : properties) {
            try {
                rs = (String) method.invoke(bean, key);
                if (rs != null && !"".equals(rs)) {
                    return rs;
                }
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }

        return null;
    }
}
