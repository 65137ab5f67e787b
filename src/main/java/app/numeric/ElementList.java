/*
 * A raw collection that also carries Marker and gives indexed access to ListItem elements.
 */
package app.numeric;

import java.util.Collection;

import markers.Marker;

public interface ElementList extends Collection, Marker {

    ListItem get(int index);

}
