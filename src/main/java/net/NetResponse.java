package net;

/**
 * The response of a network call.
 */
public class NetResponse {
}
