/*
 * Keeps the top five in a static array shared by all instances. onLoad reads the inherited data
 * string into the array, and getSaveData writes it back in the same form.
 */
package unnamed;

// the local top 5, kept in the record store as "s0|s1|s2|s3|s4|"
public final class ScoreStore extends RecordStorage {

	private static int[] scores = new int[5];

	public static String[] getTopScores() {
		String[] texts = new String[scores.length];
		for (int i = 0; i < scores.length; i++)
			texts[i] = String.valueOf(scores[i]);
		return texts;
	}

	// sorted insert; the lowest score drops out
	public static void addScore(int score) {
		for (int i = 0; i < scores.length; i++) {
			// Strict > places a new score below equal ones: {90, 40, ...} plus 40 lands at index
			// 2.
			if (score > scores[i]) {
				for (int j = scores.length - 1; j > i; j--)
					scores[j] = scores[j - 1];
				scores[i] = score;
				return;
			}
		}
	}

	protected final void onLoad() {
		int start = 0;
		for (int i = 0; i < scores.length; i++) {
			int end = data.indexOf('|', start);
			// A missing bar ends parsing early and leaves later slots unchanged; a non-numeric
			// field throws NumberFormatException.
			if (end < 0)
				return;
			scores[i] = Integer.parseInt(data.substring(start, end));
			start = end + 1;
		}
	}

	protected final String getSaveData() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < scores.length; i++)
			sb.append(scores[i]).append('|');
		return sb.toString();
	}
}
