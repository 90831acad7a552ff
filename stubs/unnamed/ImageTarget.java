// Stand-in for the image-loading library's target: receives the decoded resource.
package unnamed;

public abstract class ImageTarget<T> {

    public abstract void onResourceReady(T resource, TransitionAnimation<? super T> transition);
}
