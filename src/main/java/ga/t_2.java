/*
 * Static lookup helpers that each return a KSerializer by passing their arguments unchanged to one
 * method of u_2 or w_2; t_2 holds no state and does no work of its own.
 */
package ga;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.modules.SerializersModule;

public abstract class t_2 {

    public static final KSerializer a(final KClass clazz, final List args,
                            final Function0 serializerProvider){
        return w_2.e(clazz, args, serializerProvider);
    }

    /**
     * The java.lang.reflect.Type overloads go to u_2, while the KType overloads go to w_2.
     */
    public static final KSerializer b(final SerializersModule module, final Type type) {
        return u_2.d(module, type);
    }

    public static final KSerializer c(final SerializersModule module, final KType type) {
        return w_2.f(module, type);
    }

    /**
     * d and g take no SerializersModule, only a KType or a KClass.
     */
    public static final KSerializer d(final KType type) {
        return w_2.g(type);
    }

    public static final KSerializer e(final SerializersModule module, final Type type) {
            return u_2.g(module, type);
    }

    /**
     * f takes the same arguments as c but forwards them to w_2.j rather than w_2.f.
     */
    public static final KSerializer f(final SerializersModule module, final KType type) {
        return w_2.j(module, type);
    }

    public static final KSerializer g(final KClass clazz) {
        return w_2.k(clazz);
    }

    /**
     * The failOnMissingTypeArgSerializer flag goes to w_2.l untouched, together with the list of
     * types.
     */
    public static final List h(final SerializersModule module,
                               final List types,
                               final boolean failOnMissingTypeArgSerializer) {
        return w_2.l(module, types, failOnMissingTypeArgSerializer);
    }
}
