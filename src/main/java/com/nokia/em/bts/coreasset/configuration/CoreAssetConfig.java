/*
 * Configuration node that holds lists of cells and carriers, two sorted sets of integer IDs
 * (assigned and reserved), an index and a name. Most list operations are allowed only while the
 * node is modifiable and throw UnsupportedOperationException otherwise. duplicate works the other
 * way round: it is allowed only on a node that is not modifiable. It returns a modifiable copy
 * with the same index, name, priority and ID sets but empty cell and carrier lists. Additions and
 * removals notify listeners, and equality and hashing depend only on the revision.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CoreAssetConfig extends AbstractConfiguration implements ConfigNode {

    /**
     * Static constants are decoded once, at class initialization. The entries of strings are
     * looked up by fixed positions in the messages, names and element tags below.
     */
    protected static final String secondaryKey = decode("");
    protected static final String primaryKey = decode("");
    /**
     * TreeSets keep IDs in ascending order and ignore duplicates. With natural ordering they also
     * reject null with a NullPointerException.
     */
    private Set<Integer> assignedIds;
    private Set<Integer> reservedIds;
    private List<Cell> cells;
    private List<Carrier> carriers;
    private Logger log;
    private String name;
    private int index;
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding of the string constants.
     */
    static private String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0x00; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CoreAssetConfig(int index) {
        // Unlike the other two constructors, this one neither creates the cell and carrier lists
        // nor calls setModifiable(true).
        super(null, -1, 78);
        // The name and index get defaults first, and setIndex then replaces the index with the
        // argument.
        this.name = strings[22];
        this.index = -1;
        this.setIndex(index);
        this.assignedIds = new TreeSet<Integer>();
        this.reservedIds = new TreeSet<Integer>();
        log = Logger.getLogger(this.getClass());
    }

    /**
     * The copy constructor is reached only through duplicate. new TreeSet copies the source's ID
     * sets into fresh sets, so adding or removing IDs on the copy leaves the source's sets
     * unchanged. Cells and carriers are not copied, and the copy starts modifiable.
     */
    private CoreAssetConfig(ConfigNode node) {
        super(null, -1, node.getPriority());
        this.name = strings[4];
        this.index = -1;
        this.setIndex(node.getIndex());
        this.setName(node.getName());
        this.assignedIds = new TreeSet<Integer>(node.getAssignedIds());
        this.reservedIds = new TreeSet<Integer>(node.getReservedIds());
        this.setModifiable(true);
        log = Logger.getLogger(this.getClass());
        carriers = new ArrayList<Carrier>();
        cells = new ArrayList<Cell>();
    }

    public CoreAssetConfig(int index, String name) {
        super(null, -1, 78);
        this.name = strings[3];
        this.index = -1;
        this.setIndex(index);
        this.setName(name);
        this.assignedIds = new TreeSet<Integer>();
        this.reservedIds = new TreeSet<Integer>();
        this.setModifiable(true);
        log = Logger.getLogger(this.getClass());
        carriers = new ArrayList<Carrier>();
        cells = new ArrayList<Cell>();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object arg) {
        if (!(arg instanceof CoreAssetConfig)) {
            return false;
        }
        if (((CoreAssetConfig) arg).getRevision() == getRevision()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getRevision();
    }

    /**
     * The result is true only if the ID was present. Removing an absent ID changes nothing.
     */
    protected boolean removeReservedId(Integer id) {
        return reservedIds.remove(id);
    }

    protected boolean removeAssignedId(Integer id) {
        return assignedIds.remove(id);
    }

    protected void addReservedId(Integer id) {
        this.reservedIds.add(id);
    }

    protected void addAssignedId(Integer id) {
        this.assignedIds.add(id);
    }

    @Override
    final protected void applyTo(Config config) {
    }

    @Override
    final protected Node buildNode(Document document) {
        Element element = document.createElement(strings[12]);
        element.appendChild(this.createValueElement(document, strings[10], Integer.valueOf(this.getIndex())));
        element.appendChild(this.createValueElement(document, strings[11], this.getName()));
        return element;
    }

    @Override
    public ConfigNode duplicate() {
        if (isModifiable()) {
            throw new UnsupportedOperationException(strings[9]);
        }
        return new CoreAssetConfig(this);
    }

    final protected void setName(String name) {
        this.name = name;
    }

    final protected void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public Set<Integer> getReservedIds() {
        return this.reservedIds;
    }

    @Override
    public Set<Integer> getAssignedIds() {
        return this.assignedIds;
    }

    @Override
    public void addCell(Cell cell) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[23]);
        }
        this.cells.add(cell);
        this.notifyPairChanged(cell.getRevision(), 10);
    }

    @Override
    public void removeCell(Cell cell) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[16]);
        }
        if (cell != null) {
            cells.remove(cell);
            this.notifyListeners();
        }
    }

    @Override
    public void removeCellById(int id) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[0]);
        }
        this.removeCell(this.findCell(id));
    }

    @Override
    public Cell findCell(int id) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[17]);
        }
        for (int i = 0x00; i < cells.size(); i++) {
            if (cells.get(i).getRevision() == id) {
                return cells.get(i);
            }
        }
        return null;
    }

    @Override
    public Cell findCellByName(String name) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[1]);
        }
        for (int i = 0x00; i < cells.size(); i++) {
            if (cells.get(i).getName().trim().equalsIgnoreCase(name.trim())) {
                return cells.get(i);
            }
        }
        return null;
    }

    @Override
    public List<Cell> getCells() {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[20]);
        }
        return this.cells;
    }

    @Override
    public void addCarrier(Carrier carrier) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[7]);
        }
        if (carrier != null) {
            this.carriers.add(carrier);
            this.notifyPairChanged(carrier.getRevision(), 5);
        } else {
            log.error(strings[8]);
        }
    }

    @Override
    public void removeCarrier(Carrier carrier) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[19]);
        }
        if (carrier != null) {
            carriers.remove(carrier);
            this.notifyListeners();
        } else {
            log.error(strings[18]);
        }
    }

    @Override
    public void removeCarrierById(int id) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[21]);
        }
        this.removeCarrier(findCarrier(id));
    }

    @Override
    public Carrier findCarrier(int id) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[6]);
        }
        for (int i = 0x00; i < carriers.size(); i++) {
            if (carriers.get(i).getRevision() == id) {
                return carriers.get(i);
            }
        }
        return null;
    }

    @Override
    public Carrier lookupCarrier(int id) {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[15]);
        }
        for (int i = 0x00; i < carriers.size(); i++) {
            if (carriers.get(i).getRevision() == id) {
                return carriers.get(i);
            }
        }
        return null;
    }

    @Override
    public List<Carrier> getCarriers() {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[2]);
        }
        return this.carriers;
    }

    @Override
    public void clear() {
        if (!isModifiable()) {
            throw new UnsupportedOperationException(strings[5]);
        }
        this.cells.clear();
        this.carriers.clear();
    }

    @Override
    public String toString() {
        // The text is built from a prefix constant, the revision, a separator constant and the
        // name.
        return new StringBuilder(strings[14]).append(this.getRevision()).append(strings[13]).append(this.name).append("").toString();
    }

    @Override
    public Object snapshot() {
        return duplicate();
    }
}
