package app.device;

/**
 * What a running worker was started with.
 */
public class TaskExtras {
}
