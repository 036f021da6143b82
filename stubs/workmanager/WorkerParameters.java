/*
 * Stand-in for the parameter type of the library fragment workmanager.WorkerFactory.
 */
package workmanager;

public interface WorkerParameters {
}
