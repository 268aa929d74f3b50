/*
 * Filled by fromJson; its cells count toward the rows that GameVersion.isComplete checks.
 */
package model;

/** A titled group of cells, such as the suspects. */
public final class NoteSection {
    public String title;
    public NoteCell[] cells;
}
