package cz.solvilia.iris;

/**
 * Simple callback interface for operations that don't return data
 */
public interface EmptyApiCallback {
    /**
     * Success carries no payload; use ApiCallback when a result value is needed.
     */
    void onSuccess();
    void onFailure(String error);
}
