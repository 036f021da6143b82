/*
 * Stand-in for the owner type that the library fragment app.ui3.ViewTagsKt keeps as a view's tag.
 */
package app.ui3;

public interface ViewOwner {
}
