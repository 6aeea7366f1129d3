/*
 * Renders a techlog file status as text by building three fragments (the header entries, the name
 * and the list items) and substituting them, together with the status and path, into one template.
 * formatHeaders walks the header map and converts each non-empty value with hexToDecimal.
 * formatList wraps each non-empty item, then wraps the whole block in another template. Every
 * template comes from a static table filled once in the static initializer. The public trace flag
 * is shared: hexToDecimal may invert it, and format reads it to decide whether to increment
 * CoreAssetFactory.usageCount.
 */
package com.nokia.em.bts.coreasset.message.extendedlogging;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileStatus;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 
 * <code>TechLogFormatter</code> takes the object representation of techlog file
 * and formats it to a string.
 * 
 */
public final class TechLogFormatter {

    private static final String EMPTY = "";
    private static final String FIRST_TEXT;
    private static final String SECOND_TEXT;
    private static final String THIRD_TEXT;
    /**
     * Read by format and hexToDecimal; hexToDecimal inverts it on every call made while
     * CoreAssetFactory.usageCount is non-zero, so its value depends on how many header values have
     * been converted.
     */
    public static boolean trace;
    /**
     * Templates by position: 9 is the whole-file template taking five arguments, 1 the name, 0 the
     * list wrapper, 2 and 3 surround each list item, 6 and 4 surround a header key, 7 and 8 a
     * header value, and 5 ends each header entry.
     */
    private static final String[] strings;

    static {
        THIRD_TEXT = decode("");
        FIRST_TEXT = decode("");
        SECOND_TEXT = decode("");
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("") };
    }

    private TechLogFormatter() {
    }

    public static String format(TechLogFileStatus techLogFile) {
        String fmt = strings[9];
        // Read before the fragments are built, so a flip made by hexToDecimal while formatting
        // this file's headers does not change whether this call increments the counter.
        boolean trace = TechLogFormatter.trace;
        String headers = formatHeaders(techLogFile);
        String name = formatName(techLogFile);
        String list = formatList(techLogFile);

        // Argument order fixes the placeholders: name, status, path, headers, list.
        String result = String.format(fmt, name, techLogFile.getStatus(), techLogFile.getPath(), headers, list);
        if (trace) {
            ++CoreAssetFactory.usageCount;
        }
        return result;
    }

    public static String formatHeaders(TechLogFileStatus techLogFile) {
        StringBuilder sb = new StringBuilder(EMPTY);
        Map<String, String> hMap = techLogFile.getHeaders();
        // A null or empty map yields an empty string.
        if (hMap != null && !hMap.isEmpty()) {
            // Entries appear in the map's own iteration order.
            hMap.entrySet().stream().forEach(h -> appendEntry(sb, h));
        }
        return sb.toString();
    }

    private static void appendEntry(StringBuilder sb, Map.Entry<String, String> e) {
        sb.append(new StringBuilder(strings[6]).append(e.getKey()).append(strings[4]).toString());
        // A null or empty value leaves only the key and closing text; any other value is converted
        // from hex first.
        Optional.ofNullable(e.getValue())
                .filter(TechLogFormatter::isNotEmpty)
                .ifPresent(val -> sb.append(new StringBuilder(strings[7]).append(hexToDecimal(val)).append(strings[8]).toString()));
        sb.append(strings[5]);
    }

    public static String hexToDecimal(String value) {
        boolean trace = TechLogFormatter.trace;
        // Drops everything up to and including the first 'x', so "0x1F" and "1F" both give "1F";
        // with no 'x', indexOf returns -1 and the whole string is kept.
        String hex = value.substring(value.indexOf('x') + 1);
        // Parsed as unsigned 64-bit, so "1F" gives 31 and "ffffffffffffffff" gives
        // 18446744073709551615 rather than -1; non-hex text or more than 16 digits throws
        // NumberFormatException.
        String decimal = new StringBuilder().append(Long.toUnsignedString(Long.parseUnsignedLong(hex, 16))).toString();
        if (CoreAssetFactory.usageCount != 0) {
            TechLogFormatter.trace = !trace;
        }
        return decimal;
    }

    public static String formatName(TechLogFileStatus techLogFile) {
        String fmt = strings[1];
        // A null name gives an empty string instead of a formatted "null".
        return Optional.ofNullable(techLogFile.getName())
                .map(name -> String.format(fmt, name))
                .orElse(EMPTY);
    }

    public static String formatList(TechLogFileStatus techLogFile) {
        List<String> list = techLogFile.getListItems();
        // A null or empty list gives an empty string with no wrapper.
        if (list == null || list.isEmpty()) {
            return EMPTY;
        }

        StringBuilder sb = new StringBuilder(EMPTY);
        // Empty strings are skipped, but null items pass isNotEmpty and StringBuilder appends them
        // as "null".
        list.stream().filter(TechLogFormatter::isNotEmpty).forEach(val -> sb.append(new StringBuilder(strings[2]).append(val).append(strings[3]).toString()));
        return String.format(strings[0], sb.toString());
    }

    private static boolean isNotEmpty(String string) {
        // Returns true for null, since "".equals(null) is false.
        return !EMPTY.equals(string);
    }

    // Restores a string constant stored in masked form.
    private static String decode(String text) {
        // Each char is XORed with one of five keys chosen by its position modulo 5; applying the
        // same keys again restores the input.
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 61;
                break;
            case 1:
                mask = 39;
                break;
            case 2:
                mask = 118;
                break;
            case 3:
                mask = 73;
                break;
            default:
                mask = 127;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
}
