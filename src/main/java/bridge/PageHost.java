package bridge;

/**
 * Marks an object that hosts pages; ActivityHost only holds it weakly.
 */
public interface PageHost {
}
