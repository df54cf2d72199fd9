package unnamed;

// the local top 5 scores, best first, kept in the record store as "s1|s2|s3|s4|s5|"
public final class ScoreUploader extends RecordStorage {
	// static: RecordStorage's constructor calls onLoad() before instance fields are set
	private static String[] scores = { "0", "0", "0", "0", "0" };

	public static String[] getScores() {
		return scores;
	}

	/**
	 * A tie is placed above the equal score, and a score below all five is dropped. For example,
	 * submitting 150 to {"150","0",…} gives {"150","150","0",…}.
	 */
	public static void submitScore(int score) {
		// Only the in-memory array changes; nothing is saved here.
		for (int i = 0; i < scores.length; i++) {
			if (score >= Integer.parseInt(scores[i])) {
				for (int j = scores.length - 1; j > i; j--) {
					scores[j] = scores[j - 1];
				}
				scores[i] = String.valueOf(score);
				return;
			}
		}
	}

	/**
	 * data must hold at least five '|'-terminated fields, or this throws.
	 */
	protected void onLoad() {
		String buffer = data;
		for (int i = 0; i < scores.length; i++) {
			scores[i] = buffer.substring(0, buffer.indexOf('|'));
			buffer = buffer.substring(buffer.indexOf('|') + 1);
		}
	}

	protected String getSaveData() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < scores.length; i++) {
			buffer.append(scores[i]).append('|');
		}
		return buffer.toString();
	}
}
