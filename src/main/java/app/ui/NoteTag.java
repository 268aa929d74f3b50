package app.ui;

/** Marks the views of one row of the notepad grid. */
public final class NoteTag {
}
