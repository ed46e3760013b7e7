/*
 * Receives the end of a ModelManager request: onSuccess gets its answer, which the callers shown
 * here cast to String, and onError signals a failure.
 */
package com.ixdeza.livescore.modelmanager;

public interface ModelManagerListener {
    void onSuccess(Object object);

    void onError();
}
