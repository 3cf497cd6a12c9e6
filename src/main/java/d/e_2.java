package d;

/**
 * Declares no public clone(), so callers cannot clone through this type.
 */
public interface e_2 extends Cloneable {
    z a();

    void a(f listener);
}
