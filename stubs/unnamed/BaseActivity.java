// Stand-in for the support library's base activity: the plain framework Activity that the screens
// extend.
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
