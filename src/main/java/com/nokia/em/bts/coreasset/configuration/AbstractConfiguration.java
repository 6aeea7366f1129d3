/*
 * Provides the shared base for configuration objects: a string-to-string settings map guarded by a
 * modifiable flag, a revision, a priority, a rate type and a list of observers. Checked setters
 * test isModifiable first, and setSetting and setSettings then call notifyListeners, which copies
 * the observer list under the object's lock and calls each observer outside it. toXml builds a DOM
 * document, asks the subclass's buildNode for a root, appends one child element per setting
 * through createValueElement and serialises the result with FileArchiveTool. Message and name
 * strings come from a static table filled once at class load through decode.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.tool.FileArchiveTool;
import com.nokia.em.bts.rp.master.ConfigurationKey;
import com.nokia.em.poseidon.util.FloatUtils;

/**
 * Subclasses supply snapshot, applyTo and buildNode, and must call setModifiable(true) before any
 * checked setter can succeed, because modifiable starts false.
 */
public abstract class AbstractConfiguration implements Config {

    public static final String XML_NAME_ONE;

    public static final String XML_NAME_TWO;

    public static final String XML_NAME_THREE;

    public static final String XML_NAME_FOUR;

    public static final String XML_NAME_FIVE;

    public static final String XML_NAME_SIX;

    public static final String XML_NAME_SEVEN;

    public static final String XML_NAME_EIGHT;

    public static final String XML_NAME_NINE;

    public static final String XML_NAME_TEN;

    /**
     * Taken from btsContext in the constructor; it is null when the context passed in is null.
     */
    protected final BtsConnection btsConnection;

    protected final BtsContext btsContext;

    protected static final String XML_NAME_ELEVEN;

    @Override
    public final Vector<ConfigurationObserver> getListeners() {
        // Returns the live vector, not a copy, so a caller that changes it directly bypasses the
        // null and duplicate checks in addListener.
        return listeners;
    }

    private Node appendSettings(final Document doc) {

        // The root comes from the subclass; when it is null or there are no settings, it is
        // returned as is with no children added.
        final Node ret = buildNode(doc);
        if (settings.size() > 0 && ret != null) {
            for (final Iterator<String> i = settingKeys(); i.hasNext();) {
                final String key = i.next();
                final String settingValue = getSetting(key);
                try {
                    // createElement throws DOMException for a key that is not a legal XML name, so
                    // that one setting is logged and skipped while the rest are still appended.
                    // Values here are Strings, so key a with value 1 becomes <a>1</a>.
                    final Node sNode = createValueElement(doc, key, settingValue);
                    ret.appendChild(sNode);
                } catch (DOMException dme) {
                    logger.debug(stringTable[24] + key + stringTable[25] + settingValue, dme);
                }
            }
        }
        return ret;
    }

    @Override
    abstract public Object snapshot();

    @Override
    public Iterator<String> settingKeys() {
        // Iterates the live key set, so settings changed during the iteration can make the
        // iterator fail.
        return settings.keySet().iterator();
    }

    @Override
    public String getSetting(final String key) {
        return settings.get(key);
    }

    @Override
    public Map<String, String> copySettings() {
        // Shallow copy: changes to the returned map do not reach this configuration, and later
        // changes here do not reach the copy.
        return new HashMap<String, String>(settings);
    }

    @Override
    public void setSetting(final String key, final String value) {

        // Because modifiable starts false, this throws until a subclass enables modification.
        if (!isModifiable()) {
            throw new UnsupportedOperationException(stringTable[3]);
        }
        settings.put(key, value);

        // Observers are notified after the put, so they already see the new value.
        notifyListeners();
    }

    @Override
    public void putSetting(final String key, final String value) {
        // Same check as setSetting but no notification follows, so observers learn of the change
        // only from a later notify call.
        if (!isModifiable()) {
            throw new UnsupportedOperationException(stringTable[22]);
        }
        settings.put(key, value);
    }

    @Override
    public void setSettings(final Map<String, String> settings) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(stringTable[20]);
        }
        // Stores the caller's map itself rather than a copy, so later setSetting calls write into
        // that map and the caller's own changes show up here.
        replaceSettings(settings);
        notifyListeners();
    }

    @Override
    public void putAllSettings(final Map<String, String> settings) {
        // Copies every entry into the current map without notifying listeners.
        this.settings.putAll(settings);
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }

    protected void setModifiable(final boolean modifiable) {
        this.modifiable = modifiable;
    }

    protected void replaceSettings(final Map<String, String> settings) {
        this.settings = settings;
    }

    abstract void applyTo(Config config);

    @Override
    public String toXml() {

        final String ret;

        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            final DocumentBuilder builder = factory.newDocumentBuilder();

            final Document doc = builder.newDocument();

            final Node element = appendSettings(doc);

            // Uses whatever node appendSettings returned, which is the subclass root with the
            // setting elements attached.
            ret = FileArchiveTool.toXmlString(element);
        } catch (Exception e) {
            // Any failure in building or serialising is logged and reported to the caller as an
            // empty string, never as an exception.
            logger.error(stringTable[26], e);
            return "";
        }

        return ret;
    }

    public final void setRatType(final ConfigurationKey ratType) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(stringTable[23]);
        }
        // Unlike setRatType, assignRatType skips the modifiable check so subclasses can set the
        // type while the object is read-only.
        assignRatType(ratType);
    }

    protected final void assignRatType(final ConfigurationKey ratType) {
        this.ratType = ratType;
    }

    @Override
    public final ConfigurationKey getRatType() {
        return ratType;
    }

    /**
     * The constructor replaces this HashMap with a Hashtable, which throws NullPointerException on
     * null keys or values, so setSetting with a null value fails unless replaceSettings has
     * installed another map.
     */
    protected Map<String, String> settings = new HashMap<String, String>();

    protected abstract Node buildNode(Document doc);

    protected void setRevision(final int revision) {
        this.revision = revision;
    }

    /**
     * Maps each listed code to its own table entry, for example typeNameFor(48) returns
     * stringTable[12], while any code not listed, such as 7, returns stringTable[19].
     */
    protected static String typeNameFor(final int ratType) {
        // Unknown values fall back to the default name
        switch (ratType) {

        case 3:
            return stringTable[11];

        case 4:
            return stringTable[16];

        case 5:
            return stringTable[18];

        case 10:
            return stringTable[17];

        case 11:
            return stringTable[13];

        case 12:
            return stringTable[15];

        case 13:
            return stringTable[10];

        case 14:
            return stringTable[14];

        case 48:
            return stringTable[12];

        case 78:
            return stringTable[9];
        }

        return stringTable[19];
    }

    protected final Element createValueElement(final Document doc, final String name,
            final Object value) {

        // A value equal to its type's sentinel yields an element with no text child; any other
        // value gets one text child holding its string form.
        final Element ret = doc.createElement(name);
        final Node textElt;

        if (value instanceof String) {
            final String stringValue = (String) value;
            // A String equal to stringTable[7] is treated like the numeric sentinels and leaves
            // the element empty.
            if (stringTable[7].equals(stringValue)) {
                return ret;
            }
            textElt = doc.createTextNode(stringValue);
        }
        else if (value instanceof Integer) {
            final Integer intValue = (Integer) value;
            // Integer -1 gives an empty element, while Integer 5 gives one whose text is 5; the
            // Long branch below follows the same rule with -1L.
            if (intValue.intValue() == -1) {
                return ret;
            }

            textElt = doc.createTextNode(intValue.toString());
        }
        else if (value instanceof Float) {
            final Float floatValue = (Float) value;
            // When FloatUtils.differs reports that the value does not differ from -1.0, the
            // element is left empty.
            if (!FloatUtils.differs(floatValue.floatValue(), -1.0)) {
                return ret;
            }

            textElt = doc.createTextNode(floatValue.toString());

        }
        else if (value instanceof Long) {
            final Long longValue = (Long) value;
            if (longValue.longValue() == -1L) {
                return ret;
            }

            textElt = doc.createTextNode(longValue.toString());
        }
        else {

            // Any other type, including null, which matches no instanceof test, produces an
            // element holding an empty text node.
            textElt = doc.createTextNode("");

        }

        ret.appendChild(textElt);

        return ret;
    }

    private int revision;

    private int priority;

    private final Vector<ConfigurationObserver> listeners;

    protected ConfigurationKey ratType;

    private boolean modifiable = false;

    public AbstractConfiguration(final BtsContext btsContext, final int revision,
            final int priority) {

        final BtsConnection btsConn;

        if (btsContext != null) {
            // A null context is allowed and leaves btsConnection null.
            btsConn = btsContext.getBTSConnection();
        }
        else {
            btsConn = null;
        }

        this.btsConnection = btsConn;

        this.revision = revision;

        this.priority = priority;

        listeners = new Vector<ConfigurationObserver>(10);

        this.btsContext = btsContext;

        // Replaces the field's HashMap initializer; Hashtable methods are synchronized on the map.
        settings = new Hashtable<String, String>(10);
    }

    @Override
    public final synchronized void addListener(final ConfigurationObserver listener) {

        // Null listeners are ignored, and contains compares with equals, so an equal listener is
        // never stored twice.
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)){
            logger.debug(stringTable[1]);
            return;
        }
        listeners.addElement(listener);

        logger.trace(stringTable[0] + listeners.size() + stringTable[2]);

    }
    /**
     * getClass returns the runtime subclass, so log output is attributed to the concrete
     * configuration type.
     */
    private Logger logger = Logger.getLogger(getClass());

    /*
     * Strings are kept XOR-obfuscated and decoded once when the class is loaded.
     */
    static {
        XML_NAME_FIVE = decode("");
        XML_NAME_FOUR = decode("");
        XML_NAME_ELEVEN = decode("");
        XML_NAME_EIGHT = decode("");
        XML_NAME_NINE = decode("");
        XML_NAME_TEN = decode("");
        XML_NAME_THREE = decode("");
        XML_NAME_SIX = decode("");
        XML_NAME_ONE = decode("");
        XML_NAME_SEVEN = decode("");
        XML_NAME_TWO = decode("");

        // Holds 27 entries, matching the indexes 0 through 26 used in this class.
        final String[] stringTable2 = new String[27];
        for (int i = 0; i < stringTable2.length; i++) {
            stringTable2[i] = decode("");
        }
        stringTable = stringTable2;
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, cycling 20, 127, 120,
     * 50, 63, so the character at index 7 uses 120; applying the same key again restores the
     * original character.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 127;
                break;
            case 2:
                key = 120;
                break;
            case 3:
                key = 50;
                break;
            default:
                key = 63;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every decoded string share one canonical instance.
        return new String(chars).intern();
    }

    private static final String[] stringTable;

    public static boolean skipChecks;

    @Override
    public final void notifyListeners() {
        final Vector<ConfigurationObserver> temp;

        synchronized (this) {
            // The copy is taken under the same lock as addListener and removeListener, so it is
            // consistent, and callbacks then run without holding it, so an observer may add or
            // remove listeners without disturbing this loop.
            temp = (Vector<ConfigurationObserver>) getListeners().clone();
        }

        final int size = temp.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final ConfigurationObserver o = temp.elementAt(i);
                /*
                 * Put this in try to make sure all listeners will be notified
                 */
                try{
                    o.configurationChanged(this);
                }
                catch(Exception e){
                    logger.error(stringTable[4] , e);
                }
            }
        }
    }

    @Override
    public final void notifyCleared() {

        final Vector<ConfigurationObserver> temp;

        synchronized (this) {
            // Same copy-then-call pattern as notifyListeners, and a failing observer does not stop
            // the rest.
            temp = (Vector<ConfigurationObserver>) getListeners().clone();
        }

        final int size = temp.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final ConfigurationObserver o = temp.elementAt(i);
                /*
                 * Put this in try to make sure all listeners will be notified
                 */
                try{
                    o.configurationCleared();
                }
                catch(Exception e){
                    logger.error(stringTable[6] , e);
                }


            }
        }

    }

    @Override
    public final void notifyRangeChanged(final int first, final int last) {

        final Vector<ConfigurationObserver> temp;

        synchronized (this) {
            // Same copy-then-call pattern as notifyListeners; first and last are passed through
            // unchanged.
            temp = (Vector<ConfigurationObserver>) getListeners().clone();
        }

        final int size = temp.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final ConfigurationObserver o = temp.elementAt(i);
                /*
                 * Put this in try to make sure all listeners will be notified
                 */
                try{
                    o.rangeChanged(first, last);
                }
                catch(Exception e){
                    logger.error(stringTable[21] , e);
                }
            }
        }

    }

    @Override
    public final void notifyPairChanged(final int id, final int subId) {

        final Vector<ConfigurationObserver> temp;

        synchronized (this) {
            // Same copy-then-call pattern as notifyListeners; id and subId are passed through
            // unchanged.
            temp = (Vector<ConfigurationObserver>) getListeners().clone();
        }

        final int size = temp.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {

                final ConfigurationObserver o = temp.elementAt(i);
                /*
                 * Put this in try to make sure all listeners will be notified
                 */
                try{
                    o.pairChanged(id, subId);
                }
                catch(Exception e){
                    logger.error(stringTable[5] , e);
                }

            }
        }

    }

    @Override
    public final synchronized void removeListener(final ConfigurationObserver listener) {

        if (listener != null) {
            // removeElement drops the first equal entry, which is the only one when listeners were
            // added through addListener.
            listeners.removeElement(listener);
        }
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final void setPriority(final int priority) {
        // Unlike the revision and rate type setters, priority can change even when the object is
        // not modifiable.
        this.priority = priority;
    }

    @Override
    public final int getRevision() {
        return revision;
    }


    @Override
    public final void setRevisionChecked(final int revision) {
        // The protected setRevision skips this check; this public entry point enforces it.
        if (!isModifiable()) {
            throw new UnsupportedOperationException(stringTable[8]);
        }
        setRevision(revision);

    }

    @Override
    public void clearListeners() {
        // Not synchronized on this, but Vector.clear locks the vector itself, and a notify loop
        // already under way keeps its own copy of the list.
        listeners.clear();
    }
}
