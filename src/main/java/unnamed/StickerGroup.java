/*
 * Holds a group's name and its sticker drawable ids; only the ids have a getter.
 */
package unnamed;

/**
 * A named group of sticker drawables.
 */
public class StickerGroup {
    private String name;
    private int[] stickers;

    public void setName(String name) {
        this.name = name;
    }

    public void setStickers(int[] stickers) {
        this.stickers = stickers;
    }

    public int[] getStickers() {
        return stickers;
    }
}
