package request;

/**
 * What a policy.Resolver is asked to resolve.
 */
public interface Request {
}
