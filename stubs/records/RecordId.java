/*
 * Stand-in for the record id that the library fragment storage.RecordDao stores a record under.
 */
package records;

public interface RecordId {
}
