/*
 * Mutable data filled by GameVersionRegistry.fromJson, where note defaults to empty and textScale
 * to 1.0.
 */
package model;

/** One row of the notepad: a card's name, an optional note beside it and its text scale. */
public final class NoteCell {
    public String name;
    public String note;
    public double textScale;
}
