/*
 * Holds the attributes of one module entry (name, type, label, description, owner, version, tag,
 * size, weight and a vector of items) and keeps a vector of observers registered through
 * addListener and removeListener. Values arrive through the full constructor or the protected
 * setters and are read back through the AntennaEntry getters. toHashtable turns six of the fields
 * into a keyed table, scaling width and height to whole tenths. Equality and the hash code rest on
 * the seven string fields only, so two entries differing just in size, weight or items compare
 * equal.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Informational class to describe (a set of) object attributes.<br />
 */
public class ModuleInfo implements AntennaEntry {

    /**
     * Constructor.<br />
     */
    public ModuleInfo () { }

    /**
     * Constructor.<br />
     * @param       name                    name
     * @param       type                    type
     * @param       desc                    descriptive string
     * @param       width                   width
     * @param       height                  height
     * @param       tag                     tag
     */
    public ModuleInfo (String name, String type, String desc, float width, float height, String tag) {
        // Label, owner and version are not parameters here and keep their empty-string defaults;
        // weight stays 0.
        this.name = name;
        this.type = type;
        description = desc;
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    /**
     * Method to convert the ModuleInfo to a Hashtable.<br />
     *
     * @return                              ModuleInfo as Hashtable object
     */
    protected Hashtable toHashtable () {
        // Hashtable rejects null values, so a name, type, description or tag set to null makes
        // this method throw NullPointerException. A new table is built on each call.
        Hashtable result = new Hashtable();
        result.put(strings[2], name);
        result.put(strings[1], type);
        result.put(strings[4], description);
        // Width and height go out as tenths truncated toward zero and autoboxed to Integer: a
        // width of 2.37 becomes 23.7 and then 23.
        result.put(strings[0], (int) (width * 10.0f));
        result.put(strings[3], (int) (height * 10.0f));
        result.put(strings[5], tag);

        return result;
    }

    protected void setWeight(float aWeight) {
        weight = aWeight;
    }

    protected void setName(String aName) {
        name = aName;
    }

    protected void setType(String aType) {
        type = aType;
    }

    protected void setLabel(String aLabel) {
        label = aLabel;
    }

    protected void setDescription(String aDesc) {
        description = aDesc;
    }

    protected void setOwner(String aOwner) {
        owner = aOwner;
    }

    /**
     * The int parameter widens to float, so sizes set here have no fractional part, unlike sizes
     * passed to the constructor.
     */
    protected void setWidth(int aWidth) {
        width = aWidth;
    }

    protected void setHeight(int aHeight) {
        height = aHeight;
    }

    protected void setTag(String aTag) {
        tag = aTag;
    }

    protected void setItems(Vector aItems) {
        items = aItems;
    }

    @Override
    public void removeListener(Observer listener) {
        observers.remove(listener);
    }

    @Override
    public void addListener(Observer listener) {
        // Observers sit in a Vector, so the same observer can be added twice; remove then takes
        // out only its first occurrence.
        observers.add(listener);
    }

    /**
     *
     * @return the items
     */
    @Override
    public Vector getItems() {
        return items;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getVersion() {
        return version;
    }
    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ModuleInfo)) return false;

        final ModuleInfo moduleInfo = (ModuleInfo) o;

        // Each field is compared null-safely: two nulls match, while a null and a non-null value
        // do not.
        if (name != null ? !name.equals(moduleInfo.name) : moduleInfo.name != null) return false;
            if (label != null ? !label.equals(moduleInfo.label) : moduleInfo.label != null) return false;
                if (type != null ? !type.equals(moduleInfo.type) : moduleInfo.type != null)
                    return false;
                if (owner != null ? !owner.equals(moduleInfo.owner) : moduleInfo.owner != null)
                    return false;
                if (tag != null ? !tag.equals(moduleInfo.tag) : moduleInfo.tag != null)
                    return false;
                if (description != null ? !description.equals(moduleInfo.description) : moduleInfo.description != null)
                    return false;
                if (version != null ? !version.equals(moduleInfo.version) : moduleInfo.version != null)
                    return false;

        // Width, height, weight, items and observers play no part in the comparison.
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = (name != null ? name.hashCode() : 0);
        // Each step multiplies the running value by 29 and adds the next field's hash, using 0 for
        // null; with a name hash of 1 and a type hash of 2 the value after this line is 29*1+2=31.
        // The fields are the ones equals compares, so equal entries get equal hashes.
        result = 29 * result + (type != null ? type.hashCode() : 0);
        result = 29 * result + (label != null ? label.hashCode() : 0);
        result = 29 * result + (description != null ? description.hashCode() : 0);
        result = 29 * result + (owner != null ? owner.hashCode() : 0);
        result = 29 * result + (version != null ? version.hashCode() : 0);
        result = 29 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }

    /**
     * Fields start as empty strings, zeros and empty vectors rather than null, so getters return
     * non-null values until a constructor or setter stores null.
     */
    private String name = "";
    private String type = "";
    private String label = "";
    private String description = "";
    private float width = 0;
    private float height = 0;
    private float weight = 0;
    private Vector items = new Vector();
    private String owner = "";
    private String version = "";
    private String tag = "";
    private Vector observers = new Vector();

    /**
     * Keys used by toHashtable, filled once when the class loads, before any instance can use
     * them.
     */
    private final static String[] strings = decode(new String[] {
        "", "", "", "", "", ""
    }, new int[] {64, 113, 50, 96, 27});

    /**
     * Decodes the XOR-masked string table in place.
     */
    private static String[] decode(String[] encoded, int[] mask) {
        // Each character is XORed with the mask entry at its index modulo the mask length; with a
        // five-entry mask the sixth character, at index 5, reuses mask[0].
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
            }
            // Interning makes equal results share one String instance.
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }
}
