package ga;

import java.lang.reflect.Type;
import java.util.List;

import p7.q_2;

/**
 * Holds no state; each method forwards its arguments unchanged to w_2 or u_2, so behavior lives
 * there.
 */
public abstract class t_2 {

    public static final c a(final p7.d clazz, final List args,
                            final i7.a_2 serializerProvider){
        return w_2.e(clazz, args, serializerProvider);
    }

    /**
     * The java.lang.reflect.Type overloads go to u_2, while the q_2 overloads go to w_2.
     */
    public static final c b(final na.d module, final Type type) {
        return u_2.d(module, type);
    }

    public static final c c(final na.d module, final q_2 type) {
        return w_2.f(module, type);
    }

    public static final c d(final q_2 type) {
        return w_2.g(type);
    }

    public static final c e(final na.d module, final Type type) {
            return u_2.g(module, type);
    }

    public static final c f(final na.d module, final q_2 type) {
        return w_2.j(module, type);
    }

    public static final c g(final p7.d clazz) {
        return w_2.k(clazz);
    }

    /**
     * The flag is passed straight through, so w_2.l decides its effect.
     */
    public static final List h(final na.d module,
                               final List types,
                               final boolean failOnMissingTypeArgSerializer) {
        return w_2.l(module, types, failOnMissingTypeArgSerializer);
    }
}
