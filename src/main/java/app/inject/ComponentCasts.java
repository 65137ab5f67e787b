/*
 * Resolves an object to a component of the requested class. A Component is cast directly, and a
 * ComponentHolder is unwrapped through getComponent and checked again. Any other object raises
 * IllegalStateException.
 */
package app.inject;

import app.component.Component;
import app.component.ComponentHolder;

public abstract class ComponentCasts {

    public static Object castComponent(final Object componentHolder, final Class componentClass) {
        if (componentHolder instanceof Component) {
            // Class.cast throws ClassCastException when the component is not an instance of
            // componentClass.
            return componentClass.cast(componentHolder);
        } else if (componentHolder instanceof ComponentHolder) {
            // Recursing lets nested holders unwrap until a Component is reached.
            return castComponent(((ComponentHolder) componentHolder).getComponent(), componentClass);
        } else {
            throw new IllegalStateException(
                    String.format("Given component holder %s does not implement %s or %s",
                            componentHolder.getClass(),
                            Component.class,
                            ComponentHolder.class));
        }
    }
}
