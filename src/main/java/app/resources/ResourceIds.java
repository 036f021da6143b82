/*
 * Holds one mutable static resource id, which any code can read or reassign.
 */
package app.resources;

public abstract class ResourceIds {
    public static int resourceId = 2131230938;
}
