/*
 * Holds one carrier's configuration and plays two roles, chosen by the inherited modifiable flag.
 * A non-modifiable instance keeps page and link ids in pIndices and lIndices and resolves them on
 * demand against ConfigEntry.getSite(). A modifiable instance, built by copy() or the id-only
 * constructor, keeps Cell and CoreAssetConfigView objects in pList and lList plus its own Site,
 * and only such an instance accepts the public setters and add/remove calls, which notify
 * listeners. buildNode writes the fields to a DOM element, and startTask or stopTask, allowed only
 * when not modifiable, hand a BTS command to StartTask or StopTask, which end by blocking in
 * waitForHardware.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BtsConfiguration extends AbstractConfiguration implements Carrier {

    /**
     * Each TEXT_ constant is assigned once in the static initializer from the named table, in the
     * fixed order listed at its end.
     */
    protected static final String TEXT_01;
    protected static final String TEXT_02;
    protected static final String TEXT_03;
    protected static final String TEXT_04;
    protected static final String TEXT_05;
    protected static final String TEXT_06;
    protected static final String TEXT_07;
    protected static final String TEXT_08;
    protected static final String TEXT_09;
    protected static final String TEXT_10;
    protected static final String TEXT_11;
    protected static final String TEXT_12;
    protected static final String TEXT_13;
    protected static final String TEXT_14;
    protected static final String TEXT_15;
    protected static final String TEXT_16;
    protected static final String TEXT_17;
    protected static final String TEXT_18;
    protected static final String TEXT_19;
    protected static final String TEXT_20;
    protected static final String TEXT_21;
    /**
     * Both lists are Vectors, and every iterating or copying method below also locks on the list
     * object itself.
     */
    private List<Integer> pIndices;
    private List<Integer> lIndices;
    private int bandwidth;
    private int siteId;
    private int sectorId;
    private int carrierId;
    private String label;
    private int priority2;
    private int state;
    /**
     * Written by buildNode as one child element per entry; the array reference is stored and
     * returned as is, so no copy is made.
     */
    private int[] values;
    private ConfigNode owner;

    // Used only in snapshot mode
    private List<Cell> pList;
    private List<CoreAssetConfigView> lList;
    private Site site;

    private int id;

    /**
     * Builds an instance whose id, site, bandwidth, carrier, state and priority2 are all -1 and
     * whose label is messages[3].
     */
    public BtsConfiguration(final BtsContext btsContext) {

        this(btsContext, -1, -1, -1, -1, messages[3], -1, -1);
    }

    /**
     * Creates a new carrier configuration from the given values.
     */
    public BtsConfiguration(final BtsContext btsContext, final int id, final int siteId,
            final int bandwidth, final int carrierId, final String label, final int state,
            final int priority2) {

        super(btsContext, id, 5);

        // sectorId is not a constructor parameter, so every new instance starts at -1 until
        // assignSectorId or setSectorId changes it.
        assignSectorId(-1);
        this.id = id;
        log = Logger.getLogger(getClass());

        this.siteId = siteId;
        this.bandwidth = bandwidth;
        this.carrierId = carrierId;

        pIndices = new Vector<Integer>();
        lIndices = new Vector<Integer>();
        this.label = label;
        this.state = state;
        this.priority2 = priority2;
        // An empty array makes buildNode emit an empty container element rather than fail on a
        // null array.
        this.values = new int[0];
    }

    /**
     * Builds the modifiable copy returned by copy(), using a null context and the source's scalar
     * fields; pIndices and lIndices stay the fresh empty Vectors from the delegated constructor.
     */
    private BtsConfiguration(Carrier carrier) {
        this(null, carrier.getId(), carrier.getSiteId(), carrier.getBandwidth(),
                carrier.getCarrierId(), carrier.getLabel(), carrier.getState(), carrier
                        .getPriority2());
        // setValues stores the source's array reference, so the copy and the source share one
        // values array.
        this.setValues(carrier.getValues());
        this.setOwner(carrier.getOwner());
        this.replaceSettings(carrier.copySettings());
        this.assignSectorId(carrier.getSectorId());
        // These lists exist only on modifiable instances, and clearChildren relies on them being
        // non-null together.
        lList = new ArrayList<CoreAssetConfigView>();
        pList = new ArrayList<Cell>();
        setModifiable(true);
    }

    /**
     * Used where only an id is known; the result is modifiable from the start and has empty page
     * and link lists.
     */
    public BtsConfiguration(final int id) {
        this(null, id, -1, -1, -1, messages[3], -1, -1);
        this.id = id;
        lList = new ArrayList<CoreAssetConfigView>();
        pList = new ArrayList<Cell>();
        setModifiable(true);
    }

    @Override
    protected final Node buildNode(final Document doc) {
        // With skipChecks false the loop below alternates between a bound check and one body step,
        // so it visits values[0] up to values[length-1] in order.
        boolean loop = !skipChecks;

        int i = 0;
        Element e = null;
        e = doc.createElement(messages[18]);

        // The children are written in a fixed order: id, then the five codes as text from
        // describeCode, then label, state and priority2 as raw values.
        e.appendChild(createValueElement(doc, messages[20], getId()));

        e.appendChild(createValueElement(doc, messages[19], describeCode(siteId)));

        e.appendChild(createValueElement(doc, messages[17], describeCode(sectorId)));

        e.appendChild(createValueElement(doc, messages[21], describeCode(bandwidth)));

        e.appendChild(createValueElement(doc, messages[16], describeCode(carrierId)));

        e.appendChild(createValueElement(doc, messages[13], getLabel()));

        e.appendChild(createValueElement(doc, messages[14], getState()));

        e.appendChild(createValueElement(doc, messages[23], getPriority2()));

        // For values {3, 7} this container gets two messages[22] children holding the text "3" and
        // "7".
        final Element carExtProps = doc.createElement(messages[15]);
        e.appendChild(carExtProps);

        for (;;) {
            if (loop) {
                if (i >= values.length) {
                    break;
                }
                loop = false;
            } else {
                Element el = doc.createElement(messages[22]);

                el.appendChild(doc.createTextNode(Integer.toString(values[i])));

                carExtProps.appendChild(el);
                i++;
                loop = true;
            }
        }

        return e;
    }

    protected final void setOwner(ConfigNode owner) {
        this.owner = owner;
    }

    /**
     * Maps the twelve listed codes to entries of messages; any other value, such as the -1
     * default, returns messages[33], so serialisation never fails on an unknown code.
     */
    protected final static String describeCode(final int code) {
        switch (code) {
            case 46:
                return messages[28];
            case 47:
                return messages[29];
            case 27:
                return messages[37];
            case 28:
                return messages[30];
            case 48:
                return messages[31];
            case 62:
                return messages[38];

            case 57:
                return messages[34];
            case 55:
                return messages[35];
            case 54:
                return messages[26];
            case 52:
                return messages[27];
            case 53:
                return messages[36];
            case 58:
                return messages[32];
            default:
                return messages[33];
        }
    }

    protected final void setBandwidth(final int bandwidth) {
        this.bandwidth = bandwidth;
    }

    protected final void setSiteId(final int siteId) {
        this.siteId = siteId;
    }

    /**
     * Sets the field without the modifiable check and without notification, unlike the public
     * setSectorId.
     */
    protected final void assignSectorId(final int sectorId) {
        this.sectorId = sectorId;
    }

    protected final void assignCarrierId(final int carrierId) {
        this.carrierId = carrierId;
    }

    /**
     * Replaces the list object, so locks taken by other methods afterwards use the new list, and a
     * null list skips removePIndex entirely.
     */
    protected final void setPIndices(final List<Integer> pIndices) {
        this.pIndices = pIndices;
    }

    protected final void setLabel(final String label) {
        this.label = label;
    }

    protected final void setState(final int state) {
        this.state = state;
    }

    protected final void setId(final int id) {
        this.id = id;
    }

    protected final void setPriority2(final int priority2) {
        this.priority2 = priority2;
    }

    protected final void setValues(final int[] values) {
        this.values = values;
    }

    /**
     * Blocks the calling thread, which StartTask and StopTask use, until
     * ConfigEntry.isHWModelReady() returns true, polling every 100 ms.
     */
    final void waitForHardware() {
        boolean loop = !skipChecks;

        log.debug(messages[9]);
        for (;;) {
            if (loop) {
                if (ConfigEntry.isHWModelReady()) {
                    break;
                }
                loop = false;
            } else {
                try {
                    Thread.sleep(100);
                    loop = true;
                } catch (final InterruptedException ignorable) {
                    log.debug(messages[8], ignorable);
                    loop = true;
                }
            }
        }
        log.debug(messages[7]);
    }

    @Override
    public final ConfigNode getOwner() {
        return owner;
    }

    @Override
    public final int getSiteId() {
        return siteId;
    }

    @Override
    public final int getBandwidth() {
        return bandwidth;
    }

    @Override
    public final int getSectorId() {
        return sectorId;
    }

    @Override
    public final int getCarrierId() {
        return carrierId;
    }

    /**
     * The contains check keeps ids added here unique, so a repeated id is ignored.
     */
    protected final void addPIndex(final int newPId) {
        if (!pIndices.contains(newPId)) {
            pIndices.add(newPId);
        }
    }

    protected final void addLIndex(final int newLId) {
        if (!lIndices.contains(newLId)) {
            lIndices.add(newLId);
        }
    }

    /**
     * Locks the list so no other locked reader sees it mid-change while the matching id is
     * removed.
     */
    protected final void removeLIndex(final int lId) {
        boolean loop = !skipChecks;

        if (lIndices != null) {
            synchronized (lIndices) {
                int i = 0;
                for (;;) {
                    if (loop) {
                        if (i >= lIndices.size()) {
                            break;
                        }
                        loop = false;
                    } else {
                        // Since addLIndex never adds an id twice, at most one entry of lIndices
                        // matches lId.
                        if (Integer.parseInt(lIndices.get(i).toString()) == lId) {
                            lIndices.remove(i);
                        }
                        i++;
                        loop = true;
                    }
                }
            }
        }
    }

    protected final void removePIndex(final int pId) {
        boolean loop = !skipChecks;

        if (pIndices != null) {
            synchronized (pIndices) {
                int i = 0;
                for (;;) {
                    if (loop) {
                        if (i >= pIndices.size()) {
                            break;
                        }
                        loop = false;
                    } else {
                        if (Integer.parseInt(pIndices.get(i).toString()) == pId) {
                            pIndices.remove(i);
                        }
                        i++;
                        loop = true;
                    }
                }
            }
        }
    }

    /**
     * Package-private so StartTask and StopTask can log through the configuration they were given.
     */
    Logger log;

    @Override
    public void startTask(final ConfigCallback btsListener, final int requestedTarget) {

        // Commands may only be sent from a non-modifiable instance; a modifiable copy throws
        // instead.
        if (isModifiable()) {
            throw new UnsupportedOperationException(messages[25]);
        }
        // Returns once the task is started; the outcome reaches btsListener through its callbacks.
        new StartTask(this, btsListener, requestedTarget).start();
    }

    @Override
    public void stopTask(final ConfigCallback btsListener, final int requestedTarget) {

        if (isModifiable()) {
            throw new UnsupportedOperationException(messages[42]);
        }
        new StopTask(this, btsListener, requestedTarget).start();
    }

    @Override
    protected final void applyTo(final Config source) {
        // Copies every scalar field, the values reference and the settings from source, but leaves
        // id, owner, site and both index lists unchanged.
        if ((source instanceof BtsConfiguration) && (source != null)) {
            try {

                BtsConfiguration tempBtsConfig = (BtsConfiguration) source;

                this.setBandwidth(tempBtsConfig.getBandwidth());
                this.assignSectorId(tempBtsConfig.getSectorId());
                this.assignCarrierId(tempBtsConfig.getCarrierId());
                this.setSiteId(tempBtsConfig.getSiteId());
                this.setLabel(tempBtsConfig.getLabel());
                this.setState(tempBtsConfig.getState());
                this.setPriority2(tempBtsConfig.getPriority2());
                this.setValues(tempBtsConfig.getValues());
                this.replaceSettings(tempBtsConfig.copySettings());
                return;

            } catch (final Exception e) {
                // With skipChecks false a failed copy is logged once and ends here; otherwise it
                // falls through to the second error log.
                log.error(e);
                if (!skipChecks) {
                    return;
                }
            }

        }
        // Reached for a null source or one that is not a BtsConfiguration; the source's string
        // form is appended to messages[41].
        log.error(new StringBuilder(messages[41]).append(source).toString());
    }

    @Override
    public final List<Integer> getLIndices() {

        List<Integer> lIndicesCopy;
        // Copying under the lock gives callers a list they can iterate and change without holding
        // the lock or altering this object.
        synchronized (lIndices) {
            lIndicesCopy = new ArrayList<Integer>(lIndices);
        }
        return lIndicesCopy;
    }

    @Override
    public final List<Integer> getPIndices() {
        List<Integer> pIndicesCopy;
        synchronized (pIndices) {
            pIndicesCopy = new ArrayList<Integer>(pIndices);
        }
        return pIndicesCopy;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final int getPriority2() {

        return priority2;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    /**
     * Returns the stored array itself, so a caller's writes change this configuration.
     */
    @Override
    public final int[] getValues() {
        return values;
    }

    @Override
    public final Site getSite() {
        // A modifiable instance answers with its own site, which stays null until setSite; any
        // other instance uses the global site.
        if (isModifiable()) {
            return site;
        }
        return ConfigEntry.getSite();
    }

    @Override
    public final void setSite(final Site site) {
        this.site = site;
    }

    @Override
    public final List<Cell> getPages() {
        boolean forloop = !skipChecks;

        List<Cell> ret = new ArrayList<Cell>(20);
        // Each id in pIndices is looked up through the state handler, ids with no cell are
        // dropped, and the rest are sorted by CellComparator.
        StateHandler curState = getSite().getStateHandler();

        synchronized (pIndices) {
            int i = 0;
            for (;;) {
                if (forloop) {
                    if (i >= pIndices.size()) {
                        break;
                    }
                    forloop = false;
                } else {
                    Cell tmpPage = curState.findCell(pIndices.get(i).intValue());
                    if (tmpPage != null) {
                        ret.add(tmpPage);
                    }
                    i++;
                    forloop = true;
                }
            }
        }

        Collections.sort(ret, CellComparator.getInstance());

        return ret;
    }

    @Override
    public Carrier copy() {
        // Only a non-modifiable instance may be copied; the copy is always modifiable.
        if (isModifiable()) {
            throw new UnsupportedOperationException(messages[40]);
        }

        return new BtsConfiguration(this);
    }

    @Override
    public void addPage(final Cell page) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[10]);
        }
        // No duplicate check is made, so adding the same page twice stores it twice.
        pList.add(page);

        // Passes the page's revision and the constant 10; links use 14 in addLink.
        notifyPairChanged(page.getRevision(), 10);
    }

    @Override
    public void removePage(final Cell page) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[47]);
        }
        if (page != null) {
            pList.remove(page);
            notifyListeners();
        }
    }

    @Override
    public void removePageById(final int pageId) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[39]);
        }
        // findPage searches pIndices and the global site, not pList; when it returns null,
        // removePage does nothing.
        removePage(findPage(pageId));
    }

    /**
     * Returns the global site's cell only when pageId is among this carrier's pIndices, and null
     * otherwise.
     */
    @Override
    public Cell findPage(final int pageId) {
        boolean forloop = !skipChecks;

        synchronized (pIndices) {
            int i = 0;
            for (;;) {
                if (forloop) {
                    if (i >= pIndices.size()) {
                        break;
                    }
                    forloop = false;
                } else {
                    if (pIndices.get(i).intValue() == pageId) {
                        return ConfigEntry.getSite().getCell(pageId);
                    }
                    i++;
                    forloop = true;
                }
            }
        }
        return null;
    }

    @Override
    public Cell findPageByName(final String pageName) {
        boolean forloop = !skipChecks;

        final Site curState = ConfigEntry.getSite();
        synchronized (pIndices) {
            int i = 0;
            for (;;) {
                if (forloop) {
                    if (i >= pIndices.size()) {
                        break;
                    }
                    forloop = false;
                } else {
                    final Cell page = curState.getCell(pIndices.get(i).intValue());
                    // A page name compares by equals, so the first id whose cell has that name
                    // wins and its cell is fetched again from the site.
                    if (page != null && page.getName().equals(pageName)) {
                        return ConfigEntry.getSite().getCell(pIndices.get(i).intValue());
                    }
                    i++;
                    forloop = true;
                }
            }
        }
        return null;
    }

    @Override
    public List<Cell> getPageList() {
        boolean forloop = !skipChecks;

        Cell tmpPage;
        if (isModifiable()) {
            // The modifiable branch returns pList itself, so callers see and can change the
            // internal list.
            return pList;
        } else {
            final List<Cell> ret = new ArrayList<Cell>();
            int i = 0;
            final Site sState = ConfigEntry.getSite(); // site state

            synchronized (pIndices) {
                for (;;) {
                    if (forloop) {
                        if (i >= pIndices.size()) {
                            break;
                        }
                        forloop = false;
                    } else {
                        final int pageId = pIndices.get(i);
                        tmpPage = sState.getCell(pageId);
                        if (tmpPage != null) {
                            ret.add(tmpPage);
                        }
                        // An id with no cell is skipped but logged with the page id and this
                        // carrier's id; with skipChecks set every id is logged.
                        if (tmpPage == null || skipChecks) {
                            log.debug(new StringBuilder(
                                    messages[44]).append(
                                    pageId).append(messages[43]).append(
                                    getId()).append(messages[45]).toString());
                        }
                        i++;
                        forloop = true;
                    }
                }
            }

            return ret;
        }
    }

    @Override
    public void addLink(final CoreAssetConfigView link) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[0]);
        }
        // Unlike getLinkList on a non-modifiable instance, this list stores the link object
        // itself, not an id.
        lList.add(link);
        notifyPairChanged(link.getRevision(), 14);
    }

    @Override
    public void removeLink(final CoreAssetConfigView link) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[2]);
        }
        if (link != null) {
            lList.remove(link);
            notifyListeners();
        }
    }

    @Override
    public void removeLinkById(final int linkId) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[24]);
        }
        // As with removePageById, the lookup goes through lIndices and the global site, and a null
        // result removes nothing.
        removeLink(findLink(linkId));
    }

    @Override
    public CoreAssetConfigView findLink(final int linkId) {
        boolean forloop = !skipChecks;

        synchronized (lIndices) {
            int i = 0;
            for (;;) {
                if (forloop) {
                    if (i >= lIndices.size()) {
                        break;
                    }
                    forloop = false;
                } else {
                    if (lIndices.get(i).intValue() == linkId) {
                        return ConfigEntry.getSite().getConfigView(linkId);
                    }
                    i++;
                    forloop = true;
                }
            }
        }
        return null;
    }

    @Override
    public List<CoreAssetConfigView> getLinkList() {
        boolean forloop = !skipChecks;

        CoreAssetConfigView tmpLink;
        if (isModifiable()) {
            return lList;
        }
        final List<CoreAssetConfigView> ret = new ArrayList<CoreAssetConfigView>();
        int i = 0;
        final Site sState = ConfigEntry.getSite(); // site state

        synchronized (lIndices) {
            for (;;) {
                if (forloop) {
                    if (i >= lIndices.size()) {
                        break;
                    }
                    forloop = false;
                } else {
                    final int linkId = lIndices.get(i).intValue();
                    tmpLink = sState.getConfigView(linkId);
                    if (tmpLink != null) {
                        ret.add(tmpLink);
                    }
                    if (tmpLink == null || skipChecks) {
                        log.debug(new StringBuilder(
                                messages[4]).append(linkId).append(messages[6]).append(
                                getId()).append(messages[5]).toString());
                    }
                    i++;
                    forloop = true;
                }
            }
        }

        return ret;
    }

    /**
     * The public form checks modifiability and notifies listeners, then delegates to
     * assignSectorId.
     */
    @Override
    public void setSectorId(final int sectorId) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[1]);
        }
        assignSectorId(sectorId);
        notifyListeners();
    }

    @Override
    public void clearChildren() {
        boolean forloop = !skipChecks;

        // Only modifiable instances have a non-null pList, so on others this method does nothing.
        if (pList != null) {
            int i = 0;

            for (;;) {
                if (forloop) {
                    if (i >= pList.size()) {
                        break;
                    }
                    forloop = false;
                } else {

                    Cell tmp = pList.get(i);
                    // Each cell is told to drop this carrier before pList is cleared, so no cell
                    // keeps a reference to it.
                    tmp.removeCarrier(this);
                    i++;
                    forloop = true;
                }
            }

            pList.clear();
            forloop = !skipChecks;

            i = 0;
            do {
                if (forloop) {
                    // The link loop runs the same way, calling removeSite(this) on each link
                    // before lList is cleared and the local site dropped.
                    if (i >= lList.size()) {
                        break;
                    }
                    forloop = false;
                } else {

                    CoreAssetConfigView temp = lList.get(i);
                    temp.removeSite(this);
                    i++;
                    forloop = true;
                }
            } while (true);
            lList.clear();

            site = null;
        }
    }

    @Override
    public void setCarrierId(final int carrierId) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(messages[46]);
        }
        assignCarrierId(carrierId);
        notifyListeners();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Combines messages[11], the id, messages[12] and the state into one string.
        return new StringBuilder(
                messages[11]).append(id).append(messages[12]).append(state).append("").toString();
    }

    @Override
    public Object snapshot() {
        // Delegates to copy(), so it throws on a modifiable instance.
        return copy();
    }

    private static final String[] messages;

    static {
        // Fills a 48-slot messages table and a 21-slot named table, one string per pass; each
        // character is XORed with one of five keys picked by its index modulo 5.
        String tmp[] = new String[48];
        String named[] = new String[21];
        int tmpint = 0;
        String tmpstr = "";
        int tmpint2 = 47;
        decrypt: for (;;) {
            char crypt[] = tmpstr.toCharArray();
            int cryptlen = crypt.length;

            int j = 0;
            while (j < cryptlen) {
                switch (j % 5) {
                    case 0: {
                        crypt[j] = (char) (crypt[j] ^ (char) 66);
                        break;
                    }
                    case 1: {
                        crypt[j] = (char) (crypt[j] ^ (char) 74);
                        break;
                    }
                    case 2: {
                        crypt[j] = (char) (crypt[j] ^ (char) 34);
                        break;
                    }
                    case 3: {
                        crypt[j] = (char) (crypt[j] ^ (char) 99);
                        break;
                    }
                    default: {
                        crypt[j] = (char) (crypt[j] ^ (char) 49);
                        break;
                    }
                }
                j++;
            }

            String secret = new String(crypt).intern();
            // tmpint2 starts at 47: passes 47 to 67 fill named[0] to named[20], pass 67 resets it
            // to -1, passes -1 to 45 fill messages[0] to messages[46], and pass 46 stores
            // messages[47] and stops.
            switch (tmpint2) {
                case 46: {
                    tmp[tmpint] = secret;
                    break decrypt;
                }
                case 67: {
                    named[tmpint2 - 47] = secret;
                    tmpstr = "";
                    tmpint2 = -1;
                    break;
                }
                default: {
                    // steps 47 to 66 fill the named constants, the others the message table
                    if (tmpint2 >= 47) {
                        named[tmpint2 - 47] = secret;
                    } else {
                        tmp[tmpint] = secret;
                        tmpint++;
                    }
                    tmpstr = "";
                    tmpint2++;
                }
            }
        }
        // The named entries are copied into the TEXT_ constants in this fixed order before the
        // message table is published.
        TEXT_10 = named[0];
        TEXT_06 = named[1];
        TEXT_21 = named[2];
        TEXT_16 = named[3];
        TEXT_20 = named[4];
        TEXT_15 = named[5];
        TEXT_01 = named[6];
        TEXT_07 = named[7];
        TEXT_19 = named[8];
        TEXT_03 = named[9];
        TEXT_12 = named[10];
        TEXT_13 = named[11];
        TEXT_02 = named[12];
        TEXT_05 = named[13];
        TEXT_18 = named[14];
        TEXT_09 = named[15];
        TEXT_14 = named[16];
        TEXT_11 = named[17];
        TEXT_08 = named[18];
        TEXT_04 = named[19];
        TEXT_17 = named[20];
        messages = tmp;
    }
}
