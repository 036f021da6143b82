/*
 * Stand-in for the failure type that the library fragment sneaky.SneakyThrower rethrows.
 */
package actions;

public class Failure extends RuntimeException {
}
