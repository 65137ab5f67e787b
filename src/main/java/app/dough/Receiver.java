/*
 * Takes a KeyboardFragment; ComponentFragment.injectIfNeeded calls receive through its generated
 * component.
 */
package app.dough;

public interface Receiver {

    void receive(KeyboardFragment fragment);
}
