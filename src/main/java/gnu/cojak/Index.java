/*
 * Builds and searches one Lucene index kept in the directory named index. main fills it from five
 * dictionary files in a fixed order: the first indexer runs with newIndex true and creates the
 * index, the rest append to it, and optimize runs last. Each indexer opens an IndexWriter, walks
 * one iterator over its data file, turns each record into a Document of text fields and closes the
 * writer in finally even when reading fails. Every writer and every search share the static
 * analyzer, so query terms are split the same way as indexed ones.
 */
package gnu.cojak;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.analysis.cn.ChineseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class Index {
    public static void main(String[] args)
    throws Exception {
        // true makes FSDirectory start the directory empty, and the character pass also opens its
        // writer with newIndex true, so nothing from an earlier index survives a full run.
        Index index = new Index(true);
        index.indexChineseCharacters(true);
        index.indexChineseWords(false);
        index.indexJapaneseCharacters(false);
        index.indexJapaneseWords(false);
        index.indexKoreanWords(false);
        index.optimize();
    }

    /**
     * Opens the existing index directory without clearing it, as a search needs.
     */
    public Index() 
    throws IOException {
        this(false);
    }

    public Index(boolean newIndex)
    throws IOException {
        // The path is relative to the working directory, as are the data files the indexers read.
        this(FSDirectory.getDirectory("index", newIndex));
    }

    public Index(Directory directory) {
        this.directory = directory;
    }

    /**
     * Parses query once against every field in fields with the shared analyzer, then runs it on a
     * new IndexSearcher over the directory; an unparsable query throws ParseException.
     */
    public Hits
    search(String query, List fields)
    throws IOException, ParseException {
        String[] fieldArray = new String[fields.size()];
        fields.toArray(fieldArray);
        Searcher searcher = new IndexSearcher(directory);
        Query q = MultiFieldQueryParser.parse(query, fieldArray, analyzer);
        return searcher.search(q);
    }

    public void optimize()
    throws IOException {
        IndexWriter writer = null;
        try {
            // false opens the existing index, so optimize needs an index already built.
            writer = new IndexWriter(directory, analyzer, false);
            System.out.println("Optimizing index...");
            writer.optimize();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Copies the documents of reader that are not deleted into this index. newIndex true erases
     * what is already there first.
     */
    public void index(IndexReader reader, boolean newIndex)
    throws IOException {
        IndexWriter writer = null;
        try {
            writer = new IndexWriter(directory, analyzer, newIndex);
            int i = 0;
            System.out.println("Indexing...");
            // maxDoc counts deleted slots too, so each number below it is checked with isDeleted
            // before its document is read.
            for (int j = 0; j < reader.maxDoc(); j++) {
                if (reader.isDeleted(j)) {
                    continue;
                }
                Document document = reader.document(j);
                writer.addDocument(document);
                // The count is tested before it is raised, so a '#' is printed for the 1st, 101st,
                // 201st copied document, while the other indexers print after every 100th.
                if (i++ % 100 == 0) {
                    System.out.print("#");
                }
            }
            System.out.println();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void indexChineseCharacters(boolean newIndex)
    throws IOException {
        IndexWriter writer = null;
        try {
            // main calls only this indexer with newIndex true, so it must run first to create the
            // index the others append to.
            writer = new IndexWriter(directory, analyzer, newIndex);
            int i = 0;
            System.out.println("Indexing ccdict...");

            ChineseCharacterIterator iterator =
                new ChineseCharacterIterator(new File("data/ccdict.txt"));
            while (iterator.hasNext()) {
                ChineseCharacter c = (ChineseCharacter)iterator.next();
                Document doc = new Document();
                // The char becomes a one-char string; this field is added for every record.
                doc.add(Field.Text("chineseHanzi", ""+c.chineseHanzi));
                if (c.kangxiRadical != null) {
                    doc.add(Field.Text("kangxiRadical", c.kangxiRadical));
                    // Primary and alternate values go into the same field names, so a document may
                    // hold two kangxiRadical and two kangxi values and matches on either; kangxi
                    // joins radical and index, as in "9.3".
                    doc.add(Field.Text("kangxi", c.kangxiRadical
                                        + "." + c.kangxiIndex));
                }
                if (c.kangxiAltRadical != null) {
                    doc.add(Field.Text("kangxiRadical", c.kangxiAltRadical));
                    doc.add(Field.Text("kangxi", c.kangxiAltRadical
                                        + "." + c.kangxiAltIndex));
                }
                // 0 marks a missing stroke count, so no strokes field is added for it.
                if (c.strokes != 0) {
                    doc.add(Field.Text("strokes", ""+c.strokes));
                }
                if (c.cangjie != null) {
                    doc.add(Field.Text("cangjie", c.cangjie));
                }
                if (c.fourCorner != null) {
                    doc.add(Field.Text("fourCorner", c.fourCorner));
                }
                if (c.hakkaMacIver != null) {
                    doc.add(Field.Text("hakkaMacIver", c.hakkaMacIver));
                }
                if (c.hakkaRey != null) {
                    doc.add(Field.Text("hakkaRey", c.hakkaRey));
                }
                if (c.hakkaHagfaPinyim != null) {
                    doc.add(Field.Text("hakkaHagfaPinyim", c.hakkaHagfaPinyim));
                }
                if (c.hakkaSiyan != null) {
                    doc.add(Field.Text("hakkaSiyan", c.hakkaSiyan));
                }
                if (c.hakkaHailu != null) {
                    doc.add(Field.Text("hakkaHailu", c.hakkaHailu));
                }
                if (c.hakkaMeixian != null) {
                    doc.add(Field.Text("hakkaMeixian", c.hakkaMeixian));
                }
                if (c.cantoneseJyutpin != null) {
                    doc.add(Field.Text("cantoneseJyutpin", c.cantoneseJyutpin));
                }
                if (c.mandarinPinyin != null) {
                    doc.add(Field.Text("mandarinPinyin", c.mandarinPinyin));
                }
                if (c.mandarinTongyong != null) {
                    doc.add(Field.Text("mandarinTongyong", c.mandarinTongyong));
                }
                if (c.english != null) {
                    doc.add(Field.Text("english", c.english));
                }
                writer.addDocument(doc);

                i++;
                // Prints a '#' after every 100 records as progress.
                if (i % 100 == 0) {
                    System.out.print("#");
                }
            }
            System.out.println();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void indexChineseWords(boolean newIndex) 
    throws IOException {
        IndexWriter writer = null;
        try {
            writer = new IndexWriter(directory, analyzer, newIndex);
            int i = 0;
            System.out.println("Indexing cedict...");
            // The iterator decodes the file as Big5 and sets all three fields for every entry it
            // returns, so they are added without null checks.
            ChineseWordIterator iterator =
                new ChineseWordIterator(new File("data/cedict.b5"));
            while (iterator.hasNext()) {
                ChineseWord c = (ChineseWord)iterator.next();
                Document doc = new Document();
                doc.add(Field.Text("chineseHanzi", c.chineseHanzi));
                doc.add(Field.Text("mandarinPinyin", c.mandarinPinyin));
                doc.add(Field.Text("english",
                                   c.english));
                writer.addDocument(doc);
                i++;
                if (i % 100 == 0) {
                    System.out.print("#");
                }
            }
            System.out.println();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void indexJapaneseCharacters(boolean newIndex)
    throws IOException {
        IndexWriter writer = null;
        try {
            writer = new IndexWriter(directory, analyzer, newIndex);
            int i = 0;
            System.out.println("Indexing kanjidic...");
            JapaneseCharacterIterator iterator =
                new JapaneseCharacterIterator(new File("data/kanjidic"));
            while (iterator.hasNext()) {
                JapaneseCharacter c = (JapaneseCharacter)iterator.next();
                Document doc = new Document();
                // japaneseKanji is a char made into a one-char string; the other fields are added
                // only when set, with strokes 0 meaning none.
                doc.add(Field.Text("japaneseKanji", ""+c.japaneseKanji));
                if (c.strokes != 0) {
                    doc.add(Field.Text("strokes", ""+c.strokes));
                }
                if (c.fourCorner != null) {
                    doc.add(Field.Text("fourCorner", c.fourCorner));
                }
                if (c.japaneseKana != null) {
                    doc.add(Field.Text("japaneseKana", c.japaneseKana));
                }
                if (c.mandarinPinyin != null) {
                    doc.add(Field.Text("mandarinPinyin", c.mandarinPinyin));
                }
                if (c.koreanRomanization != null) {
                    doc.add(Field.Text("koreanRomanization",
                                       c.koreanRomanization));
                }
                if (c.english != null) {
                    doc.add(Field.Text("english", c.english));
                }
                writer.addDocument(doc);
                i++;
                if (i % 100 == 0) {
                    System.out.print("#");
                }
            }
            System.out.println();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void indexJapaneseWords(boolean newIndex)
    throws IOException {
        IndexWriter writer = null;
        try {
            writer = new IndexWriter(directory, analyzer, newIndex);
            int i = 0;
            System.out.println("Indexing edict...");
            JapaneseWordIterator iterator =
                new JapaneseWordIterator(new File("data/edict"));
            while (iterator.hasNext()) {
                JapaneseWord c = (JapaneseWord)iterator.next();
                Document doc = new Document();
                // japaneseKanji is null for kana-only lines, so only kana and english are always
                // added.
                if (c.japaneseKanji != null) {
                    doc.add(Field.Text("japaneseKanji", c.japaneseKanji));
                }
                doc.add(Field.Text("japaneseKana", c.japaneseKana));
                doc.add(Field.Text("english", c.english));
                writer.addDocument(doc);
                i++;
                if (i % 100 == 0) {
                    System.out.print("#");
                }
            }
            System.out.println();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void indexKoreanWords(boolean newIndex)
    throws IOException {
        IndexWriter writer = null;
        try {
            writer = new IndexWriter(directory, analyzer, newIndex);
            int i = 0;
            System.out.println("Indexing engdic...");
            KoreanWordIterator iterator =
                new KoreanWordIterator(new File("data/engdic-v4"));
            while (iterator.hasNext()) {
                KoreanWord c = (KoreanWord)iterator.next();
                Document doc = new Document();
                // Only koreanHanja is checked for null; koreanHangul and english are added as the
                // iterator returns them.
                if (c.koreanHanja != null) {
                    doc.add(Field.Text("koreanHanja", c.koreanHanja));
                }
                doc.add(Field.Text("koreanHangul", c.koreanHangul));
                doc.add(Field.Text("english", c.english));
                writer.addDocument(doc);
                i++;
                if (i % 100 == 0) {
                    System.out.print("#");
                }
            }
            System.out.println();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Shared by every writer and by search; ChineseAnalyzer handles each field not registered
     * below.
     */
    private static PerFieldAnalyzerWrapper analyzer =
        new PerFieldAnalyzerWrapper(new ChineseAnalyzer());
    static {
        // ChineseAnalyzer keeps no token that starts with a digit, so these values stay whole terms.
        analyzer.addAnalyzer("strokes", new WhitespaceAnalyzer());
        analyzer.addAnalyzer("kangxi", new WhitespaceAnalyzer());
        analyzer.addAnalyzer("kangxiRadical", new WhitespaceAnalyzer());
    }
    /**
     * Set once by a constructor; each writer and searcher opens it anew.
     */
    private Directory directory;
}
