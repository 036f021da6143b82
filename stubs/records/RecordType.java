/*
 * Stand-in for the record type that the library fragment storage.RecordDao stores.
 */
package records;

public interface RecordType {
}
