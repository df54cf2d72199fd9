package unnamed;

// the local top 5 scores, best first, kept in the record store as "s1|s2|s3|s4|s5|"
public final class TopScores extends RecordStorage {
	// static: RecordStorage's constructor calls onLoad() before instance fields are set
	private static String[] names = { "0", "0", "0", "0", "0" };

	public static String[] names() {
		return names;
	}

	public static void submit(int score) {
		for (int i = 0; i < names.length; i++) {
			if (score >= Integer.parseInt(names[i])) {
				for (int j = names.length - 1; j > i; j--) {
					names[j] = names[j - 1];
				}
				names[i] = String.valueOf(score);
				return;
			}
		}
	}

	// the save
	public final void reset() {
		save();
	}

	protected void onLoad() {
		String buffer = data;
		for (int i = 0; i < names.length; i++) {
			names[i] = buffer.substring(0, buffer.indexOf('|'));
			buffer = buffer.substring(buffer.indexOf('|') + 1);
		}
	}

	protected String getSaveData() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			buffer.append(names[i]).append('|');
		}
		return buffer.toString();
	}
}
