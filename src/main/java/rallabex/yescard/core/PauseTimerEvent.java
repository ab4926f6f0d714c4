/*
 * Declares an empty public class; it carries no data, only its type.
 */
package rallabex.yescard.core;

public class PauseTimerEvent {
}
