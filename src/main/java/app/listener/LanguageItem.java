package app.listener;

/**
 * One entry of a list the device sends: the section (or list title) it belongs to, the name shown
 * on its button, its id and the code it sends. selected marks the first item of each section.
 */
public final class LanguageItem {
    public final String section;
    public final String name;
    public final String id;
    public final String code;
    public boolean selected = false;

    public LanguageItem(String section, String name, String id, String code) {
        this.section = section;
        this.name = name;
        this.id = id;
        this.code = code;
    }
}
