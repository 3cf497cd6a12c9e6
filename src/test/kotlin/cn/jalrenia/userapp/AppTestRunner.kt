/*
 * Runs tests under Robolectric and starts StubServer each time a runner is built, which is once
 * for each test class that uses it. The init block also keeps a crashing app from ending the test
 * JVM. beforeTest clears the cached user inside each test's sandbox, and createClassLoaderConfig
 * keeps the stubserver package in the runner's own class loader.
 */
package cn.jalrenia.userapp

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import stubserver.StubServer
import java.lang.reflect.Method

/**
 * Robolectric with the backend stand-in running. The stand-in's classes stay outside Robolectric's sandbox, so a
 * test and the server share one state (for example the last SMS code sent).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StubServer.start()
        // A crash on any thread reaches Bugly, which hands it on to the handler it found (this one) and ends the
        // process: the crash is printed here, and the test JVM stays up so the other tests still report.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("App crash on thread ${thread.name}:")
            e.printStackTrace()
        }
        // This manager allows every permission check, so the only thing it changes is checkExit.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) {
                // An exit is refused only when a com.tencent.bugly frame is on the calling stack;
                // any other System.exit still ends the JVM.
                if (Thread.currentThread().stackTrace.any { it.className.startsWith("com.tencent.bugly") }) {
                    throw SecurityException("the app tried to end the test JVM after a crash")
                }
            }
        })
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // Each test is a new install: the user file cached by the first test's app doesn't carry a login over.
        val cache = sandbox.robolectricClassLoader.loadClass("com.telreno.base.prefs.UserCache")
        // clearUser is called by reflection on the object's INSTANCE from the sandbox's loader,
        // because the UserCache the app sees there is a different class from the one this file's
        // imports would load.
        cache.getMethod("clearUser").invoke(cache.getField("INSTANCE").get(null))
    }

    /**
     * Any class whose name starts with "stubserver." is left to the parent loader. Without this,
     * each sandbox would load its own copy of StubServer, and the test could not see the state of
     * the server that is running.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver.").build()
}
