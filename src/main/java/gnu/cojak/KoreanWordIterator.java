/*
 * Reads an EUC-KR encoded, tab-separated word list one line ahead, turning each non-comment line
 * into a KoreanWord. The constructor and every next() call parse the following line into
 * koreanWord, so hasNext reports whether a parsed word is waiting.
 */
package gnu.cojak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

public class KoreanWordIterator implements Iterator {
	public KoreanWordIterator(File file) throws IOException {
		reader = new BufferedReader(
			new InputStreamReader(new FileInputStream(file),"EUC-KR"),
			1024 * 1024
		);
		
		prepareNext();
	}

	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * The finally block runs after the return value is fixed, so this hands back the word parsed
	 * earlier and then reads ahead.
	 */
	public Object next() {
		try {
			return koreanWord;
		}
		finally {
			prepareNext();
		}
	}

	public void remove() {
		
	}
	
	private boolean hasNext = true;
	private BufferedReader reader;
	private KoreanWord koreanWord;

	private void prepareNext() {
		try {
			// A fresh object keeps the instance already returned by next() unchanged.
			koreanWord = new KoreanWord();
			// Starting at "#" skips straight to the first readLine; empty and comment lines are skipped.
			for (String line = "#"; line != null; line = reader.readLine()) {
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				
				// Tab-separated columns after the first tab: 0 english, 1 english note, 3 hangul, 4 hanja
				int lastTab = line.indexOf('\t');
				// With no tab, lastTab starts at -1, so column 0 is the whole line. For example,
				// "k\tdog\tpet" gives english "dog (pet)".
				for (int n = 0; lastTab != line.length(); n++) {
					int tab = line.indexOf('\t', lastTab + 1);
					if (tab == -1) {
						tab = line.length();
					}
					
					String word = line.substring(lastTab + 1, tab);
					lastTab = tab;
				
					if (n == 0) {
						koreanWord.english = word;
					}
					else if (n == 1) {
						if (word.length() > 0) {
							koreanWord.english += " (" + word + ")";
						}
					}
					else if (n == 3) {
						if (word.length() > 0) {
							koreanWord.koreanHangul = word;
						}
					}
					else if (n == 4) {
						if (word.length() > 0) {
							koreanWord.koreanHanja = word;
						}
					}
				}
				
				return;
			}
			// Reached only when readLine returned null.
			hasNext = false;
			reader.close();
		}
		catch (IOException x) {
			hasNext = false;
		}				
	}
}
