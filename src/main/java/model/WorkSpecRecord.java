package model;

/**
 * A unit of scheduled work, by its id.
 */
public class WorkSpecRecord {
    public String id;
}
