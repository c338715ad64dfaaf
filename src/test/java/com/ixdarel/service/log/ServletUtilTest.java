/*
 * Plain JUnit tests of ServletUtil's client and server identity lookups, using mock requests.
 * System properties are copied before each test and restored after it, because the cluster-node
 * test clears and sets JVM-wide properties.
 */
package com.ixdarel.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ServletUtilTest {

    final ServletUtil util = new ServletUtil();

    Properties saved;

    @Before
    public void saveProperties() {
        // Cloning takes a separate snapshot; keeping the live object would also record the changes
        // made during the test.
        saved = (Properties) System.getProperties().clone();
    }

    @After
    public void restoreProperties() {
        System.setProperties(saved);
    }

    @Test
    public void clientIpPrefersForwardedHeaders() {
        final MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("10.0.0.9");
        assertEquals("10.0.0.9", util.getClientIp(request));

        request.addHeader("proxy-ip", "10.0.0.2");
        // An empty x-forwarded-for is passed over in favour of proxy-ip, while a non-empty one
        // wins over proxy-ip in the second request.
        request.addHeader("x-forwarded-for", "");
        assertEquals("10.0.0.2", util.getClientIp(request));

        final MockHttpServletRequest forwarded = new MockHttpServletRequest();
        forwarded.addHeader("x-forwarded-for", "10.0.0.1");
        forwarded.addHeader("proxy-ip", "10.0.0.2");
        assertEquals("10.0.0.1", util.getClientIp(forwarded));
    }

    @Test
    public void serverIdentitySkipsEmptyNodeNames() {
        final MockHttpServletRequest request = new MockHttpServletRequest();
        request.setServerName("app.local");
        assertEquals("app.local", util.getServerHost(request));

        // Clearing every name in clusterNodeNameProps makes the null result independent of the JVM
        // the test runs in.
        for (final String name : util.clusterNodeNameProps) {
            System.clearProperty(name);
        }
        assertNull(util.getClusterNodeName());

        // The empty weblogic.Name is skipped, so jboss.node.name supplies node-2, and the server
        // id becomes the server IP followed by "(node-2)".
        System.setProperty("weblogic.Name", "");
        System.setProperty("jboss.node.name", "node-2");
        assertEquals("node-2", util.getClusterNodeName());
        assertEquals(ServletUtil.getServerIP() + "(node-2)", util.getServerId());
    }
}
