/*
 * Persists a single record in a named MIDP record store: the constructor loads it, callers change
 * fields and the score table in memory, and save writes everything back. The record holds volume
 * as UTF, then the two values as UTF, an entry count byte, and for each entry a long time, a UTF
 * name and a long score. Store and stream errors are printed and otherwise ignored, leaving
 * defaults or partly loaded data in place. The static storeAbsent flag is set when no record was
 * found or the store could not be opened.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Holds one record: a volume string, two string values and up to 10 scored entries of {time,
 * name, score}, ordered by ascending score.
 */
public class RecordStorage {
   public String volume = "50";
   public boolean active = true;
   /**
    * values[0] is also the name stamped on each new entry by insertEntry.
    */
   private String[] values = new String[2];
   private Vector entries = new Vector();
   private String storeName;
   /**
    * Static, so it is shared by every instance, and nothing here resets it to false.
    */
   public static boolean storeAbsent = false;

   public RecordStorage(String storeName) {
      this.values[0] = "";
      this.values[1] = "";
      this.storeName = storeName;
      RecordStore store = null;

      try {
         // Opening with create set to true makes an empty store on first run, which then takes the
         // no-record branch.
         store = RecordStore.openRecordStore(this.storeName, true);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         // Only the first enumerated record is read, matching save, which overwrites the first
         // record ID.
         if(records.hasNextElement()) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));

            // A truncated record stops reading at the failing field; fields and entries read
            // before it keep their loaded values.
            try {
               this.volume = in.readUTF();
               System.out.println(this.volume);

               for(int i = 0; i < this.values.length; ++i) {
                  this.values[i] = in.readUTF();
               }

               byte count = in.readByte();

               for(int i = 0; i < count; ++i) {
                  Object[] entry = new Object[]{new Long(in.readLong()), in.readUTF(), new Long(in.readLong())};
                  this.entries.addElement(entry);
               }
            } catch (IOException e) {
            }

            in.close();
         } else {
            storeAbsent = true;
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
               e.printStackTrace();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         } else {
            // Reached when opening the store threw, so store stayed null.
            storeAbsent = true;
         }

      }

   }

   public String getValue(int index) {
      // Only indexes 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
      return this.values[index];
   }

   public void setValue(String value, int index) {
      this.values[index] = value;
   }

   public Vector getEntries() {
      return this.entries;
   }

   /**
    * The downward loop never breaks, so position ends at the lowest index whose score is at least
    * the new one, which keeps scores ascending; for [10, 20, 30] and score 20, index 2 then 1
    * match, so position is 1. If nothing matches, the entry is appended while fewer than 10 are
    * stored; otherwise -1 is returned and nothing changes.
    */
   public byte insertEntry(long score) {
      byte position = -1;
      int size = this.entries.size();

      int i;
      for(i = size - 1; i > -1; --i) {
         if(score <= ((Long)((Object[])this.entries.elementAt(i))[2]).longValue()) {
            position = (byte)i;
         }
      }

      if(position == -1 && size < 10) {
         position = (byte)size;
      }

      if(position != -1) {
         // Each new entry records the current time and the name in values[0].
         Object[] entry = new Object[]{new Long(System.currentTimeMillis()), this.values[0], new Long(score)};
         this.entries.insertElementAt(entry, position);
         if(size >= 10) {
            // A full table drops its last element after the insert, keeping at most 10 entries.
            this.entries.removeElement(this.entries.lastElement());
         }
      }

      return position;
   }

   /**
    * Applies the placement rule of insertEntry without changing anything: true when some stored
    * score is at least this one or fewer than 10 entries are stored.
    */
   public boolean canInsert(long score) {
      byte position = -1;
      int size = this.entries.size();

      for(int i = 0; i < size; ++i) {
         if(score <= ((Long)((Object[])this.entries.elementAt(i))[2]).longValue()) {
            position = (byte)i;
            break;
         }
      }

      if(position == -1 && size < 10) {
         position = (byte)size;
      }

      if(position != -1) {
         return true;
      } else {
         return false;
      }
   }

   public void save() {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore(this.storeName, true);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         // The whole record is serialized in memory first so it can be written with a single
         // setRecord or addRecord call.
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeUTF(this.volume);

         for(int i = 0; i < this.values.length; ++i) {
            out.writeUTF(this.values[i]);
         }

         // The count is written as one byte, which insertEntry keeps at 10 or below.
         out.writeByte(this.entries.size());

         for(int i = 0; i < this.entries.size(); ++i) {
            Object[] entry = (Object[])this.entries.elementAt(i);
            out.writeLong(((Long)entry[0]).longValue());
            out.writeUTF((String)entry[1]);
            out.writeLong(((Long)entry[2]).longValue());
         }

         out.close();
         byte[] data = bytes.toByteArray();
         // Overwrites the first existing record, or adds one when the store is empty.
         if(records.hasNextElement()) {
            store.setRecord(records.nextRecordId(), data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
               e.printStackTrace();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         }

      }

   }
}
