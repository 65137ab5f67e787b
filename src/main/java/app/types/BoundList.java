/*
 * ArrayList of Bound in which each Object-taking lookup rejects a non-Bound argument at once.
 * Otherwise it calls a Bound-typed helper, which in turn calls ArrayList's own version.
 */
package app.types;

import java.util.ArrayList;

public final class BoundList extends ArrayList<Bound> implements BoundCollection {

    public BoundList(int initialCapacity){
        super(initialCapacity);
    }

    public boolean containsBound(Bound b){
        // Calls super.contains so that it does not loop back into the contains override below.
        return super.contains(b);
    }

    public int boundCount(){
        // Calls super.size because size() is overridden to call this method; calling size() here
        // would recurse without end.
        return super.size();
    }

    public int indexOfBound(Bound b){
        return super.indexOf(b);
    }

    public int lastIndexOfBound(Bound b){
        return super.lastIndexOf(b);
    }
    
    public boolean removeBound(Bound b){
        return super.remove(b);
    }

    @Override public final boolean contains(Object o) {
        // Null also fails instanceof, so contains(null) returns false even if a null element was
        // added.
        if(!(o instanceof Bound)){
            return false;
        } else {
            return containsBound((Bound) o);
        }
    }

    @Override public final int size() {
        return boundCount();
    }
    
    /**
     * Returns -1 for null or a non-Bound argument, which is ArrayList's not-found value.
     */
    @Override public final int indexOf(Object o) {
        if(!(o instanceof Bound)){
            return -1;
        } else {
            return indexOfBound((Bound) o);
        }
    }
    
    @Override public final int lastIndexOf(Object o) {
        if(!(o instanceof Bound)){
            return -1;
        } else {
            return lastIndexOfBound((Bound) o);
        }
    }

    @Override public final boolean remove(Object o) {
        // A non-Bound argument returns false and leaves the list unchanged.
        if(!(o instanceof Bound)){
            return false;
        } else {
            return removeBound((Bound) o);
        }
    }
}
