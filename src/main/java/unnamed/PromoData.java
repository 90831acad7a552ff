package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps, read from the promo list that AdsDbHelper keeps: a JSON array of objects
 * with the keys "title", "subtitle", "image", "background" and "package".
 */
public class PromoData {
    public static final List<String> titles = new ArrayList<String>();
    public static final List<String> subtitles = new ArrayList<String>();
    public static final List<String> imageUrls = new ArrayList<String>();
    public static final List<String> backgroundUrls = new ArrayList<String>();
    public static final List<String> packageNames = new ArrayList<String>();

    /**
     * Refills the lists from the saved promo list; with nothing saved, or a list that is not
     * valid JSON, they stay empty.
     */
    public static void load(Context context) {
        titles.clear();
        subtitles.clear();
        imageUrls.clear();
        backgroundUrls.clear();
        packageNames.clear();

        AdsDbHelper db = new AdsDbHelper(context);
        List<String> saved = db.getAdsData();
        db.close();
        if (saved.isEmpty()) {
            return;
        }
        try {
            JSONArray promos = new JSONArray(saved.get(0));
            for (int i = 0; i < promos.length(); i++) {
                JSONObject promo = promos.getJSONObject(i);
                titles.add(promo.optString("title"));
                subtitles.add(promo.optString("subtitle"));
                imageUrls.add(promo.optString("image"));
                backgroundUrls.add(promo.optString("background"));
                packageNames.add(promo.optString("package"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
