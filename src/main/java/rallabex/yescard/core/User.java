package rallabex.yescard.core;

/**
 * Has no fields; only used as the element type of a service list.
 */
public class User {
}
