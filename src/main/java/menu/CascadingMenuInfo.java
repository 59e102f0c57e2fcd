package menu;

/**
 * One menu showing in a cascade.
 */
public class CascadingMenuInfo {
    public Object menu;
}
