/*
 * Writes a GBK-encoded text file, loads it through an anonymous ChapterLoader subclass and checks
 * how it is split into chapters.
 */
package com.galvira.kt.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class ChapterLoaderTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void splitsGbkDocumentIntoChapters() throws Exception {
        File file = folder.newFile("book.txt");
        // In this text the headings are the 第一章, Chapter 2 and 番外 lines; the text before the first
        // heading becomes a chapter with an empty title, and the trailing full-width space after
        // the first heading is absent from the index.
        String text = "前面的话\n第一章 开始\u3000\n春天来了\n路很长\nChapter 2 Road\n夏天\n番外 小记\n完了\n";
        Files.write(file.toPath(), text.getBytes(Charset.forName("GBK")));
        ChapterLoader loader = new ChapterLoader(file.getPath(), "GBK") {};
        loader.load();

        assertEquals(Arrays.asList("", "第一章 开始", "Chapter 2 Road", "番外 小记"), loader.index());
        assertEquals("前面的话", loader.content(0));
        assertEquals("春天来了\n路很长", loader.content(1));
        assertEquals("夏天", loader.content("Chapter 2 Road"));
        // Only the last chapter keeps its final newline, and looking up a title that is not in the
        // index throws IndexOutOfBoundsException.
        assertEquals("完了\n", loader.content("番外 小记"));
        assertThrows(IndexOutOfBoundsException.class, () -> loader.content("第九章"));
    }
}
