package Q;

/**
 * Three no-argument callbacks (an R8-renamed library listener).
 */
public interface f0_2 {
    void a();

    void b();

    void c();
}
