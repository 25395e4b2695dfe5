package galnofen.android.impl;

/**
 * Implemented by objects that carry a text.
 */
public interface TextSupport {

    /**
     * @return the text, or {@code null} if there is none.
     */
    String getText();

    /**
     * @return the text, or {@code defaultValue} if there is none.
     */
    String getText(String defaultValue);
}
