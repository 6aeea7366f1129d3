/*
 * Streams a performance XML file with StAX and hands each value found inside a measurement block
 * to the Scenario given at construction. readRecords walks the events in order, keeping the latest
 * time period, the first checkpoint id and the latest checkpoint name, and tags each measurement
 * with them. Time periods go through parseDate, which picks a zone via findTimeZone and then
 * parses with one shared SimpleDateFormat. The fixed names, patterns and zone ids all come from
 * the lookupStrings table built by the static initializer.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import com.nokia.em.poseidon.util.file.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class PerformanceXmlParser {
    private Scenario scenario;
    /**
     * Mutable formatter reused across calls; parseDate sets its zone right before each parse, so
     * calls on one instance must not overlap.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(lookupStrings[8]);
    /**
     * Maps a whole time-period string to the zone found in it; only exact repeats of a string hit
     * the cache, and strings with no zone match are never stored.
     */
    private Map<String, TimeZone> zoneCache = new HashMap<String, TimeZone>();

    public PerformanceXmlParser(Scenario scenario) {
        this.scenario = scenario;
    }

    public void parse(File file) throws Exception {
        readRecords(file);
    }

    private void readRecords(File file) throws Exception {
        // Empty means not yet seen: only the first checkpoint-id element in the file is kept, and
        // later ones are skipped by the length check.
        String checkpointId = "";
        String checkpointName = "";
        // Stays null until the first period element, so measurements that come before it are added
        // with a null time.
        Date timePeriod = null;

        // True from an element whose name starts with lookupStrings[7] until an end element whose
        // name starts with lookupStrings[6]; only elements read in that window become
        // measurements.
        boolean measurementStarted = false;
        URL url = new URL(new StringBuilder(lookupStrings[1]).append(file.getAbsolutePath()).toString());
        InputStream stream = null;
        try {
            stream = url.openStream();
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader reader = factory.createXMLStreamReader(stream);
            while (reader.hasNext()) {
                // getElementText leaves the reader on the matching END_ELEMENT and next() moves
                // past it, so end tags of text-read elements never reach the END_ELEMENT branch.
                switch (reader.next()) {
                case XMLStreamConstants.START_ELEMENT:
                    if (lookupStrings[3].equals(reader.getLocalName())) {
                        timePeriod = parseDate(reader.getAttributeValue(null, lookupStrings[2]));
                    } else if (lookupStrings[5].equals(reader.getLocalName()) && checkpointId.length() == 0) {
                        checkpointId = reader.getElementText();
                    } else if (lookupStrings[4].equals(reader.getLocalName())) {
                        checkpointName = reader.getElementText();
                    } else if (reader.getLocalName().startsWith(lookupStrings[7])) {
                        measurementStarted = true;
                    } else if (measurementStarted) {
                        // Any other element inside the block is a measurement stored under its
                        // local name; getElementText throws XMLStreamException if it has child
                        // elements.
                        String measurementName = reader.getLocalName();
                        scenario.addMeasurement(timePeriod, checkpointId, checkpointName, measurementName, reader.getElementText());
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    if (reader.getLocalName().startsWith(lookupStrings[6])) {
                        measurementStarted = false;
                    }
                    break;
                }
            }
        } finally {
            // Runs even when parsing throws, so the stream reaches FileUtil.close on every exit.
            FileUtil.close(stream);
        }
    }

    private Date parseDate(String timePeriod) throws ParseException {
        TimeZone zone = findTimeZone(timePeriod);
        // The zone must be set before parse because the text is read in it; with no match the
        // lookupStrings[0] id is used, and TimeZone.getTimeZone gives GMT for an unknown id.
        dateFormat.setTimeZone(zone != null ? zone : TimeZone.getTimeZone(lookupStrings[0]));
        Date result = dateFormat.parse(timePeriod);
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(true);
        calendar.setTime(result);
        return calendar.getTime();
    }

    private TimeZone findTimeZone(String date) {
        // HashMap allows a null key, so a missing attribute passes here and then fails at the
        // matcher with a NullPointerException.
        TimeZone timezone = zoneCache.get(date);
        if (timezone != null) {
            return timezone;
        }
        Pattern pattern = Pattern.compile(lookupStrings[10]);
        Matcher matcher = pattern.matcher(date);
        if (matcher.find()) {
            // The zone id is the lookupStrings[9] prefix followed by capture groups 1 and 2 joined
            // with no separator.
            String tz = new StringBuilder(lookupStrings[9]).append(matcher.group(1)).append(matcher.group(2)).toString();
            timezone = TimeZone.getTimeZone(tz);
            zoneCache.put(date, timezone);
            return timezone;
        }
        return null;
    }

    private static final String[] lookupStrings;

    // string table, each entry masked with a five-character XOR key
    static {
        // Entries are read by index throughout the class, so reordering this array changes which
        // name each lookup uses.
        lookupStrings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * XOR is its own inverse: each char is XOR-ed with a key chosen by position mod 5 (12, 22, 39,
     * 56, 65, then repeating), so a 7-char input uses 12, 22, 39, 56, 65, 12, 22; the result is
     * interned.
     */
    private static String decode(String value) {
        char[] masked = value.toCharArray();
        for (int counter = 0; counter < masked.length; counter++) {
            masked[counter] = (char) (
                    masked[counter]
                            ^
                            ((counter % 5) == 0 ? 12
                                    : ((counter % 5) == 1 ? 22
                                      : ((counter % 5) == 2 ? 39
                                    : ((counter % 5) == 3 ? 56 : 65))))
            );
        }
        return new String(masked).intern();
    }
}
