/*
 * Backend stand-in: JUnit 4 RunListener that starts the stand-in (StubServer.start()) before a test run.
 * Not part of the app.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }
}
