/*
 * Wraps one MIDP RMS record store that is opened by name and created if absent, and stores strings
 * as bytes in the platform default encoding. Strings are read back into a Vector from IDs 1
 * through the record count. open must run before any instance method, since they all use the
 * stored handle. Every failure is caught and printed, so callers get no error signal.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * RecordStoreHelper
 * RMS（Record Management System）へのデータ保存・取得をサポートするユーティリティクラス。
 */
public final class RecordStoreHelper {
  private RecordStore store;

  public final void open(String recordStoreName) {
    try {
      this.store = RecordStore.openRecordStore(recordStoreName, true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public final void close() {
    try {
      this.store.closeRecordStore();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public final void addRecord(String record) {
    // Readers decode with the same default encoding, so text written here round-trips.
    byte[] data = record.getBytes();

    try {
      this.store.addRecord(data, 0, data.length);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public final Vector readRecords() {
    Vector records = new Vector();

    try {
      byte[] record = new byte[4];

      // Each pass reuses one buffer and grows it only when a record is larger.
      for(int i = 1; i <= this.store.getNumRecords(); ++i) {
        if (this.store.getRecordSize(i) > record.length) {
          record = new byte[this.store.getRecordSize(i)];
        }

        int len = this.store.getRecord(i, record, 0);
        // len bounds the string, so a 2-byte record read after a 6-byte one yields 2 characters.
        records.addElement(new String(record, 0, len));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // After an exception, this holds only the records read before it.
    return records;
  }

  /**
   * 指定したレコードストアを削除する。
   * 削除時の例外は捕捉してスタックトレースを出力する。
   *
   * @param recordStoreName 削除対象のストア名
   */
  public static void delete(String recordStoreName) {
    // Deletion is attempted only when the device lists some record store.
    if(RecordStore.listRecordStores() != null) {
      try {
        RecordStore.deleteRecordStore(recordStoreName);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  }

  public final Vector readAllRecords() {
    Vector records = new Vector();

    try {
      // Same as readRecords apart from the initial buffer size.
      byte[] record = new byte[15];

      for(int i = 1; i <= this.store.getNumRecords(); ++i) {
        if (this.store.getRecordSize(i) > record.length) {
          record = new byte[this.store.getRecordSize(i)];
        }

        int len = this.store.getRecord(i, record, 0);
        records.addElement(new String(record, 0, len));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return records;
  }
}
