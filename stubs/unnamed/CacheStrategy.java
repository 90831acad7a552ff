// Stand-in for the image-loading library's disk cache strategy: NONE caches nothing, ALL (the
// default) would cache everything. This loader keeps no disk cache, so both read from the file.
package unnamed;

public enum CacheStrategy {
    NONE, ALL
}
