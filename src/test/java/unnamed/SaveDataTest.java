/*
 * Deletes the game's record store, checks the layout a first load creates, then runs a save and
 * load round trip through SaveData's static fields. The unlocked level is restored and saved
 * afterwards because the store outlives the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {
    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void firstLoadCreatesFiveRecordsAndSavedValuesComeBackOnTheNextLoad() throws RecordStoreException {
        try {
            // A missing store throws here, which is fine since the aim is only to start empty.
            RecordStore.deleteRecordStore("TriggerKnightJ2MEV12");
        } catch (RecordStoreException none) {
            // no store yet
        }
        SaveData.setStat(0, 1);
        SaveData.setStat(1, 0);
        SaveData.load();

        RecordStore store = RecordStore.openRecordStore("TriggerKnightJ2MEV12", false);
        // The fresh store holds five records, record 1 is 40 bytes and record 4 is 28, and the
        // staged stat 0 of 1 survives the load.
        assertEquals(5, store.getNumRecords());
        assertEquals(40, store.getRecord(1).length);
        assertEquals(28, store.getRecord(4).length);
        store.closeRecordStore();
        assertEquals(1, SaveData.getStat(0));

        SaveData.setStat(0, 7);
        SaveData.unlockedLevels[9] = 1;
        SaveData.playCount = 42;
        SaveData.save();
        // Memory is changed after the save, so the next load can only bring back the saved values.
        SaveData.setStat(0, 1);
        SaveData.unlockedLevels[9] = 0;
        SaveData.playCount = 0;
        SaveData.load();

        assertEquals(7, SaveData.getStat(0));
        assertEquals(1, SaveData.unlockedLevels[9]);
        assertEquals(42, SaveData.playCount);
        SaveData.unlockedLevels[9] = 0;
        SaveData.save();
    }
}
