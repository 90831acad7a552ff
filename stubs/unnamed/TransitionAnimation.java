// Stand-in for the image-loading library's transition: the loader runs none, so targets get null.
package unnamed;

public interface TransitionAnimation<R> {
}
