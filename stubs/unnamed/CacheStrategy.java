// Stand-in for the image-loading library's disk cache strategy: NONE caches nothing. This loader
// keeps no disk cache and reads from the file.
package unnamed;

public enum CacheStrategy {
    NONE
}
