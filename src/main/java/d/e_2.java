package d;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Declares no public clone(), so callers cannot clone through this type.
 */
public interface e_2 extends Cloneable {
    Request a();

    void a(Callback listener);
}
