package unnamed;

import android.os.Environment;

import com.brivatia.love.photo.frames.R;

import java.io.File;

/**
 * Drawable ids of the glares, tab icons, sticker groups and text patterns, and the app's folders.
 */
public class ThumbnailIds {
    public static final int[] ids = {R.drawable.glare_01, R.drawable.glare_02, R.drawable.glare_03, R.drawable.glare_04};

    /** Tools, Sticker, Text, Glare, Signature. */
    public static final int[] tabIcons = {R.drawable.tab_tools, R.drawable.tab_sticker, R.drawable.tab_text,
            R.drawable.tab_glare, R.drawable.tab_signature};

    public static final int[] CANDY = {R.drawable.candy_01, R.drawable.candy_02, R.drawable.candy_03};
    public static final int[] COMIC = {R.drawable.comic_01, R.drawable.comic_02, R.drawable.comic_03};
    public static final int[] EMOJI = {R.drawable.emoji_096, R.drawable.emoji_097, R.drawable.emoji_098};
    public static final int[] EMOTION = {R.drawable.emotion_01, R.drawable.emotion_02, R.drawable.emotion_03};
    public static final int[] LOVE = {R.drawable.love_01, R.drawable.love_02, R.drawable.love_03};
    public static final int[] LOVE_BIRD = {R.drawable.love_bird_01, R.drawable.love_bird_02, R.drawable.love_bird_03};
    public static final int[] EXTRA = {R.drawable.extra_01, R.drawable.extra_02, R.drawable.extra_03};

    /** Text fill patterns; 0 at index 0 stands for none. */
    public static final int[] patterns = {0, R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03,
            R.drawable.pattern_04};

    /** Where picked photos are copied and edited; ends with a separator. */
    public static final String imageDirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator + "LovePhotoFrames" + File.separator;

    /** The folder that edited pictures are saved in. */
    public static final String saveFolderPath = imageDirectory;
}
