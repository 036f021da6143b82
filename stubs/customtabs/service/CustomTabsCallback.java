/*
 * Stand-in for the callback binder that the library fragment customtabs.service.CustomTabsService
 * sends with its calls.
 */
package customtabs.service;

public interface CustomTabsCallback extends android.os.IInterface {
}
