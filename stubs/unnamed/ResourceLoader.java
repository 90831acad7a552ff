// Stand-in for a support-library resource helper: loads a drawable resource.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceLoader {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
