/*
 * Base class that gives each test a fresh temporary folder and ends the host's session after each
 * test.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.TestHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A test on a TestHost; the session is ended after each test. */
public abstract class HostedTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected TestHost host;

    @After
    public void disconnect() {
        // Every test must assign host, since this runs after each one.
        host.pc.disconnectFromDescribe(true);
    }
}
