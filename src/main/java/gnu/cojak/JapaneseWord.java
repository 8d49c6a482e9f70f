/*
 * Record of one edict line; japaneseKanji is null for kana-only lines.
 */
package gnu.cojak;

public class JapaneseWord {
    public String japaneseKanji;
    public String japaneseKana;
    public String english;
}
