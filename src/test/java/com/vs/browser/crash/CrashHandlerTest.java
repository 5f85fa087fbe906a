/*
 * Checks the process-wide crash handler that CrashHandler.init installs. With mounted external
 * storage, an uncaught exception is written to a timestamped log under the app's external data
 * folder, the process is killed, and exit is requested with status 1. With no storage, the
 * throwable goes to whichever default handler was set before init, and nothing is killed. The two
 * fields capture the JVM-wide handler and time zone when the test object is built, and restore
 * puts both back so state set here does not reach later tests in the same JVM.
 */
package com.vs.browser.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    /**
     * JUnit builds a new instance for each test, so this holds the handler that was in place
     * before the test ran, not one installed by an earlier init.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Restored after each test, so any change to the default zone made during a test stays inside
     * that test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        TimeZone.setDefault(zone);
    }

    @Test
    public void uncaughtExceptionWritesCrashLogThenKillsProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CrashHandler.getInstance().init(app);

        SecurityManager previous = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException, so the handler's exit call ends
        // up in the catch below instead of ending the test JVM. The empty checkPermission lets
        // every other permission check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process should exit");
        } catch (SecurityException expected) {
            // The message carries the requested exit status, so this proves exit was asked for
            // with code 1.
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Put back in finally so later code runs without the exit guard even when the call or
            // fail throws.
            System.setSecurityManager(previous);
        }

        File[] logs = new File(Environment.getExternalStorageDirectory(),
                "android/data/" + app.getPackageName() + "/crash").listFiles();
        assertEquals(1, logs.length);
        // The name is "crash-", then a four-digit group and five two-digit groups separated by
        // dashes, then ".log".
        assertTrue(logs[0].getName().matches("crash-\\d{4}(-\\d{2}){5}\\.log"));
        String text = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(text.contains("sdk_int="));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        // The exit call threw and so ended the handler, which means this recorded kill must have
        // happened before the exit request.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void withoutStorageTheCrashGoesToThePreviousHandler() {
        final Throwable[] received = new Throwable[1];
        // Installed before init so that CrashHandler finds it as the existing default and can hand
        // crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                received[0] = e;
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        Throwable crash = new RuntimeException("no card");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, received[0]);
        // No kill confirms that, without storage, the handler only delegates.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
