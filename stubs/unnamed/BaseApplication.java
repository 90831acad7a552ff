// Stand-in for the multidex-enabled base Application that Global extends: the plain framework
// Application.
package unnamed;

import android.app.Application;

public class BaseApplication extends Application {
}
