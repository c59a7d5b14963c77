/*
 * Reports three yes/no states: cancelled, expired and blocked. The nested NoOp singleton, reached
 * through NONE because its constructor is private, answers false to all three.
 */
package policy;

import org.jetbrains.annotations.NotNull;

public interface Flags {
    boolean isCancelled();
    boolean isExpired();
    boolean isBlocked();

    /**
     * Implementation that reports false for every flag.
     */
    final class NoOp implements Flags {
        @NotNull
        public static final NoOp NONE = new NoOp();
        private NoOp() { }
        @Override
        public boolean isCancelled() { return false; }
        @Override
        public boolean isExpired() { return false; }
        @Override
        public boolean isBlocked() { return false; }
    }
}
