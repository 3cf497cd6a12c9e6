/*
 * Exposes the request and an asynchronous enqueue that takes an okhttp3 Callback.
 */
package d;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Declares no public clone(), so callers cannot clone through this type.
 */
public interface Call extends Cloneable {
    Request request();

    void enqueue(Callback listener);
}
