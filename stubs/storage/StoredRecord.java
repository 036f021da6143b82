/*
 * Stand-in for the stored record that the library fragment storage.RecordDao returns.
 */
package storage;

public interface StoredRecord {
}
