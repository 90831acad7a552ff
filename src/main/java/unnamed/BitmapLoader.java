/*
 * Loads drawable resources as Bitmaps through the static SplashScreenActivity.context, which must
 * be set before any call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.brivatia.love.photo.frames.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class BitmapLoader{
	private static final Paint fillPaint;
    static{
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
	}
	public static List<Bitmap> loadBitmaps(int[] rawFiles, int layerCount){
		List<Bitmap> result = new ArrayList<Bitmap>();
		// Returns one bitmap per resource id, in the order given. layerCount is passed on, but
		// loadBitmap does not read it.
		for(int rawFile : rawFiles){
			result.add(loadBitmap(rawFile, layerCount));
		}
		return result;
	}
	public static Bitmap loadBitmap(int id, int layerCount){
		return ((BitmapDrawable)SplashScreenActivity.context.getResources().getDrawable(id)).getBitmap();
	}
}
