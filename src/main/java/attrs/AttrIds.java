package attrs;

/**
 * Attribute ids of a styleable: three framework attributes followed by the app's own.
 */
public abstract class AttrIds {
    /**
     * Kept in ascending order, which obtainStyledAttributes expects. Indexes into this array pick
     * the matching value.
     */
    public static final int[] ATTRS = {16842948, 16842987, 16842993, 2130903544, 2130903545, 2130903546, 2130903547,
            2130903548, 2130903709, 2130904039, 2130904105, 2130904120};
}
