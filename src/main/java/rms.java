import javax.microedition.rms.RecordStore;

/**
 * Scores are the records 1, 2, ... of one record store, kept as decimal text.
 */
public class rms {
	static final String NAME = "score";

	// Adds records until n exist.
	void Init(int n) {
		try {
			RecordStore rs = RecordStore.openRecordStore(NAME, true);
			byte b[] = "0".getBytes();
			while (rs.getNumRecords() < n)
				rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	// 0 where nothing is stored yet.
	int ReadScore(int index) {
		int score = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore(NAME, true);
			if (index < rs.getNumRecords())
				score = Integer.parseInt(new String(rs.getRecord(index + 1)));
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		return score;
	}

	void UpdatScore(int score, int index) {
		try {
			RecordStore rs = RecordStore.openRecordStore(NAME, true);
			byte b[] = ("" + score).getBytes();
			rs.setRecord(index + 1, b, 0, b.length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

}
