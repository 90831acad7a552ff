// Stand-in for the GPU image library's renderer: only its scale types are used.
package unnamed;

public class ImageRenderer {

    public enum ScaleType {
        CENTER_INSIDE
    }
}
