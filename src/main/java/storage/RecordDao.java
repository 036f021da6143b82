/*
 * Closeable record store contract: look up a record by type and id, query or load all records,
 * bulk insert and delete, update dates, and count records.
 */
package storage;

import java.io.Closeable;

import records.RecordId;
import records.RecordType;

public interface RecordDao extends Closeable
{
	StoredRecord lookup (RecordType recordClass, RecordId id);
	Iterable query (RecordType recordClass);
	Iterable loadAll();
	void insertAll(Iterable records);
	boolean exists(RecordType record);
	void updateDate(RecordType record, long ms);
	void deleteAll(Iterable criteria);
	long count(RecordType record);
	int size();
}
