package model;

/**
 * One entry of the arrays that TextBuffer kind 2 holds.
 */
public class Entry {
}
