package testsupport;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots of the first files folder it saw in a static cache, which outlives
 * a test, while each Robolectric test has its own files folder.
 */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    public static void forget() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
