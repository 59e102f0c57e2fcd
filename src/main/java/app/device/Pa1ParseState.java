/*
 * Lists the parser states in order, with PA1_STATE_NUM last, counting the states before it.
 */
package app.device;

public enum Pa1ParseState {
    PA1_STATE_GET_ADD, /*PA 1 Protocol*/
    PA1_STATE_GET_LEN,
    PA1_STATE_GET_CMD,
    PA1_STATE_GET_U5PACKET,
    PA1_STATE_GET_CS,
    PA1_STATE_NUM
}
