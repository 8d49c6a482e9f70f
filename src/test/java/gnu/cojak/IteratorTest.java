/*
 * Feeds each dictionary iterator a small sample written in that dictionary's own encoding and
 * checks every field of the records it returns. The write helper puts the text in a temporary file
 * that the TemporaryFolder rule removes after each test. Every test ends by checking hasNext is
 * false, so each parser must stop cleanly after its last record and skip comment, header and blank
 * lines.
 */
package gnu.cojak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IteratorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encoding the text here makes each iterator decode real Big5, EUC-JP, EUC-KR or ASCII bytes.
     */
    private File write(String text, String encoding) throws IOException {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(encoding));
        out.close();
        return file;
    }

    @Test
    public void ccdictGroupsLinesByCodeAndKeepsTheLastRecord() throws IOException {
        // For 一, R/S 1.0 gives radical 1, index 0 and the second R/S 2.5 gives the alternate 2, 5;
        // for 二, AltR/S 3.2 after 1.1 leaves the alternate at 3, 2, so a later line wins. The
        // English hex entities decode to 一二.
        ChineseCharacterIterator iterator = new ChineseCharacterIterator(write(
            "# comment\n"
            + "U+4E00\tfR/S\t1.0\n"
            + "U+4E00\tfR/S\t2.5\n"
            + "U+4E00\tfHakka\t[MacIver] yit7 [Hailu] rid2 [Siyan] id2 [Meixian] jit5\n"
            + "U+4E00\tfEnglish\tone &#x4E00;&#x4E8C;\n"
            + "U+4E8C\tfR/S\t7.0\n"
            + "U+4E8C\tfR/S\t1.1\n"
            + "U+4E8C\tfAltR/S\t3.2\n\n", "US-ASCII"));
        ChineseCharacter c = (ChineseCharacter) iterator.next();
        assertEquals('一', c.chineseHanzi);
        assertEquals("1", c.kangxiRadical);
        assertEquals("0", c.kangxiIndex);
        assertEquals("2", c.kangxiAltRadical);
        assertEquals("5", c.kangxiAltIndex);
        assertEquals("yit7", c.hakkaMacIver);
        assertEquals("rid2", c.hakkaHailu);
        assertEquals("id2", c.hakkaSiyan);
        assertEquals("jit5", c.hakkaMeixian);
        assertEquals("one 一二", c.english);

        // Lines sharing a code form one record, so the second code is still pending.
        assertTrue(iterator.hasNext());
        c = (ChineseCharacter) iterator.next();
        assertEquals('二', c.chineseHanzi);
        assertEquals("7", c.kangxiRadical);
        assertEquals("3", c.kangxiAltRadical);
        assertEquals("2", c.kangxiAltIndex);
        assertFalse(iterator.hasNext());
    }

    @Test
    public void cedictSkipsCommentsAndEmptyLines() throws IOException {
        ChineseWordIterator iterator = new ChineseWordIterator(write(
            "# comment\n\n火山 [huo3 shan1] /volcano/\n", "Big5"));
        ChineseWord w = (ChineseWord) iterator.next();
        assertEquals("火山", w.chineseHanzi);
        // The pinyin loses its brackets while the English keeps its slashes.
        assertEquals("huo3 shan1", w.mandarinPinyin);
        assertEquals("/volcano/", w.english);
        assertFalse(iterator.hasNext());
    }

    @Test
    public void edictReadsEntriesWithAndWithoutKanji() throws IOException {
        // The first line is skipped though it has no comment mark.
        JapaneseWordIterator iterator = new JapaneseWordIterator(write(
            "header\n水 [みず] /(n) water/\nウォーター /(n) water/\n", "EUC-JP"));
        JapaneseWord w = (JapaneseWord) iterator.next();
        assertEquals("水", w.japaneseKanji);
        assertEquals("みず", w.japaneseKana);
        assertEquals("/(n) water/", w.english);
        w = (JapaneseWord) iterator.next();
        // An entry without kanji gives a null kanji and puts its head word in kana.
        assertNull(w.japaneseKanji);
        assertEquals("ウォーター", w.japaneseKana);
        assertEquals("/(n) water/", w.english);
        assertFalse(iterator.hasNext());
    }

    @Test
    public void engdicAppendsTheNoteAndHanjaIsOptional() throws IOException {
        // The note becomes a parenthesized suffix on the English; an empty note adds nothing and
        // an empty last field gives a null hanja.
        KoreanWordIterator iterator = new KoreanWordIterator(write(
            "# comment\n3\tfire\tflame\tn\t화\t火\n2\twater\t\tn\t물\t\n", "EUC-KR"));
        KoreanWord w = (KoreanWord) iterator.next();
        assertEquals("fire (flame)", w.english);
        assertEquals("화", w.koreanHangul);
        assertEquals("火", w.koreanHanja);
        w = (KoreanWord) iterator.next();
        assertEquals("water", w.english);
        assertEquals("물", w.koreanHangul);
        assertNull(w.koreanHanja);
        assertFalse(iterator.hasNext());
    }

    @Test
    public void kanjidicReadsCodesKanaAndEnglish() throws IOException {
        // S4 gives strokes 4, Y the pinyin, W the Korean reading and Q the four-corner code; the
        // two kana readings are joined with a space and the braces stay on the English.
        JapaneseCharacterIterator iterator = new JapaneseCharacterIterator(write(
            "# comment\n水 3F65 U6c34 B85 S4 Yshui3 Wsu Q1223.0 スイ みず {water}\n", "EUC-JP"));
        JapaneseCharacter c = (JapaneseCharacter) iterator.next();
        assertEquals('水', c.japaneseKanji);
        assertEquals(4, c.strokes);
        assertEquals("shui3", c.mandarinPinyin);
        assertEquals("su", c.koreanRomanization);
        assertEquals("1223.0", c.fourCorner);
        assertEquals("スイ みず", c.japaneseKana);
        assertEquals("{water}", c.english);
        assertFalse(iterator.hasNext());
    }
}
