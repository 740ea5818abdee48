/*
 * Reads a text file in the given charset, collects all its lines, then splits them into chapters
 * at each line that matches one of three heading patterns. load() fills indexList and contentList
 * in parallel so that entry i of each belongs to the same chapter. Both content overloads and
 * index() see nothing until load() has run. The lists are never cleared, so a second load appends
 * after the first.
 */
package com.galvira.kt.media;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import com.galvira.kt.io.LineReader;
import com.galvira.kt.io.ListCollector;
import com.galvira.kt.sequence.IterableWrapper;
import com.galvira.kt.sequence.LineIterable;

/**
 * 对各类文档进行加载，提供章节读取服务
 */
public abstract class ChapterLoader {
    private final String path;
    private final String charset;
    private final List<String> indexList;
    private final List<String> contentList;

    public ChapterLoader(String path, String charset) {
        this.path = path;
        this.charset = charset;
        indexList = new ArrayList<>();
        contentList = new ArrayList<>();
    }

    /**
     * 提供目录定位获取正文
     */
    public final String content(int position) {
        // Position 0 is the text before the first heading, under the empty title that load
        // inserts.
        return contentList.get(position);
    }
    /**
     * 提供目录名称获取正文
     */
    public final String content(String index) {
        // An unknown title makes indexOf return -1, and get then throws IndexOutOfBoundsException.
        // With duplicate titles, only the first one is reachable.
        return contentList.get(indexList.indexOf(index));
    }
    /**
     * 输出缓存的目录
     *
     * @return 目录列表，缓存列表
     */
    public final List<String> index() {
        return indexList;
    }
    /**
     * 完成所有的加载和初始化操作，进入正常运转状态
     */
    public final void load() throws IOException, IllegalAccessException, InvocationTargetException {
        // 读取文档并进行分章操作
        File file = new File(path);
        // 使用指定的字符集进行读取
        Charset strCharset = Charset.forName(charset);
        List<String> list = new ArrayList<>();
        ListCollector collector = new ListCollector(list);
        // 逐行读取文档内容并收集到列表中
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), strCharset))) {
            LineIterable lines = new LineReader(reader);
            for (Iterator iterator = (!(lines instanceof IterableWrapper) ? new IterableWrapper(lines) : lines).iterator(); iterator.hasNext();) {
                // Each line is handed to the collector built on list, and list is read as the
                // source of the chapter split below.
                collector.invoke(iterator.next());
            }
        }
        String content = "";
        for (String line : list) {
            // 检测是否存在标题模式匹配
            Pattern pattern = Pattern.compile("^\\s*[第卷][0123456789一二三四五六七八九十零〇两百千万壹贰叁肆伍陆柒捌玖拾佰仟]*[章节篇回集话部卷].*");
            Pattern pattern2 = Pattern.compile("^\\s*(?:序章|序言|卷首语|扉页|楔子|正文(?!完|结)|终章|后记|尾声|番外|第?\\s{0,4}[\\d〇零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]+?\\s{0,4}(?:章|节(?!课)|卷|集(?![合和])|部(?![分赛游])|篇(?!张)))");
            Pattern pattern3 = Pattern.compile("^\\s*(?:[Cc]hapter|[Ss]ection|[Pp]art|ＰＡＲＴ|[Nn][oO]\\.|[Ee]pisode|(?:内容|文章)?简介|文案|前言|序章|楔子|正文(?!完|结)|终章|后记|尾声|番外)\\s{0,4}\\d{1,4}");
            // A line that matches any one of the patterns counts as a heading, for example "第十二章
            // 重逢" or "Chapter 12". The heading line itself is not kept in the chapter text.
            if (pattern.matcher(line).find() || pattern2.matcher(line).find() || pattern3.matcher(line).find()) {
                // 去除标题两端的空白字符
                indexList.add(trimBlank(line));
                // 把文字按章节存储，去掉末尾的换行符
                contentList.add(content.endsWith("\n") ? content.substring(0, content.length() - "\n".length()) : content);
                content = "";
            } else content += line + "\n";
        }
        // The text after the last heading is added without trimming its trailing newline.
        // contentList therefore always holds one more entry than there are headings.
        contentList.add(content);
        // 第一个标题之前的内容没有章节名称，补充一个空标题
        if (indexList.size() < contentList.size()) indexList.add(0, "");
    }

    /**
     * 去除两端的空白字符，包括全角空格等空格字符
     */
    private static String trimBlank(String text) {
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && isBlank(text.charAt(start))) start++;
        while (end >= start && isBlank(text.charAt(end))) end--;
        return text.substring(start, end + 1);
    }

    private static boolean isBlank(char c) {
        // isSpaceChar also catches separators such as the no-break space U+00A0, which
        // isWhitespace rejects. A line made only of such characters trims to "".
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
