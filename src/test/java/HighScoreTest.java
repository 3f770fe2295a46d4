/*
 * Checks the MIDlet's high-score store: its table reads highest first, a lookup by score finds
 * each record with that score, a change renames a record, and deleting all records empties the
 * store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameEngine.HighScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.rms.RecordEnumeration;

import org.junit.Test;

public class HighScoreTest {

    @Test
    public void scoresComeHighestFirstMatchByScoreTakeANewNameAndAreAllDeleted() throws Exception {
        Handset.start();
        HighScore scores = Handset.midlet.getHighScoreInstance();
        List<String> sorted = Handset.table();
        List<Integer> values = new ArrayList<>();
        for (String row : sorted)
            values.add(Integer.valueOf(row.split(" ")[0]));
        // A reverse-sorted copy equals the order as read only if the table was already descending.
        List<Integer> descending = new ArrayList<>(values);
        Collections.sort(descending, Collections.reverseOrder());
        assertEquals(descending, values);

        // The ten defaults hold one 580, so this second one makes two matches, and renaming one of
        // them leaves eleven rows.
        scores.addRecord(580, "ann");
        RecordEnumeration matches = scores.getMatchesByScore(580);
        assertEquals(2, matches.numRecords());
        int id = matches.nextRecordId();
        scores.changeRecord(id, 580, "bob");
        assertTrue(Handset.table().contains("580 bob"));
        assertEquals(11, Handset.table().size());

        scores.deleteAllRecords();
        assertEquals(0, scores.getRecordStore().getNumRecords());
    }
}
