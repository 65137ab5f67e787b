/*
 * Element type that is both a BaseElement and an UpperBound, and exposes its Schema.
 */
package model;

import typesystem.BaseElement;
import typesystem.Schema;

import app.types.UpperBound;

public interface Element extends BaseElement, UpperBound {

    Schema getSchema();
}
