/*
 * Part of the Android host stand-in (Robolectric) for the tests and the start command: runs a
 * test in Robolectric with the host additions of this folder (HostTestLifecycle; the shadows are
 * named in src/test/resources/robolectric.properties). Videokit is left to the JVM's own
 * class loader, so libvideokit.so is loaded once per JVM whatever sandbox a test runs in.
 */
package oblevo.videoeditor.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostTestRunner extends RobolectricTestRunner {

    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.dorsalia.ffmpeg.Videokit")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return HostTestLifecycle.class;
    }
}
