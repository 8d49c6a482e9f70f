/*
 * Record of one cedict line, split into three fields by ChineseWordIterator.
 */
package gnu.cojak;

public class ChineseWord {
    public String chineseHanzi;
    public String mandarinPinyin;
    public String english;
}
