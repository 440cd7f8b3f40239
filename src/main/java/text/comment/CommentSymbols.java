/*
 * String constants for the line comment marker, the block comment start and end markers, and the
 * UTF-8 charset name.
 */
package text.comment;

/**
 * 注释符号
 */
public class CommentSymbols {

    /**
     * '//' 行注释
     */
    public static final String LINE_COMMENT = "//";
    /**
     * '/*' 块注释开始标签
     */
    public static final String BLOCK_COMMENT_START = "/*";
    /**
     * '*\/' 块注释结束标签
     */
    public static final String BLOCK_COMMENT_END = "*/";

    public static final String UTF8_CHARSET = "UTF-8";
}
