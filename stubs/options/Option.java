/*
 * Stand-in for the option type that the library fragment app.inject.ConfirmDialogFactory hands on.
 */
package options;

public interface Option {
}
