package com.caldabex.apparena;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in an app process of its own: a sandbox (class loader) per test, so that the
 * app's singletons (services, router, caches) start anew, as after a real start. The test class's
 * @BeforeClass runs in each of them, so each test also gets a fresh backend stand-in.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getName())
                .build();
    }
}
