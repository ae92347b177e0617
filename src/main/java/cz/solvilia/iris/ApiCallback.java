/*
 * Generic callback that delivers either a typed result or an error message.
 */
package cz.solvilia.iris;

public interface ApiCallback<T> {
    void onSuccess(T data);
    void onFailure(String error);
}
