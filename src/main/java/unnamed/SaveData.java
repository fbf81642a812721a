/*
 * Holds game progress in static arrays and mirrors them to a record store. load opens the store
 * and, when it is empty, seeds five records with the current defaults. It then reads each record
 * back into its array in a fixed order. save rewrites all five records through the same
 * writeRecords routine. The claim, complete and unlock methods flip flags from 0 to 1 in memory
 * only, so their changes persist only after save runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Game progress held in static arrays. It is persisted as five records with fixed IDs: 1 unlocked,
 * 2 completed, 3 achievements, 4 stats, 5 play count.
 */
public final class SaveData {
    /**
     * Seven stat slots, reached through getStat and setStat. These defaults are what a new store
     * is seeded with.
     */
    private static final int[] statValues = new int[]{1, 0, 100, 0, 0, 0, 0};

    /**
     * Each array holds a 0 or 1 flag per index; the first level starts both unlocked and
     * completed.
     */
    public static final int[] unlockedLevels = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] completedLevels = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] achievementFlags = new int[]{0, 0, 0, 0, 0, 0};

    /**
     * Stored on its own in record 5.
     */
    public static int playCount = 0;

    private SaveData() {
    }

    public static void load() {
        try {
            // Passing true creates the store if it is missing, so the first run starts with zero
            // records.
            RecordStore recordStore = RecordStore.openRecordStore("TriggerKnightJ2MEV12", true);

            System.out.println("Saved counts: + " + recordStore.getNumRecords() + " Next available ID: " + recordStore.getNextRecordID());

            // setRecord can only replace existing IDs, so a new store first gets five one-byte
            // placeholders, which take IDs 1 to 5. writeRecords then overwrites them with the
            // current defaults before they are read back below.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(new byte[1], 0, 1);
                recordStore.addRecord(new byte[1], 0, 1);
                recordStore.addRecord(new byte[1], 0, 1);
                recordStore.addRecord(new byte[1], 0, 1);
                recordStore.addRecord(new byte[1], 0, 1);

                System.out.println("Finished Initializing");
                writeRecords(recordStore);
            }

            DataInputStream inputStream;
            // Each array reads exactly as many ints as it holds, so its record needs at least 4
            // bytes per entry. A shorter record throws EOFException, caught below, and the arrays
            // keep whatever had been read up to that point.
            byte[] recordData = recordStore.getRecord(1);
            inputStream = new DataInputStream(new ByteArrayInputStream(recordData));

            int i;
            for (i = 0; i < unlockedLevels.length; ++i) {
                unlockedLevels[i] = inputStream.readInt();
            }

            recordData = recordStore.getRecord(2);
            inputStream = new DataInputStream(new ByteArrayInputStream(recordData));

            for (i = 0; i < completedLevels.length; ++i) {
                completedLevels[i] = inputStream.readInt();
            }

            recordData = recordStore.getRecord(3);
            inputStream = new DataInputStream(new ByteArrayInputStream(recordData));

            for (i = 0; i < achievementFlags.length; ++i) {
                achievementFlags[i] = inputStream.readInt();
            }

            recordData = recordStore.getRecord(4);
            inputStream = new DataInputStream(new ByteArrayInputStream(recordData));

            for (i = 0; i < statValues.length; ++i) {
                statValues[i] = inputStream.readInt();
            }

            recordData = recordStore.getRecord(5);
            inputStream = new DataInputStream(new ByteArrayInputStream(recordData));
            playCount = inputStream.readInt();

            System.out.println("Finished initializing data");
            recordStore.closeRecordStore();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
    }

    public static void save() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("TriggerKnightJ2MEV12", true);
            // The store is closed even when writing throws, and the exception still reaches the
            // catches below.
            try {
                writeRecords(recordStore);
            } finally {
                recordStore.closeRecordStore();
            }
            System.out.println("Finished writing");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (RecordStoreNotOpenException recordStoreNotOpenException) {
            recordStoreNotOpenException.printStackTrace();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }

    }

    /**
     * Writes each value as a 4-byte big-endian int, giving 40, 40, 24, 28 and 4 bytes for records
     * 1 to 5, in the same order load reads them.
     */
    private static void writeRecords(RecordStore recordStore) throws IOException, RecordStoreException {
        byte[] recordData;
        ByteArrayOutputStream byteArrayOutputStream;
        DataOutputStream dataOutputStream;
        int i;

        byteArrayOutputStream = new ByteArrayOutputStream(4 * unlockedLevels.length);
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        for (i = 0; i < unlockedLevels.length; ++i) {
            dataOutputStream.writeInt(unlockedLevels[i]);
        }

        recordData = byteArrayOutputStream.toByteArray();
        recordStore.setRecord(1, recordData, 0, recordData.length);

        byteArrayOutputStream = new ByteArrayOutputStream(4 * completedLevels.length);
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        for (i = 0; i < completedLevels.length; ++i) {
            dataOutputStream.writeInt(completedLevels[i]);
        }

        recordData = byteArrayOutputStream.toByteArray();
        recordStore.setRecord(2, recordData, 0, recordData.length);

        byteArrayOutputStream = new ByteArrayOutputStream(4 * achievementFlags.length);
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        for (i = 0; i < achievementFlags.length; ++i) {
            dataOutputStream.writeInt(achievementFlags[i]);
        }

        recordData = byteArrayOutputStream.toByteArray();
        recordStore.setRecord(3, recordData, 0, recordData.length);

        byteArrayOutputStream = new ByteArrayOutputStream(4 * statValues.length);
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        for (i = 0; i < statValues.length; ++i) {
            dataOutputStream.writeInt(statValues[i]);
        }

        recordData = byteArrayOutputStream.toByteArray();
        recordStore.setRecord(4, recordData, 0, recordData.length);

        byteArrayOutputStream = new ByteArrayOutputStream(4);
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeInt(playCount);

        recordData = byteArrayOutputStream.toByteArray();
        recordStore.setRecord(5, recordData, 0, recordData.length);
    }

    public static int getStat(int index) {
        // index must be 0 to 6, or the array access throws.
        return statValues[index];
    }

    public static void setStat(int index, int value) {
        statValues[index] = value;
    }

    public static boolean claimAchievement(int index) {
        // Returns true only on the first claim; a repeat call leaves the flag at 1 and returns
        // false.
        if (achievementFlags[index] == 0) {
            achievementFlags[index] = 1;

            return true;
        } else {
            return false;
        }
    }

    public static boolean completeLevel(int index) {
        // Same rule as claimAchievement: true only when the level goes from 0 to 1.
        if (completedLevels[index] == 0) {
            completedLevels[index] = 1;

            return true;
        } else {
            return false;
        }
    }

    public static boolean unlockLevel(int index) {
        if (unlockedLevels[index] == 0) {
            unlockedLevels[index] = 1;

            return true;
        } else {
            return false;
        }
    }

    public static boolean isGameFinished() {
        // True only when the last entry, index 9, is set in both arrays.
        return completedLevels[completedLevels.length - 1] == 1 &&
                unlockedLevels[unlockedLevels.length - 1] == 1;
    }
}
