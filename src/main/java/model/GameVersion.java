/*
 * A plain mutable record, filled by GameVersionRegistry.fromJson. isComplete checks a character
 * grid against the total cell count of all sections times playerCount. compareTo gives the order
 * used by the picker and by find: sortOrder, then title ignoring case, then key.
 */
package model;

/**
 * One version of the game: the cards of one edition, in sections of cells, for a number of
 * players. Its key is the name of the file it was read from.
 */
public final class GameVersion implements Comparable<GameVersion> {
    public String key;
    public String title;
    public int version;
    public String author;
    public String language;
    public int playerCount;
    public NoteSection[] sections;
    /** Where it came from (0 bundled, 1 downloaded update, 2 user file); sorts before the title. */
    public int sortOrder;
    /** The row that lists this version in the version picker. */
    public String html;

    /** Whether {@code grid} holds exactly one character per cell and player. */
    public boolean isComplete(Character[] grid) {
        int rows = 0;
        for (NoteSection section : sections) {
            rows += section.cells.length;
        }
        // Example: sections of 6, 6 and 9 cells with 4 players need a grid of 21*4 = 84 entries;
        // null or any other length fails.
        return grid != null && grid.length == rows * playerCount;
    }

    @Override
    public int compareTo(GameVersion other) {
        if (sortOrder != other.sortOrder) {
            return Integer.compare(sortOrder, other.sortOrder);
        }
        int byTitle = title.compareToIgnoreCase(other.title);
        // String.valueOf turns a null key into the text "null", so keyless versions still compare
        // without throwing.
        return byTitle != 0 ? byTitle : String.valueOf(key).compareTo(String.valueOf(other.key));
    }
}
