/*
 * Splits text into lines no wider than a pixel width, measuring it one character at a time with
 * the given Font. '|' forces a break and is dropped. When the width is reached mid-word, the line
 * is cut just after the last space; otherwise it is cut after the current character. null or empty
 * input gives one empty string.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {

    public static String[] wrapText(String text, int width_px, Font font) {
        // 格式化字符,将其拆分为一定宽度的多行显示
        if (text == null || text.length() == 0)
            return new String[]{""};
        // 用于临时转存字符类
        Vector results = new Vector();
        int lineByteStart = 0;
        int lineWidth = 0;
        // 断行位置，-1 表示当前无需断行
        int validByteCount = -1;
        // 字符串的访问点
        int indexPoint = -1;
        int length = text.length();
        int spaceIndex = -1;
        // indexPoint starts at -1, so the pre-increment begins the scan at 0.
        for (; ++indexPoint < length; ) {
            char character;
            if ((character = text.charAt(indexPoint)) == '|') {
                // 遇到|时强制换行，该符号本身不输出
                validByteCount = indexPoint + 1;
            } else {
                // 记录最近的空格位置
                if (character == ' ')
                    spaceIndex = indexPoint;
                // 累加当前行的宽度
                lineWidth += font.stringWidth(String.valueOf(character));
            }
            // 如果行宽度已经超过指定限制
            if (validByteCount == -1 && lineWidth >= width_px) {
                // 当前字符后面不是一个完结符、也不是" "、" "前面有单词的时候就在空格后断词，否则在当前字符后截断
                if (indexPoint < length - 1 && text.charAt(indexPoint + 1) != ' ' && text.charAt(indexPoint + 1) != '|' &&
                        spaceIndex > -1) {
                    // 设置断行位置，避免单词在断行时被分割
                    validByteCount = spaceIndex + 1;
                    // Rewinds the scan to just after the space, so the characters after it are
                    // measured again on the new line. For "ab cd" breaking at 'c', the first line
                    // is "ab " and the scan resumes at 'c'.
                    indexPoint = validByteCount - 1;
                } else {
                    // 在当前字符后断行
                    validByteCount = indexPoint + 1;
                }
            }
            if (validByteCount > 0) {
                int i = validByteCount;
                // |不计入行内
                if (character == '|')
                    i--;
                // Skips empty lines, so "a||b" yields "a" and "b" with no blank line between them.
                if (lineByteStart < i) {
                    // 将这一行加入结果
                    results.addElement(text.substring(lineByteStart, i));
                }
                // 从当前行的下一个字节开始计算,清空一些指针位置
                lineByteStart = validByteCount;
                validByteCount = -1;
                spaceIndex = -1;
                lineWidth = 0;
            }
        }
        // 如果上次到现在未到结尾
        if (lineByteStart < length) {
            // 将剩下的数据也放入行数组中
            results.addElement(text.substring(lineByteStart, length));
        }
        String hd[] = new String[results.size()];
        // 将实际容器类型的Vector转换成Array
        results.copyInto(hd);
        return hd;
    }

    /**
     * A private constructor keeps this static-only helper from being instantiated.
     */
    private TextWrapper() {
    }
}
