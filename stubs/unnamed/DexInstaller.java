// Stand-in for the multidex installer: the runtime loads every dex file itself (API 21+), so
// install only notes that it ran.
package unnamed;

import android.content.Context;
import android.util.Log;

public class DexInstaller {

    public static void install(Context context) {
        Log.i("DexInstaller", "runtime has multidex support, nothing to install");
    }
}
