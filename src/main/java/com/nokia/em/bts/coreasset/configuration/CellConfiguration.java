/*
 * Holds the flat settings of one cell and carrier configuration: numbers, label, bandwidth, power
 * level, mode, and enabled and disabled feature ids. It writes them out as a DOM element and
 * activates or deactivates them on the BTS through ActivateTask and DeactivateTask. An object is
 * either unmodifiable, and then it may be activated, copied and asked for its cell from the site
 * model, or modifiable, and then it may be bound to a parent cell and carriers. Each method checks
 * that state first and throws UnsupportedOperationException on the wrong one. The class's tag and
 * message strings are kept in encoded form and decoded once, when the class loads.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configuration of a cell and carrier together with its enabled and disabled
 * features and its bindings to carriers and cell.
 */
public class CellConfiguration extends AbstractConfiguration implements
        CoreAssetConfigView {

    /**
     * Filled in index order by the static block below. Each index serves as a fixed tag name or
     * message in the rest of the class, so the order of that block must not change.
     */
    private static final String[] tagNames = new String[37];

    static {
        // The counter must end at 37, the array size; one more entry would throw
        // ArrayIndexOutOfBoundsException during class initialisation.
        int tagPos = 0;
        tagNames[tagPos++] = decode(""); // 0
        tagNames[tagPos++] = decode(""); // 1
        tagNames[tagPos++] = decode(""); // 2
        tagNames[tagPos++] = decode(""); // 3
        tagNames[tagPos++] = decode(""); // 4
        tagNames[tagPos++] = decode(""); // 5
        tagNames[tagPos++] = decode(""); // 6
        tagNames[tagPos++] = decode(""); // 7
        tagNames[tagPos++] = decode(""); // 8
        tagNames[tagPos++] = decode(""); // 9
        tagNames[tagPos++] = decode(""); // 10
        tagNames[tagPos++] = decode(""); // 11
        tagNames[tagPos++] = decode(""); // 12
        tagNames[tagPos++] = decode(""); // 13
        tagNames[tagPos++] = decode(""); // 14
        tagNames[tagPos++] = decode(""); // 15
        tagNames[tagPos++] = decode(""); // 16
        tagNames[tagPos++] = decode(""); // 17
        tagNames[tagPos++] = decode(""); // 18
        tagNames[tagPos++] = decode(""); // 19
        tagNames[tagPos++] = decode(""); // 20
        tagNames[tagPos++] = decode(""); // 21
        tagNames[tagPos++] = decode(""); // 22
        tagNames[tagPos++] = decode(""); // 23
        tagNames[tagPos++] = decode(""); // 24
        tagNames[tagPos++] = decode(""); // 25
        tagNames[tagPos++] = decode(""); // 26
        tagNames[tagPos++] = decode(""); // 27
        tagNames[tagPos++] = decode(""); // 28
        tagNames[tagPos++] = decode(""); // 29
        tagNames[tagPos++] = decode(""); // 30
        tagNames[tagPos++] = decode(""); // 31
        tagNames[tagPos++] = decode(""); // 32
        tagNames[tagPos++] = decode(""); // 33
        tagNames[tagPos++] = decode(""); // 34
        tagNames[tagPos++] = decode(""); // 35
        tagNames[tagPos++] = decode(""); // 36
    }

    static {
        // These finals are declared below without initialisers. Java requires this static block to
        // assign each of them exactly once, and it does.
        lookupKey12 = decode("");
        lookupKey18 = decode("");
        lookupKey9 = decode("");
        lookupKey3 = decode("");
        lookupKey15 = decode("");
        lookupKey2 = decode("");
        lookupKey13 = decode("");
        lookupKey19 = decode("");
        lookupKey10 = decode("");
        lookupKey8 = decode("");
        lookupKey6 = decode("");
        lookupKey7 = decode("");
        lookupKey5 = decode("");
        lookupKey14 = decode("");
        lookupKey4 = decode("");
        lookupKey17 = decode("");
        lookupKey11 = decode("");
        lookupKey1 = decode("");
        lookupKey16 = decode("");
    }
    protected static final String lookupKey12 ;
    protected static final String lookupKey18 ;
    protected static final String lookupKey9 ;
    protected static final String lookupKey3 ;
    protected static final String lookupKey15 ;
    protected static final String lookupKey2 ;
    protected static final String lookupKey13 ;
    protected static final String lookupKey19 ;
    protected static final String lookupKey10 ;
    protected static final String lookupKey8 ;
    protected static final String lookupKey6 ;
    protected static final String lookupKey7 ;
    protected static final String lookupKey5 ;
    protected static final String lookupKey14 ;
    protected static final String lookupKey4 ;
    protected static final String lookupKey17 ;
    protected static final String lookupKey11 ;
    protected static final String lookupKey1 ;
    protected static final String lookupKey16 ;

    /* flat */
    private int cellNumber;
    private int carrierNumber;
    private String label;
    private int bandwidth;
    private int powerLevel;
    /**
     * The list capacities set in the constructor are initial sizes only, not limits.
     */
    private List<Integer> enabledFeatures;
    private List<Integer> disabledFeatures;
    private int mode;

    /**
     * An instance logger that applyTo and the binding methods use for rejected input.
     */
    Logger logger = Logger.getLogger(getClass());

    /* Binding of site */
    private List<Carrier> sites;
    /**
     * Used only while the object is modifiable; the unmodifiable form reads its cell from the site
     * model instead.
     */
    private Cell parent;

    /**
     * Restores a stored string by XOR-ing each character with a repeating
     * five value key.
     */
    private static String decode(String encoded) {
        // The output has the same length as the input, and each character is XOR-ed with the value
        // for its position modulo 5. For example, position 7 gives 7 % 5 = 2, so the third value
        // is used, and the pattern repeats every five characters.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 121;
                break;
            case 1:
                key = 74;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 26;
                break;
            default:
                key = 81;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // intern() makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Creates a configuration with unset values.
     */
    public CellConfiguration(BtsContext context) {
        // The label defaults to tag entry 14, and every number defaults to -1.
        this(context, -1, -1, -1, tagNames[14], -1, -1,
                -1);
    }

    /**
     * Basic builder
     * 
     * @param ctx
     *            - btscontext
     * @param rev
     *            - revision
     * @param cellNumber
     *            - cell number
     * @param carrierNumber
     *            - carrier number
     */
    public CellConfiguration(BtsContext ctx, int rev, int cellNumber,
            int carrierNumber, String cellLabel, int bandwidth, int powerLevel,
            int mode) {
        // The revision and the fixed 14 go to the superclass; the feature lists start empty.
        super(ctx, rev, 14);

        this.cellNumber = cellNumber;
        this.carrierNumber = carrierNumber;
        this.label = cellLabel;
        this.bandwidth = bandwidth;
        this.powerLevel = powerLevel;
        this.mode = mode;

        enabledFeatures = new ArrayList<Integer>(20);
        disabledFeatures = new ArrayList<Integer>(10);
    }

    /**
     * Builder for creation of a modifiable copy
     * 
     * @param that
     *            - configuration to copy
     */
    private CellConfiguration(CoreAssetConfigView that) {
        // The copy gets a null context, so it has no BTS connection. Its feature lists start
        // empty, because only the scalar values are passed on.
        this(null, that.getRevision(), that.getCellNumber(), that
                .getCarrierNumber(), that.getLabel(), that.getBandwidth(),
                that.getPowerLevel(), that.getMode());
        // Being modifiable, the copy can be rebound with setParent and the site methods but cannot
        // be activated or copied again.
        setModifiable(true);
        sites = new ArrayList<Carrier>();
    }

    /**
     * Builder for a modifiable configuration identified by cell label and
     * carrier number.
     * 
     * @param cellLabel
     *            - cell label
     * @param carrier
     *            - carrier number
     */
    public CellConfiguration(String cellLabel, int carrier) {
        // The context constructor runs first, so every number is -1; only the label and the
        // carrier number are set afterwards.
        this((BtsContext) null);
        logger = Logger.getLogger(getClass());
        setLabel(cellLabel);
        setCarrierNumber(carrier);
        sites = new ArrayList<Carrier>();
        setModifiable(true);
    }

    /**
     * Builds a DOM representation of this configuration.
     * 
     * @param document
     *            root DOM
     * @return A DOM representation of this configuration
     */
    @Override
    protected final Node buildNode(final Document document) {

        // Children are written in a fixed order: revision, cell number, carrier number, label,
        // power level, bandwidth and mode. The last three go through tagName, then comes a feature
        // list element.
        Element currentNode = document.createElement(tagNames[23]);
        currentNode.appendChild(createValueElement(document, tagNames[22],
                getRevision()));
        currentNode.appendChild(createValueElement(document, tagNames[19],
                getCellNumber()));
        currentNode.appendChild(createValueElement(document, tagNames[15],
                getCarrierNumber()));
        currentNode.appendChild(createValueElement(document, tagNames[18],
                getLabel()));
        currentNode.appendChild(createValueElement(document, tagNames[17],
                tagName(powerLevel)));
        currentNode.appendChild(createValueElement(document, tagNames[21],
                tagName(bandwidth)));
        currentNode.appendChild(createValueElement(document, tagNames[25],
                tagName(mode)));
  
        Element featuresList = document.createElement(tagNames[24]);
        // Only features 45 and 44 are written, in that order, each as an empty element. Other
        // enabled features and all disabled features are left out.
        if (hasFeature(45)) {
            featuresList
                    .appendChild(document.createElement(tagNames[16]));
        }
        if (hasFeature(44)) {
            featuresList.appendChild(document
                    .createElement(tagNames[20]));
        }
        currentNode.appendChild(featuresList);
        return currentNode;
    }

    /**
     * Translates bandwidth, power level and mode constants to tag names.
     * 
     * @param id
     *            constant to translate
     * @return flat string representing the constant
     */

    protected static final String tagName(final int id) {
        // Any unlisted constant, including the unset -1, maps to entry 3. For example, a power
        // level of 52 gives entry 8, and a mode of -1 gives entry 3.
        switch (id) {
        case 27:
            return tagNames[11];
        case 28:
            return tagNames[2];
        case 44:
            return tagNames[10];
        case 45:
            return tagNames[0];
        case 52:
            return tagNames[8];
        case 53:
            return tagNames[9];
        case 54:
            return tagNames[4];
        case 55:
            return tagNames[7];
        case 57:
            return tagNames[5];
        case 58:
            return tagNames[1];
        case 62:
            return tagNames[6];
        default:
            return tagNames[3];
        }
    }

    /**
     * Sets bandwidth.
     * 
     * @param bandwidth
     *            bandwidth
     */
    protected final void setBandwidth(final int bandwidth) {
        this.bandwidth = bandwidth;
    }

    /**
     * Sets desired power level.
     * 
     * @param powerLevel
     *            power level
     */
    protected final void setPowerLevel(final int powerLevel) {
        this.powerLevel = powerLevel;
    }

    /**
     * adds an enabled feature
     * 
     * @param feature
     *            - feature to be set
     */
    protected final void addFeature(final int feature) {
        // Unlike addDisabledFeature, this does not check for duplicates; hasFeature is true as
        // soon as one copy is present.
        enabledFeatures.add(feature);
    }

    /**
     * Sets carrier number
     * 
     * @param carNum
     *            - carrier number
     */
    protected final void setCarrierNumber(final int carNum) {
        carrierNumber = carNum;
    }

    /**
     * Sets cell number
     * 
     * @param cellNumber
     *            - cell number
     */
    protected final void setCellNumber(final int cellNumber) {
        this.cellNumber = cellNumber;
    }
    
    
    protected final void setMode(final int mode) {
        this.mode = mode;
    }    

    /**
     * adds a disabled feature unless it is already present
     * 
     * @param feature
     *            - feature to be set
     */
    protected final void addDisabledFeature(final int feature) {
        // Boxing first makes contains compare by value, so adding the same id twice leaves one
        // entry.
        final Integer toAdd = feature;
        if (!disabledFeatures.contains(toAdd)) {
            disabledFeatures.add(toAdd);           
        }
    }

    /**
     * removes disabled feature
     * 
     * @param feature
     *            - feature to be updated
     */
    protected final void removeDisabledFeature(final int feature) {
        // The Integer cast selects remove(Object). Without it, remove(int) would treat the feature
        // id as an index: removing feature 3 would drop the fourth element or throw.
        disabledFeatures.remove((Integer) feature);
    }

    /**
     * copies the settings of another configuration into this one
     * 
     * @param toApply
     *            - configuration to copy from
     */
    @Override
    protected final void applyTo(final Config toApply) {
        // The instanceof test is also false for null, so a null source is logged and ignored here.
        if (!(toApply instanceof CellConfiguration)) {
            logger.error(tagNames[34] + toApply);
            return;
        }
        try {
            if (null != toApply) {
                CellConfiguration source = (CellConfiguration) toApply;
                // Settings are applied one at a time, so an exception part way leaves the earlier
                // ones changed. It is logged, not rethrown.
                setBandwidth(source.getBandwidth());
                setPowerLevel(source.getPowerLevel());
                setCarrierNumber(source.getCarrierNumber());
                setCellNumber(source.getCellNumber());
                // The list is copied, so later changes to the source's features do not reach this
                // object. Label, disabled features, parent and sites are not taken from the
                // source.
                this.enabledFeatures = new ArrayList<Integer>(source.enabledFeatures);
                this.mode = source.getMode();
                this.replaceSettings(source.copySettings());
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * updates cell label
     * 
     * @param label
     *            - label to be set
     */
    @Override
    public final void setLabel(final String label) {
        this.label = label;
    }

    /**
     * gets cell number value
     * 
     */
    @Override
    public final int getCellNumber() {
        return cellNumber;
    }

    /**
     * gets all of the features that have been disabled.
     * 
     * @return a list (possibly empty) of the disabled feature ids
     */
    @Override
    public final List<Integer> getDisabledFeatures() {
        return disabledFeatures;
    }

    /**
     * gets carrier number
     * 
     */
    @Override
    public final int getCarrierNumber() {
        return carrierNumber;
    }

    /**
     * gets cell label
     * @return label associated with cell
     */
    @Override
    public final String getLabel() {
        return label;
    }

    /**
     * Changes activation state asynchronously. Only allowed on an
     * unmodifiable configuration, otherwise UnsupportedOperationException is
     * thrown.
     * 
     * @param callback
     *            - callback to be called after performing activation
     */
    @Override
    public void activate(final ConfigCallback callback) {
        if (isModifiable()) {
            throw new UnsupportedOperationException(
                    tagNames[31]);
        }

        // The task runs asynchronously, and this method returns before the BTS answers; all
        // outcomes go to the callback.
        new ActivateTask(this, callback).start();
    }

    /**
     * Changes deactivation state asynchronously. Only allowed on an
     * unmodifiable configuration, otherwise UnsupportedOperationException is
     * thrown.
     * 
     * @param callback
     *            - callback to be called after performing deactivation
     */
    @Override
    public void deactivate(final ConfigCallback callback) {
        if (isModifiable()) {
            throw new UnsupportedOperationException(tagNames[33]);
        }

        // Mirrors activate, using DeactivateTask.
        new DeactivateTask(this, callback).start();
    }

    /**
     * checks if the cell has a given feature set
     * @param feature - feature to check for
     * @return true if feature is set and false otherwise
     */
    @Override
    public final boolean hasFeature(final int feature) {
        // The int is boxed, so contains compares by value.
        return enabledFeatures.contains(feature);
    }

    /**
     * gets the power level
     * @return an integer which is the power level
     */
    @Override
    public final int getPowerLevel() {
        return powerLevel;
    }

    /**
     * gets the carrier bandwidth
     * @return the carrier bandwidth as an integer
     */
    @Override
    public final int getBandwidth() {
        return bandwidth;
    }

    @Override
    public final int getMode() {
        return mode;
    } 
    
    /**
     * Makes a modifiable copy of this configuration with the same revision,
     * cell and carrier numbers, label, bandwidth, power level and mode. Only
     * allowed on an unmodifiable configuration.
     * 
     * @return a copy of this object
     */
    @Override
    public CoreAssetConfigView copyConfig() {
        // Only an unmodifiable configuration can be copied, so a copy cannot itself be copied.
        if (isModifiable()) {
            throw new UnsupportedOperationException(tagNames[13]);
        }
        return new CellConfiguration(this);
    }

    @Override
    public void setSites(List<Carrier> sites) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(tagNames[27]);
        }
        if (null != sites) {
            // The caller's list is stored, not copied, so unlink and removeSite change that same
            // list. A null list is logged and ignored, and the previous list stays.
            this.sites = sites;
        } else {
            logger.error(tagNames[26]);
        }
    }

    @Override
    public void addSite(Carrier site) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(tagNames[29]);
        }
        if (null != site) {
            // Duplicates are not checked, so the same carrier can be added twice.
            sites.add(site);
        } else {
            logger.error(tagNames[30]);
        }
    }

    @Override
    public void removeSite(Carrier site) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(tagNames[28]);
        }
        // Removes the first equal element; nothing happens if the carrier is not in the list.
        sites.remove(site);
    }

    @Override
    public void unbindSite(int carrierNumber) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(tagNames[32]);
        }
        // The carrier is looked up in the site model, not in the local list. If the carrier is not
        // bound to this very object, findSite returns null, and removeSite is given null.
        removeSite(findSite(carrierNumber));
    }

    @Override
    public Carrier findSite(int carrierNumber) {
        // The carrier counts only if its link for this revision is this exact object, compared
        // with ==. A copy with the same revision does not match.
        final Carrier c = ConfigEntry.getSite().getCarrier(carrierNumber);
        if (c != null && c.findLink(getRevision()) == this) {
            return c;
        }
        return null;
    }

    @Override
    public List<Carrier> getBoundSites() {
        // Scans every carrier of the site model with the same identity test as findSite. The
        // result is a new list; it is empty when nothing is bound.
        List<Carrier> result = new ArrayList<Carrier>();
        for (Carrier site : ConfigEntry.getSite().getCarriers()) {
            if (site.findLink(getRevision()) == this) {
                result.add(site);
            }
        }
        return result;
    }

    @Override
    public void setParent(Cell parent) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(tagNames[36]);
        }
        if (null != parent) {
            // A null parent is logged and ignored, and the previous parent stays.
            this.parent = parent;
        } else {
            logger.error(tagNames[35]);
        }
    }

    @Override
    public Cell getParent() {
        // An unmodifiable configuration looks its cell up in the site model by cell number on
        // every call. A modifiable one returns what setParent stored, which is null before that
        // call and after unlink.
        if (!isModifiable()) {
            return ConfigEntry.getSite().getCell(getCellNumber());
        }
        return parent;
    }

    @Override
    public void unlink() {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(tagNames[12]);
        }
        parent = null;
        // Clears the stored list itself, which may be the list passed to setSites.
        sites.clear();
    }

    @Override
    public Object snapshot() {
        // Delegates to copyConfig, so it throws on a modifiable configuration and returns a new
        // modifiable copy otherwise.
        return copyConfig();
    }
}
