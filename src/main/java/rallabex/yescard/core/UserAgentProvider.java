package rallabex.yescard.core;

/**
 * Handed to BootstrapService; none of its members is used yet.
 */
public class UserAgentProvider {
}
