/*
 * Checks the search index that Index.main builds from the shipped data, opened with new Index()
 * after the class-wide build. The found helper searches the way the window does, with english as
 * the default field, and collects one stored field from each hit in hit order. The last test uses
 * two in-memory Lucene directories instead of the shipped data to check how documents from another
 * index are appended or replace the existing ones.
 */
package gnu.cojak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.store.RAMDirectory;
import org.junit.BeforeClass;
import org.junit.Test;

public class IndexTest {
    @BeforeClass
    public static void buildIndex() throws Exception {
        Index.main(new String[0]);
    }

    /** The values of field in the documents that query finds, searched as the window does. */
    static List found(Index index, String query, String field) throws Exception {
        // Unqualified words in the query, such as "moon" below, are matched against the fields in
        // this list.
        Hits hits = index.search(query, Arrays.asList(new String[] {"english"}));
        List values = new ArrayList();
        for (int i = 0; i < hits.length(); i++) {
            // Lucene's Document.get gives null when a hit lacks the field, so the list can hold
            // nulls.
            values.add(hits.doc(i).get(field));
        }
        return values;
    }

    @Test
    public void indexesAllFiveDictionaries() throws Exception {
        Index index = new Index();
        // ccdict, with its last character
        assertEquals(Arrays.asList(new String[] {"火"}),
                     found(index, "english:fire AND cantoneseJyutpin:fo2", "chineseHanzi"));
        assertTrue(found(index, "english:volcano", "chineseHanzi").contains("火山"));    // cedict
        assertTrue(found(index, "koreanRomanization:hwa", "japaneseKanji").contains("火")); // kanjidic
        assertTrue(found(index, "japaneseKana:みず", "japaneseKanji").contains("水"));      // edict
        assertTrue(found(index, "english:fire", "english").contains("fire (flame)"));    // engdic
    }

    @Test
    public void indexValuesAreWholeTerms() throws Exception {
        Index index = new Index();
        // ccdict and kanjidic each have 水 and 火 at four strokes.
        assertEquals(4, found(index, "strokes:4", "english").size());
        assertEquals(Arrays.asList(new String[] {"水"}),
                     found(index, "kangxi:85.0", "chineseHanzi"));
        assertEquals(Arrays.asList(new String[] {"火"}),
                     found(index, "kangxiRadical:86 AND english:fire", "chineseHanzi"));
    }

    @Test
    public void copiesTheDocumentsOfAnotherIndex() throws Exception {
        RAMDirectory source = new RAMDirectory();
        // The true argument creates a new, empty index in the directory.
        IndexWriter writer = new IndexWriter(source, new WhitespaceAnalyzer(), true);
        Document document = new Document();
        document.add(Field.Text("english", "cloud"));
        writer.addDocument(document);
        document = new Document();
        document.add(Field.Text("english", "moon"));
        writer.addDocument(document);
        writer.close();
        IndexReader reader = IndexReader.open(source);
        // Deleting document 0 removes "cloud", so the copy below must skip deleted documents.
        reader.deleteDocument(0);
        reader.close();

        RAMDirectory target = new RAMDirectory();
        writer = new IndexWriter(target, new WhitespaceAnalyzer(), true);
        document = new Document();
        document.add(Field.Text("english", "sun"));
        writer.addDocument(document);
        writer.close();

        // Wraps the existing target, which already holds "sun".
        Index index = new Index(target);
        // With false the copy is added: "sun" stays, "moon" arrives and the deleted "cloud" does
        // not.
        index.index(IndexReader.open(source), false);
        assertEquals(Arrays.asList(new String[] {"moon"}), found(index, "moon", "english"));
        assertEquals(Arrays.asList(new String[] {"sun"}), found(index, "sun", "english"));
        assertEquals(0, found(index, "cloud", "english").size());
        // With true the copy replaces the target's documents, so "sun" is gone.
        index.index(IndexReader.open(source), true);
        assertEquals(0, found(index, "sun", "english").size());
    }
}
