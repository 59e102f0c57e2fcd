package t8;

/**
 * The engine's handle of a call (R8-renamed); d releases it.
 */
public interface m_2 {
    void d();
}
