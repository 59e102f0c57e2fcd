package app.work.result;

/**
 * The output values a unit of work reports.
 */
public class OutputData {
}
