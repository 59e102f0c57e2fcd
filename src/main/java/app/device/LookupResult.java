/*
 * Three outcomes of a lookup: a match, missing locally, or missing in the cloud.
 */
package app.device;

public enum LookupResult {
    MATCHFOUND,
    NOTFOUNDINLOCAL,
    NOTFOUNDINCLOUD
}
