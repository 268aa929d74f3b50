/*
 * ArrayAdapter shows each item through toString, so label is the text the spinner displays.
 */
package ui;

/** One entry of the language spinner: a language code (null for all languages) and its label. */
public final class SpinnerItem {
    public String languageCode;
    public String label;

    @Override
    public String toString() {
        return label;
    }
}
