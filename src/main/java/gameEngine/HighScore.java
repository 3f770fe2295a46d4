/*
 * Stores high scores in a persistent record store, one record per entry, each holding an int score
 * followed by a UTF-encoded player name. addRecord and changeRecord write that layout. The inner
 * ScoreOrdering comparator and MatchAllScoresFilter filter read the leading int back, so
 * enumerations come out sorted highest score first or limited to one score. The constructor opens
 * the store, and it must stay open for every other call until close is invoked.
 */
package gameEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class HighScore {
    private static final String sRecordStoreName = "highscores";
    private RecordStore recordStore;
    /**
     * Count taken when the store is opened; adding or deleting records through this class does not
     * change it.
     */
    private int iNumRecords = 0;

    public HighScore() throws RecordStoreException {
        // The true flag creates the store if it does not exist yet.
        recordStore = RecordStore.openRecordStore(sRecordStoreName, true);
        iNumRecords = recordStore.getNumRecords();
    }

    public void close() throws RecordStoreException {
        try {
            // Closing an already closed store is ignored; other record store errors still reach
            // the caller.
            recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {

        }
    }

    public int getNumRecords() {
        return iNumRecords;
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    /**
     * Returns the record ID the store assigns, which changeRecord later takes as its index.
     */
    public int addRecord(int inPlayerScore, String inPlayerName)
		throws RecordStoreException {
        ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(recordStream);
        try {
            // The score goes first as four bytes so the comparator and filter can read it back
            // with a single readInt.
            outputStream.writeInt(inPlayerScore);
            outputStream.writeUTF(inPlayerName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recordStore.addRecord(recordStream.toByteArray(), 0, recordStream
                .toByteArray().length);
    }

    public void changeRecord(int inIndex, int inPlayerScore,
			String inPlayerName) throws RecordStoreException {
        ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(recordStream);
        try {
            outputStream.writeInt(inPlayerScore);
            outputStream.writeUTF(inPlayerName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Replaces the record with this ID in place, using the same score-then-name layout as
        // addRecord.
        recordStore.setRecord(inIndex, recordStream.toByteArray(), 0,
				recordStream.toByteArray().length);
    }

    public void deleteAllRecords() {
        try {
            // IDs come from a non-updating enumeration; the first store error is printed and stops
            // the remaining deletions.
            RecordEnumeration listOfRecords = recordStore.enumerateRecords(
					null, null, false);
            while (listOfRecords.hasNextElement()) {
                recordStore.deleteRecord(listOfRecords.nextRecordId());
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public RecordEnumeration getMatchesByScore(int inRequestScore)
			throws RecordStoreNotOpenException {
        MatchAllScoresFilter myFilter = new MatchAllScoresFilter(inRequestScore);
        ScoreOrdering myScoreOrdering = new ScoreOrdering();
        // Enumerates only records whose score equals the request, in the comparator's order; with
        // keepUpdated false, later changes to the store are not reflected.
        return recordStore.enumerateRecords(myFilter, myScoreOrdering, false);
    }

    public RecordEnumeration getSortedScore() throws RecordStoreNotOpenException {
        ScoreOrdering sortedScore = new ScoreOrdering();
        // No filter, so every record is enumerated, highest score first.
        return recordStore.enumerateRecords(null, sortedScore, false);
    }

    /**
     * Orders records by their leading int in descending order: for scores 90 and 50, compare
     * returns PRECEDES, so 90 comes first.
     */
    public class ScoreOrdering implements RecordComparator {
        public int compare(byte[] rec1, byte[] rec2) {

        ByteArrayInputStream recordStream1 = new ByteArrayInputStream(rec1);
        DataInputStream inputStream1 = new DataInputStream(recordStream1);
        ByteArrayInputStream recordStream2 = new ByteArrayInputStream(rec2);
        DataInputStream inputStream2 = new DataInputStream(recordStream2);

        int score1Value = -1;
        int score2Value = -2;

        try {
            score1Value = inputStream1.readInt();
            score2Value = inputStream2.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A first score of -1 or a second of -2, which is also what a failed read leaves behind,
        // makes the pair compare as equal.
        if (score1Value == -1 || score2Value == -2) {
            return 0;
        } else if (score1Value < score2Value) {
            return RecordComparator.FOLLOWS;
        } else {
            if (score1Value == score2Value) {
                return RecordComparator.EQUIVALENT;
            } else {
                return RecordComparator.PRECEDES;
            }
        }

        }
    }


    /**
     * Accepts only records whose leading int equals the requested score.
     */
    public class MatchAllScoresFilter implements RecordFilter {
	    int iRequestScore;

        public MatchAllScoresFilter(int inRequestScore) {
            this.iRequestScore = inRequestScore;
        }

        public boolean matches(byte[] rec) {
            ByteArrayInputStream recordStream = new ByteArrayInputStream(rec);
            DataInputStream inputStream = new DataInputStream(recordStream);
            int playerScore = -1;
            try {
                playerScore = inputStream.readInt();
                if (playerScore != this.iRequestScore) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Also reached when the read fails, so a record whose score can't be read is accepted.
            return true;
        }
    }
}
