/*
 * Callback that receives a single result of type S.
 */
package unnamed;

public interface ResultListener<S> {

    void onResult(S result);
}
