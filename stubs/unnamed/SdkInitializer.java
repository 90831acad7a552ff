// Stand-in for the crash-reporting SDK's initializer: keeps the kits it was started with; nothing
// is reported.
package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class SdkInitializer {
    private static List<Object> kits;

    public static void init(Context context, Object... kits) {
        SdkInitializer.kits = Arrays.asList(kits);
    }
}
