package service;

/**
 * An event a service connection dispatches.
 */
public class ServiceEvent {
}
