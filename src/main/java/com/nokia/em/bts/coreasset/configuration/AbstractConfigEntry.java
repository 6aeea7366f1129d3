/*
 * Base class for configuration entries that keeps four values (an int type, a String label, an int
 * count and an int limit), which are fixed by the constructor and readable through final getters.
 * Subclasses can replace any of them later through final protected setters. Its decode helper
 * turns each encoded string constant into its value once, when the class initializes. The snapshot
 * method always throws, so a subclass that needs snapshots must override it.
 */
package com.nokia.em.bts.coreasset.configuration;

public abstract class AbstractConfigEntry extends AbstractConfiguration implements ConfigEntry {

    protected static final String firstKey = decode("");
    protected static final String secondKey = decode("");
    protected static final String thirdKey = decode("");
    protected static final String fourthKey = decode("");
    protected static final String fifthKey = decode("");
    private int type;
    private String label;
    private int count;
    private int limit;
    public static int stateCounter;
    private static final String unsupportedMessage = decode("");

    /**
     * Reverses the XOR encoding of the string constants.
     */
    static private String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0x00; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The revision and priority go to the superclass unchanged. The other four values are stored
     * as given, without range or null checks.
     */
    public AbstractConfigEntry(BtsContext context, int revision, int priority, int type, String label, int count, int limit) {
        super(context, revision, priority);
        this.type = type;
        this.label = label;
        this.count = count;
        this.limit = limit;
    }

    /**
     * The setter is final so that subclasses can change the type but cannot alter how it is
     * stored, which keeps it consistent with the final getter.
     */
    final protected void setType(int type) {
        this.type = type;
    }

    final protected void setLabel(String label) {
        this.label = label;
    }

    final protected void setCount(int count) {
        this.count = count;
    }

    final protected void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public Object snapshot() {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final int getLimit() {
        return limit;
    }
}
