/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package rallabex.yescard.core;

public class IntentFactory {
}
