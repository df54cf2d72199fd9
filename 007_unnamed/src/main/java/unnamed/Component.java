/*
 * An empty abstract base type with no members to inherit.
 */
package unnamed;

public abstract class Component {
}
