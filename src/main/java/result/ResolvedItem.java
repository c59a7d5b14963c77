package result;

/**
 * What a policy.Resolver answers for a request.
 */
public interface ResolvedItem {
}
